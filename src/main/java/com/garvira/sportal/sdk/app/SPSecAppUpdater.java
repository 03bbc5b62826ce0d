/*
 * Asks the gateway app store whether a different build of this app is published and offers to
 * download it. check starts CheckTask: onPreExecute shows a waiting dialog, and doInBackground
 * queries the store with the VPN host, port, session ticket, package name and app ID.
 * onPostExecute closes the waiting dialog and shows either an update confirmation or "没有更新".
 * Because the task shows dialogs on the given context, the context must be able to host them.
 */
package com.garvira.sportal.sdk.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.garvira.sportal.entry.SPAppInfo;
import com.garvira.sportal.gateway.GatewayAgentAppstore;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.DeviceUtils;
import app.device.FileUtils;
import app.net.DownloadDialog;
import app.resources.SdkApplication;
import ui.widget.ConfirmDialog;
import ui.widget.DismissListener;
import ui.widget.WaitingDialog;

import java.util.List;

public class SPSecAppUpdater
{
    /**
     * dataName is used as the store app ID.
     */
    public static void check(Context context, String dataName)
    {
        CheckTask task = new CheckTask();
        task.context = context;
        task.appID = dataName;
        task.execute();
    }

    private static class CheckTask extends AsyncTask<String, String, SPAppInfo>
    {
        private Context context;
        private String appID;
        private WaitingDialog waiting;

        @Override
        protected void onPreExecute()
        {
            waiting = WaitingDialog.showWaiting(context, "正在检查更新，请稍候", null, null);
            super.onPreExecute();
        }

        @Override
        protected SPAppInfo doInBackground(String... params)
        {
            String vpnAddr = PortalSession.vpnHost();
            int vpnPort = PortalSession.vpnPort();
            String ticket = PortalSession.instance(context).me().ticketstr;
            String packageName = SdkApplication.packageNameOf(context);

            GatewayRsp rsp = GatewayAgentAppstore.queryAppList(vpnAddr, vpnPort, ticket, packageName, appID);
            // A non-zero errcode or an empty list falls through to null, so the user sees "没有更新"
            // for failures as well as for no update.
            if (0 == rsp.errcode)
            {
                List<SPAppInfo> apps = (List<SPAppInfo>) rsp.getData();
                if (!apps.isEmpty())
                {
                    SPAppInfo spAppInfo = apps.get(0);
                    // Compares whole seconds: the APK's modified time in milliseconds is divided
                    // by 1000 and checked against the store's mtime. Any difference counts as an
                    // update, so a local 5000 against a store 4900 still offers one.
                    long local_time = DeviceUtils.getApkModifiedTime(context) / 1000L;
                    Logger.trace("Check Update: local_time=" + local_time + ", store_time=" + spAppInfo.mtime);
                    // Only the first returned entry is considered, and its package name must equal
                    // this app's.
                    if (packageName.equals(spAppInfo.pkgname) && local_time != spAppInfo.mtime)
                        return spAppInfo;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final SPAppInfo result)
        {
            // Closes the waiting dialog before showing the result.
            waiting.dispatchResult(-1);
            if (null != result)
            {
                ConfirmDialog.showConfirmFull(context, "发现更新 " + result.title, result.comment, new DismissListener() {
                    @Override
                    public void onDismissPositive(DialogInterface di)
                    {
                        super.onDismissPositive(di);
                        // Downloads to secdownloads/<package name>.apk under external storage.
                        String filePath = FileUtils.getExternalStoragePath() + "/secdownloads/" + SdkApplication
                                .packageNameOf(context) + ".apk";
                        DownloadDialog.show(context, result.appfile, filePath, true, null);
                    }
                }, "下载并更新", "放弃", null);
            }
            else
            {
                ConfirmDialog.showConfirm(context, "提示", "没有更新");
            }
            super.onPostExecute(result);
        }
    }
}
