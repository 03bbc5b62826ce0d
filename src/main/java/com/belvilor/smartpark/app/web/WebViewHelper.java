/*
 * Wires a WebView found in a given layout to a page or an HTML string and reports page events to
 * listeners. bind must run first: it looks up the web view, empty text and progress bar, turns
 * JavaScript on, attaches clients and a script bridge, then loads the URL or the HTML, or calls
 * the empty callback when it has neither. A clicked link stays in the view only when its host
 * matches the one remembered by loadUrl; other links go to other apps through the top activity.
 * Page scripts call JsBridge, which forwards to the WebListener or JumpListener.
 */
package com.belvilor.smartpark.app.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;

import app.device.StringUtils;
import app.file.LogUtils;

public class WebViewHelper {

    private TextView emptyText;

    protected WebView webView;

    private ProgressBar progressBar;

    private EmptyListener loadCallback;

    private WebListener listener;

    private JumpListener jumpListener;

    /**
     * Host of the last URL passed to loadUrl; loadHtml leaves it unchanged, so with only HTML
     * loaded it stays null and every web link opens outside.
     */
    private String trustedHost;

    public WebViewHelper(EmptyListener loadAction) {

        this.loadCallback = loadAction;
    }

    public void setListener(WebListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        // Recorded before loading, so the first link clicked on the page is already compared
        // against it.
        trustedHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    private boolean isTrustedUrl(String url) {
        // The comparison ignores case as well as scheme, port and path; a URL with no host never
        // matches.
        return trustedHost != null && trustedHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /** Opens the link in another app; a link that no app can open is left alone. */
    private static void openOutside(Uri uri) {
        // With no top activity the link is dropped.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (null != topActivity) {
            try {
                topActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops loading but keeps the WebView and its clients; the empty callback is gone
        // afterwards.
        loadCallback = null;
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    /**
     * 判断是否能退回
     */
    public boolean goBack() {
        // Returns false when there is no history, so the caller handles back itself.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * 加载内容
     */
    public void bind(View layoutView, String url, String html) {

        // The layout must contain these three ids; later methods use the fields set here.
        this.webView = (WebView) layoutView.findViewById(R.id.web_view);

        this.emptyText = (TextView) layoutView.findViewById(R.id.empty_text);

        this.progressBar = (ProgressBar) layoutView.findViewById(R.id.progress_bar);

        // 打開支持javascript執行
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE );

        // Clients are attached before the load at the end of bind, so the first page's callbacks
        // reach them.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A title contained in the current URL is not reported; onReceivedTitle applies
                // the same test, so one title may be reported twice.
                if (!StringUtils.isEmpty(title) && !view.getUrl().contains(title)) {
                    if (listener != null) {
                        listener.onTitle(title);
                    }
                }
                if (listener != null) {
                    listener.onPageLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error view stays until a same-host link click swaps the two views back.
                webView.setVisibility(android.view.View.GONE);
                emptyText.setVisibility(android.view.View.VISIBLE);
            }

            // 重载shouldOverrideUrlLoading方法，使得点击html里的同域名网址能够使用本WebView加载，其他网址打开系统浏览器加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("wtai://wp/mc;")) {
                    openOutside(Uri.parse("tel:" + url.substring(13)));

                } else if (url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")
                    || url.startsWith("tel:") || url.startsWith("sms:")) {
                    openOutside(Uri.parse(url));
                } else if (isTrustedUrl(url)) {
                    emptyText.setVisibility(android.view.View.GONE);
                    webView.setVisibility(android.view.View.VISIBLE);
                    // Loads through the view directly rather than through loadUrl, so the
                    // remembered host stays the one from the first page.
                    view.loadUrl(url);
                } else {
                    openOutside(Uri.parse(url));
                }
                // Always true: the WebView never follows a link by itself, and the same-host case
                // is loaded explicitly above.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.debug("newProgress: " + newProgress);
                super.onProgressChanged(view, newProgress);
                // The bar's max defaults to 100, which matches the 0 to 100 range WebView reports,
                // so a finished page hides the bar.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(android.view.View.GONE);
                } else {
                    progressBar.setVisibility(android.view.View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!StringUtils.isEmpty(title) && !view.getUrl().contains(title)) {
                    if (listener != null) {
                        listener.onTitle(title);
                    }
                }
            }
        });

        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype,
            contentLength) -> {
            // Downloads are not saved here; the URL goes to whatever app handles ACTION_VIEW for
            // it.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (null != topActivity) {
                Intent intent = new Intent();
                Uri uri = Uri.parse(downloadUrl);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                topActivity.startActivity(intent);
            }
        });

        // Page scripts reach JsBridge as JsToAndroid; its methods run on a WebView background
        // thread, not the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "JsToAndroid");

        // Only one branch runs: a non-empty url wins over html, and with neither the EmptyListener
        // from the constructor is called, so it must not be null.
        if (!StringUtils.isEmpty(url)) {
            //如果url不空则加载
            loadUrl(url);
        } else if (!StringUtils.isEmpty(html)) {
            //如果内容不空则加载
            loadHtml(html);
        } else {
            //如果都空，则显示空白
            loadCallback.onEmpty();
        }

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 加载内容
     *
     * @param html
     */
    public void loadHtml(String html) {

        LogUtils.debug("Enter");
        // Uses a null base URL and a null history URL, and the remembered host is not changed.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Receives jumpToApp calls from page scripts, with the name and id passed through unchecked.
     */
    public interface JumpListener {

        void onJump(String name, int id);
    }

    public interface EmptyListener {

        void onEmpty();
    }

    /**
     * Page and bridge events; onAlarm and onOpenVideo fire only with a non-empty id.
     */
    public interface WebListener {

        void onTitle(String title);

        void onAlarm(String cameraId);

        void onOpenVideo(String cameraId);

        void onOpenCamera();


        void onPageLoaded();
    }

    /**
     * 跳转Js接口类
     */
    public class JsBridge {

        /**
         * 处理事件警报
         *
         * @param cameraId
         */
        @JavascriptInterface
        public void handleAlarm(String cameraId) {

            LogUtils.error("alex", " jumpToApp 111 handleAlarm String cameraId =  " + cameraId);
            if (StringUtils.isEmpty(cameraId)) {
                return;
            }

            if (listener != null) {
                listener.onAlarm(cameraId);
            }
        }

        /**
         * 跳转到App页面
         *
         * @param name
         * @param id
         */
        @JavascriptInterface
        public void jumpToApp(String name, int id) {

            LogUtils.error("alex", " jumpToApp 111 pageName =  " + name + " , pageIndex = " + id);
            if (null != jumpListener) {
                jumpListener.onJump(name, id);
            }
        }

        /**
         * 打开本地摄像头
         */
        @JavascriptInterface
        public void openCamera() {

            LogUtils.error("alex", " jumpToApp 111 openCamera =  ");
            if (listener != null) {
                listener.onOpenCamera();
            }
        }

        /**
         * 打开播放窗口
         *
         * @param channelId
         */
        @JavascriptInterface
        public void openVideo(String channelId) {

            LogUtils.error("alex", " jumpToApp 111 openVideo name =  " + channelId);
            if (StringUtils.isEmpty(channelId)) {
                return;
            }

            if (listener != null) {
                listener.onOpenVideo(channelId);
            }
        }
    }
}
