/*
 * Request body for the logout call: the cid and sessionId set on an instance are the values it
 * carries, and getApi returns the path that the IRequestApi contract sends them to.
 */
package com.belvilor.http.protocol.Loginout;

import com.belvilor.http.protocol.AcProtocol;

import com.hjq.http.config.IRequestApi;

/**
 * 用户登出api协议
 */
public class UserLoginOutApi implements IRequestApi, AcProtocol
{
	private String cid;

	private String sessionId;
	
	public String getCid()
	{
		return cid;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setCid(String cid)
	{
		this.cid = cid;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * The path is a fixed constant, so every logout request goes to the same path whatever the
	 * fields hold.
	 */
	@Override
	public String getApi()
	{
		return "/uas/v1/api/user/logout";
	}
}
