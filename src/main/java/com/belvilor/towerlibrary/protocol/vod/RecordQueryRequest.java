/*
 * Recording search request carrying the search criteria, the cameras to search, paging info and a
 * client nonce, written as JSON after the ErrorMessage fields seeded from the client sequence.
 * Each nested object serializes itself through its own toJson, and the Camera2 list goes through
 * the JsonUtils array helper.
 */
package com.belvilor.towerlibrary.protocol.vod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: RecordQueryRequest 
 * Description: 录像检索请求数据结构
 * 
 */
public class RecordQueryRequest extends ErrorMessage {

	/** 
	 * 检索信息
	 */
	private SearchInfo2 searchInfo;

	/** 
	 * 检索摄像头列表
	 */
	private List<Camera2> cameraList;

	/**
	 * 返回分页信息
	 */
	private PageInfo2 pageInfo;

	/**
	 * 平台转发客户端nonce
	 */
	private String clientNonce;

	public void setPageInfo(PageInfo2 pageInfo) {

		this.pageInfo = pageInfo;
	}

	public List<Camera2> getCameraList() {

		return cameraList;
	}

	public String getClientNonce() {

		return clientNonce;
	}

	public PageInfo2 getPageInfo() {

		return pageInfo;
	}

	public SearchInfo2 getSearchInfo() {
		return searchInfo;
	}

	public void setSearchInfo(SearchInfo2 searchInfo) {
		this.searchInfo = searchInfo;
	}

	public void setCameraList(List<Camera2> cameraList) {

		this.cameraList = cameraList;
	}
	
	public void setClientNonce(String clientNonce) {
	
		this.clientNonce = clientNonce;
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			// Each optional part is skipped when null, here and through putOpt, so the body
			// carries only what the caller set.
			if (null != cameraList) {

				json.putOpt("cameraList", JsonUtils.getJSONArrayFrom(cameraList));
			}

			if (null != searchInfo) {

				json.putOpt("searchInfo", searchInfo.toJson());
			}

			if (null != pageInfo) {

				json.putOpt("pageInfo", pageInfo.toJson());
			}

			// cuType is always written with the fixed value 3; a null clientNonce is left out.
			json.put("cuType", 3);
			json.putOpt("clientNonce", getClientNonce());
		} catch (JSONException e) {
			// A JSONException is logged and the body built so far is returned.
			LogUtils.logException(e);
		}
		return json;
	}

	public RecordQueryRequest(String clientSeq) {

		super(clientSeq);
	}

}
