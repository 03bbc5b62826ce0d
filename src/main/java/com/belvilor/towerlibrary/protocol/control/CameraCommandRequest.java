/*
 * Carries one camera command (op code, two string parameters and camera ID) plus a client nonce,
 * and turns it into a JSON request body. Callers fill the fields through the setters, then toJson
 * adds them to the object built by the ErrorMessage parent, which the constructor seeds with the
 * client sequence.
 */
package com.belvilor.towerlibrary.protocol.control;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

/**
 * ClassName: CameraCommandRequest
 * Description: 控制请求数据结构
 * 
 */
public class CameraCommandRequest extends ErrorMessage {

	/** 
	 * 控制命令 
	 **/
	private String opCode;

	/**
	 * 参数1
	 */
	private String param1;

	/**
	 * 参数2
	 */
	private String param2;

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

	public void setOpCode(String opCode) {

		this.opCode = opCode;
	}

	public void setParam1(String param1) {

		this.param1 = param1;
	}

	public void setParam2(String param2) {

		this.param2 = param2;
	}

	public String getCameraId() {

		return cameraId;
	}

	public String getClientNonce() {

		return clientNonce;
	}

	public String getOpCode() {

		return opCode;
	}

	public String getParam1() {

		return param1;
	}

	public String getParam2() {

		return param2;
	}

	@Override
	public JSONObject toJson() {

		JSONObject json = super.toJson();
		try {

			// putOpt skips null values, so any field left unset is absent from the output rather
			// than sent as null.
			json.putOpt("cameraId", cameraId);
			json.putOpt("opCode", opCode);
			json.putOpt("param1", param1);
			json.putOpt("param2", param2);
			// cuType is written with put and appears in every body, with the fixed value 3.
			json.put("cuType", 3);
			json.putOpt("clientNonce", getClientNonce());
		} catch (JSONException e) {
			// A JSONException stops the remaining puts; the error is logged and the partly filled
			// object is still returned.
			LogUtils.logException(e);
		}
		return json;
	}

	public CameraCommandRequest(String clientSeq) {

		super(clientSeq);
	}
}
