/*
 * Request carrying a patrol point ID, sent under "id", and an integer state, on top of the
 * ClientQueryRequest fields seeded from the client sequence.
 */
package com.belvilor.towerlibrary.protocol.patrol.state;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: PatrolPointState 
 * Description: 巡逻到点信息请求
 *
 */
public class PatrolPointState extends ClientQueryRequest {

	private String pointId;

	private int state;

	public void setPointId(String pointId) {

		this.pointId = pointId;
	}

	public void setState(int state) {

		this.state = state;
	}

	public String getId() {

		return pointId;
	}

	public int getState() {

		return state;
	}

	public PatrolPointState(String clientSeq) {

		super(clientSeq);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {

			json.putOpt("id", getId());
			// The int is boxed, so putOpt always writes it; a state that was never set goes out as
			// 0.
			json.putOpt("state", getState());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
