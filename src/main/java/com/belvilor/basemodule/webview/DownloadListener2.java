package com.belvilor.basemodule.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.belvilor.basemodule.manager.AppManager;

import android.app.Activity;

/**
 * Hands a page's file download to the system (a browser or a download app).
 */
public class DownloadListener2 implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no app can open it
        }
    }
}
