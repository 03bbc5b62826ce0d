/*
 * Shows a transparent activity whose only content is a "reconnect" confirmation. Confirming runs
 * ConnectTask, which stops the NC service, waits two seconds and starts it again with
 * SPNCServiceManagement.mNCData, then finishes the activity; cancelling finishes it at once.
 */
package com.garvira.sportal.sdk.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;

import app.device.DeviceUtils;
import app.resources.ResourceUtil;
import ui.widget.ConfirmDialog;
import ui.widget.DismissListener;
import ui.widget.WaitingDialog;

public class SPNCConfigActivity extends Activity
{
    /**
     * The negative and neutral buttons both close the activity. The positive button leaves it open
     * until ConnectTask finishes it.
     */
    private void confirm()
    {
        ConfirmDialog.showConfirmFull(this, "NC配置", "重新连接", new DismissListener() {
            @Override
            public void onDismissNegative(DialogInterface di)
            {
                super.onDismissNegative(di);
                SPNCConfigActivity.this.finish();
            }

            @Override
            public void onDismissNeutral(DialogInterface di)
            {
                super.onDismissNeutral(di);
                SPNCConfigActivity.this.finish();
            }

            @Override
            public void onDismissPositive(DialogInterface di)
            {
                super.onDismissPositive(di);
                new ConnectTask().execute();
            }
        }, "重新连接", "取消", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(ResourceUtil.getStyleId(this, "AppTheme.SPortal.Translucent"));
        View view = new View(this);
        view.setBackgroundResource(android.R.color.transparent);
        setContentView(view);
        // The confirmation is posted 200 ms later through the view's message queue, after the
        // blank content view is set.
        view.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                confirm();
            }
        }, 200l);
    }

    /**
     * Shows a waiting dialog on the UI thread, does the restart on a worker thread, then dismisses
     * the dialog and finishes.
     */
    private class ConnectTask extends AsyncTask<String, String, String>
    {
        private AlertDialog dialog;

        @Override
        protected void onPreExecute()
        {
            dialog = WaitingDialog.showWaiting(SPNCConfigActivity.this, "请稍候", null, "").getDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            SPNCServiceManagement.stopNC(SPNCConfigActivity.this);
            // The two-second pause between stop and start runs on the worker thread, so the UI
            // stays responsive while the waiting dialog is up.
            DeviceUtils.sleep(2000L);
            SPNCServiceManagement.startNC(dialog.getContext(), SPNCServiceManagement.mNCData);
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed before the activity finishes.
            dialog.dismiss();
            SPNCConfigActivity.this.finish();
            super.onPostExecute(result);
        }
    }
}
