/*
 * Request that posts the app id to the upgrade server and lets BeanRequest parse the reply into
 * UpgradeInfo. submit() wraps the id in AppIdParams. executeRequest() sends that bean's JSON
 * through SerialGenerator to the URL given at construction, with this request receiving the reply.
 */
package sdk.core.app.module.upgrade;

import app.request.BeanRequest;
import e.c.b.d.message.BaseMessage;
import app.file.LogUtils;
import sdk.common.service.http.SerialGenerator;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App升级信息查询请求
 */
public class UpgradeRequest extends BeanRequest<UpgradeInfo> {

	private static final String VERSION_UPGRADE_MSG = "MSG_VERSION_UPGRADE";

	private String apiUrl;

	public UpgradeRequest(String url) {
		super(VERSION_UPGRADE_MSG, UpgradeInfo.class);
		this.apiUrl = url;
	}

	public void submit(String appId) {

		postBean(new AppIdParams(appId));
	}

	@Override
	protected int executeRequest() {
		return SerialGenerator.getInstance().send(apiUrl, getRequestBean().toJson(), UpgradeRequest.this);
	}

	protected void onError(int code, IOException e, JSONObject reason) {
		throw new AbstractMethodError();

	}

	private class AppIdParams extends BaseMessage {

		String appId;

		AppIdParams(String appId) {
			super();
			this.appId = appId;
		}


		@Override
		public JSONObject toJson() {
			// Adds appId, which putOpt leaves out when it is null, and a fixed user name to the
			// base message fields.
			JSONObject object = super.toJson();
			try {
				object.putOpt("appId", this.appId);
				object.put("userName", "anonymous_common");
			} catch (JSONException e) {
				LogUtils.logException(e);
			}

			return object;
		}
	}
}
