/*
 * Holds a camera control command (op code, two parameters and camera ID) and serializes it to JSON
 * on top of whatever the JsonUtils parent writes. Unlike the ErrorMessage-based camera requests,
 * it takes no client sequence and adds no cuType or nonce.
 */
package com.belvilor.towerlibrary.protocol.control;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: CameraControlRequest 
 * Description: 控制请求数据结构
 * 
 */
public class CameraControlRequest extends JsonUtils {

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

	public void setCameraId(String cameraId) {
	
		this.cameraId = cameraId;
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

			// putOpt leaves out null fields, so only the values set through the setters appear in
			// the body.
			json.putOpt("cameraId", cameraId);
			json.putOpt("opCode", opCode);
			json.putOpt("param1", param1);
			json.putOpt("param2", param2);
			
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
		return json;
	}

}
