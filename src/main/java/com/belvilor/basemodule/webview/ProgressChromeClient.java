/*
 * Forwards a WebView's load progress and page titles to a ChromeListener. WebViewHelper turns
 * these into progress-bar updates and title-bar text.
 */
package com.belvilor.basemodule.webview;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    private ChromeListener listener;

    public ProgressChromeClient(ChromeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty or null titles are dropped, so the caller keeps whatever title it already shows.
        if (!TextUtils.isEmpty(title) && listener != null) {
            listener.onTitle(title);
        }
    }

    interface ChromeListener {

        void onProgress(int progress);

        void onTitle(String title);
    }
}
