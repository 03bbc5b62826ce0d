/*
 * Bean for the server's upgrade answer. parseFrom() fills it from JSON, and AppUpdater reads it
 * through the UpdateInfo getters.
 */
package sdk.core.app.module.upgrade;

import com.belvilor.app.core.base.AppUpdater;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * App升级信息
 */
public class UpgradeInfo extends JsonUtils implements AppUpdater.UpdateInfo {

	private int compatible;
	private int cuVersion;
	private String cuVersionAddress;
	private String cuVersionDesc;


	@Override
	public int getCompatible() {
		return compatible;
	}

	@Override
	public int getCuVersion() {
		return cuVersion;
	}

	@Override
	public String getCuVersionAddress() {
		return cuVersionAddress;
	}

	@Override
	public String getCuVersionDesc() {
		return cuVersionDesc;
	}


	@Override
	public void parseFrom(JSONObject object) {
		super.parseFrom(object);

		if (object != null) {
			// Absent fields become 0 or an empty string through optInt and optString, so a reply
			// without cuVersion reads as version 0 and compatible as 0.
			setCompatible(object.optInt("compatible"));
			setCuVersion(object.optInt("cuVersion"));
			setCuVersionDesc(object.optString("cuVersionDesc"));
			setCuVersionAddress(object.optString("cuVersionAddress"));
		}
	}

	public void setCompatible(int compatible) {
		this.compatible = compatible;
	}

	public void setCuVersion(int cuVersion) {
		this.cuVersion = cuVersion;
	}

	public void setCuVersionAddress(String cuVersionAddress) {
		this.cuVersionAddress = cuVersionAddress;
	}

	public void setCuVersionDesc(String cuVersionDesc) {
		this.cuVersionDesc = cuVersionDesc;
	}
}
