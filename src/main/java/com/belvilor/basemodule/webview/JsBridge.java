/*
 * Object that page JavaScript can call once WebViewHelper registers it as JsToAndroid. Only
 * methods annotated with @JavascriptInterface are reachable from script. closeWebView forwards to
 * the CloseListener, which makes WebViewActivity finish.
 */
package com.belvilor.basemodule.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JsBridge {

    private static final String TAG = "JsBridge";

    private CloseListener listener;

    private WebView webView;

    public JsBridge(CloseListener listener, WebView webView) {
        this.listener = listener;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closeWebView() {
        Log.d(TAG, "closeWebView: ");
        if (listener != null) {
            listener.onClose();
        }
    }

    @JavascriptInterface
    public void getToken() {
        Log.d(TAG, "getToken: ");
    }

    public interface CloseListener {

        void onClose();
    }
}
