/*
 * Drives the WebView found inside a container that holds web_view, empty_text and progress_bar
 * children. The constructor wires up settings, a CustomWebViewClient, a ProgressChromeClient, a
 * download listener and a JsBridge. Their callbacks become visibility changes of the web view,
 * empty view and progress bar, or calls to WebViewListener. After release the WebView field is
 * null, and every public method then does nothing.
 */
package com.belvilor.basemodule.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.basemodule.R;

public class WebViewHelper {

    private WebView webView;

    private ProgressBar progressBar;

    private TextView emptyView;

    private WebViewListener listener;

    public WebViewHelper(View view, WebViewListener listener) {
        this.listener = listener;
        webView = view.findViewById(R.id.web_view);
        emptyView = view.findViewById(R.id.empty_text);
        progressBar = view.findViewById(R.id.progress_bar);

        // Each setup step is skipped when the container had no web_view. JavaScript is enabled in
        // the settings step, before the bridge is added.
        setupWebSettings(webView);
        setupWebViewClient(webView);
        setupChromeClient(webView);
        setupDownloadListener(webView);
        setupJsBridge(webView);
    }

    private void setupDownloadListener(WebView webView) {
        if (webView != null) {
            webView.setDownloadListener(new DownloadListener2());
        }
    }

    private void setupWebViewClient(WebView webView) {
        if (webView != null) {
            CustomWebViewClient clientWrapper = new CustomWebViewClient(new CustomWebViewClient.ClientListener() {

                @Override
                public void onPageStart() {
                    // A new navigation hides the empty view left by an earlier main-frame error,
                    // so the error state does not persist.
                    showWebView();
                }

                @Override
                public void onLoadError() {
                    showEmptyView();
                }
            });

            webView.setWebViewClient(clientWrapper);
        }
    }

    private void setupWebSettings(WebView webView) {
        if (webView != null) {
            WebSettings websetting = webView.getSettings();
            websetting.setSupportZoom(true);// 设置是否支持缩放
            websetting.setBuiltInZoomControls(true);// 设置是否使用内置的缩放机制
            websetting.setJavaScriptEnabled(true);// 设置是否支持javascript
            websetting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
            // Compatibility mode lets an HTTPS page load some HTTP subresources, as the WebView
            // decides.
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // 当webview不支持缩放等属性时调用的方法，使得webview支持
            websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Together with setUseWideViewPort, this shows pages zoomed out to fit their width
            // when they first load.
            websetting.setLoadWithOverviewMode(true);
        }
    }

    private void setupJsBridge(final WebView webView) {
        if (webView != null) {
            // Page script must use the name "JsToAndroid", as in JsToAndroid.closeWebView().
            webView.addJavascriptInterface(new JsBridge(new JsBridge.CloseListener() {
                @Override
                public void onClose() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }, webView), "JsToAndroid");
        }
    }

    private void setupChromeClient(WebView webView) {
        if (webView != null) {
            webView.setWebChromeClient(new ProgressChromeClient(new ProgressChromeClient.ChromeListener() {
                @Override
                public void onProgress(int progress) {
                    // With a max of 100, progress 40 shows the bar at 40 and progress 100 hides
                    // it. Any later value below the max shows the bar again.
                    if (progress == progressBar.getMax()) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public void onTitle(String title) {
                    if (listener != null) {
                        listener.onTitle(title);
                    }
                }
            }));
        }
    }

    public boolean goBack() {
        // A true result means the press was used for web history, and WebViewActivity then
        // consumes the back key.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Stops loading, turns JavaScript off and clears history, view and cache before destroy; the
     * true flag also clears disk files. Nulling the field makes every later call fall through its
     * null check.
     */
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void showEmptyView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            // Only the web view and the empty view swap, and the progress bar keeps whatever state
            // the chrome client last gave it.
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showWebView() {
        if (webView != null) {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html) && webView != null) {
            // The HTML is loaded with no base URL, so relative links and resources inside it have
            // nothing to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    public void loadUrl(String load) {
        // Null or empty strings are ignored, so callers need not check them first.
        if (!TextUtils.isEmpty(load) && webView != null) {
            webView.loadUrl(load);
        }
    }

    /**
     * Callbacks to the owning screen: onFinish when page script asks to close, and onTitle with
     * each non-empty page title.
     */
    interface WebViewListener {

        void onFinish();

        void onTitle(String title);
    }
}
