/*
 * Steers a WebView's navigation. mailto, geo, tel, sms and wtai call links are handed to other
 * apps through ACTION_VIEW intents started from the current activity, and every other link is
 * loaded in the same WebView. Before such a load, ClientListener.onPageStart is called, and failed
 * main-frame loads trigger onLoadError; WebViewHelper uses these to switch between the web view
 * and its empty view. SSL certificate errors cancel the request.
 */
package com.belvilor.basemodule.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilor.basemodule.manager.AppManager;

public class CustomWebViewClient extends WebViewClient {

    private ClientListener listener;

    public CustomWebViewClient(ClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Only main-frame failures are reported. A failed sub-resource, such as an image, leaves
        // the page on screen.
        if (listener != null && request.isForMainFrame()) {
            listener.onLoadError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling means a page with a certificate error does not proceed, and the listener is
        // not told.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String overrideUrl = request.getUrl().toString();
        if (overrideUrl.startsWith("wtai://wp/mc;")) {
            // 处理拨打电话
            Activity activity = AppManager.getInstance().getCurrentActivity();
            // With no current activity the link is dropped. When no app can handle the intent, the
            // ActivityNotFoundException is caught and ignored.
            if (activity != null) {
                Uri uri = Uri.parse("tel:" + overrideUrl.substring(13));
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else if (overrideUrl.startsWith("mailto:") || overrideUrl.startsWith("geo:0,0?q=")
            || overrideUrl.startsWith("tel:") || overrideUrl.startsWith("sms:")) {
            Activity activity = AppManager.getInstance().getCurrentActivity();
            if (activity != null) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl)));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else {
            if (listener != null) {
                // onPageStart runs before loadUrl so that the helper can bring the web view back
                // from the empty state first.
                listener.onPageStart();
            }
            webView.loadUrl(overrideUrl);
        }

        // Always returns true, because every URL is handled here, either by an intent or by the
        // explicit loadUrl. The WebView therefore never navigates on its own.
        return true;
    }

    interface ClientListener {

        void onPageStart();

        void onLoadError();
    }
}
