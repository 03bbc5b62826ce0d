/*
 * Request body that names a single camera and carries a client nonce, on top of the ErrorMessage
 * fields seeded from the client sequence given to the constructor.
 */
package com.belvilor.towerlibrary.protocol.control;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

/**
 * ClassName: CameraIdRequest
 * Description: 摄像头id信息请求
 * 
 */
public class CameraIdRequest extends ErrorMessage {

	/**
	 * 摄像头ID
	 */
	private String cameraId;

	/**
	 * 客户端 Nonce
	 */
	private String clientNonce;

	public void setCameraId(String cameraId) {

		this.cameraId = cameraId;
	}

	public void setClientNonce(String clientNonce) {
	
		this.clientNonce = clientNonce;
	}

	public String getCameraId() {
		
		return cameraId;
	}
	
	public String getClientNonce() {
		
		return clientNonce;
	}
	
	public CameraIdRequest(String clientSeq) {

		super(clientSeq);
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			json.putOpt("cameraId", cameraId);
			// cuType is always written with the fixed value 3, while a null cameraId or
			// clientNonce is dropped by putOpt.
			json.put("cuType", 3);
			json.putOpt("clientNonce", getClientNonce());
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
		return json;
	}

}
