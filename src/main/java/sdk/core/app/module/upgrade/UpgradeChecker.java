/*
 * Singleton that asks an upgrade server for the newest app version and hands a successful answer
 * to AppUpdater. configure() or setAppId() sets the server and app id. checkUpgrade() builds one
 * UpgradeRequest on first use and reuses it for later checks. The notifyError flag of the latest
 * call decides whether failures are reported, and it is also passed on to AppUpdater.
 */
package sdk.core.app.module.upgrade;

import com.belvilor.app.core.base.AppUpdater;

import app.dispatch.ResponseDispatcher;
import app.request.BeanRequest;
import app.device.StringUtils;

/**
 * App升级信息查询工具类
 */
public class UpgradeChecker {
	private static final String DEFAULT_UPGRADE_URL = "http://upgrade-server.example:8083/APP_upgrade/HttpServer";
	private String appId;
	private String serverUrl;
	private UpgradeRequest upgradeRequest;
	private AppUpdater upgradeHandler = new AppUpdater();
	private boolean notifyErrors;


	public static UpgradeChecker getInstance() {
		return InstanceHolder.instance;
	}

	public void setAppId(String appId) {

		configure(DEFAULT_UPGRADE_URL, appId);
	}

	public void configure(String url, String id) {
		this.serverUrl = url;
		this.appId = id;
	}

	public void checkUpgrade(boolean notifyError) {
		this.notifyErrors = notifyError;

		// The request keeps the URL it was built with, so calling configure() after the first
		// check does not change the server used.
		if (upgradeRequest == null) {
			if (StringUtils.isEmpty(serverUrl)) {
				serverUrl = DEFAULT_UPGRADE_URL;
			}

			this.upgradeRequest = new UpgradeRequest(serverUrl);
			this.upgradeRequest.setListener(new ResponseListener());
		}

		this.upgradeRequest.submit(appId);

	}

	private static class InstanceHolder {
		private static UpgradeChecker instance = new UpgradeChecker();

	}

	private class ResponseListener implements BeanRequest.LoadListener<UpgradeInfo> {

		@Override
		public void onLoaded(int code, UpgradeInfo result) {
			// Code 0 means success; any other code goes to ResponseDispatcher only when errors
			// should be shown.
			if (code == 0) {
				upgradeHandler.checkUpdate(result, notifyErrors);
			} else if (notifyErrors) {
				ResponseDispatcher.getInstance().handleError(code);
			}
		}
	}
}
