/*
 * Request that reports a patrol point: the patrol ID is sent under the key "id" and a nested
 * PatrolRecord as "patrolPointInfo", both added to the ClientQueryRequest fields.
 */
package com.belvilor.towerlibrary.protocol.patrol.record2;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: PatrolPointRequest 
 * Description: 巡逻到点信息请求
 * 
 */
public class PatrolPointRequest extends ClientQueryRequest {

    /** 巡逻ID */
    private String patrolId;

    /** 巡逻点记录 */
    private PatrolRecord patrolPointInfo = new PatrolRecord();

    public void setPatrolPointInfo(PatrolRecord patrolPointInfo) {

        this.patrolPointInfo = patrolPointInfo;
    }

    public void setPatrolId(String patrolId) {

        this.patrolId = patrolId;
    }

    /**
     * Returns the patrol ID, which toJson sends under the "id" key.
     */
    public String getId() {

        return patrolId;
    }

    public PatrolRecord getPatrolPointInfo() {

        return patrolPointInfo;
    }

    public PatrolPointRequest(String clientSeq) {

        super(clientSeq);
    }

    @Override
    public JSONObject toJson() {

        JSONObject json = super.toJson();
        try {

            json.putOpt("id", getId());
            // The record is dereferenced directly, so it must not be set to null; by default it is
            // an empty PatrolRecord.
            json.putOpt("patrolPointInfo", getPatrolPointInfo().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
