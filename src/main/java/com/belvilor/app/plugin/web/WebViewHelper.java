/*
 * Wraps the web view of a page layout. init finds the web view, empty text and progress bar under
 * a root view and configures settings, cookies, clients and an optional JavaScript bridge. It then
 * loads a URL, loads HTML, or asks its LoadCallback to fetch content, in that order of preference.
 * Its clients hide the progress bar when loading ends, swap the web view for the empty text on
 * errors, cancel SSL errors, and hand dial, mail, map and SMS links and downloads to other apps
 * through the top activity. setJsInterfaceProvider must be called before init, and loadUrl,
 * loadHtml and goBack need init to have run.
 */
package com.belvilor.app.plugin.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.ui.activity.ActivityStack;
import lib.core.app.res.R;
import app.file.LogUtils;
import app.device.StringUtils;

/**
 * 功能描述：webview 助手类，用于 webview 初始化及相关回调处理
 * <ul>
 * </ul>
 */
public class WebViewHelper {

    /**
     * WEB 容器
     */
    protected ContentWebView webView;

    /**
     * 空提示文本
     */
    private TextView emptyText;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 加载回调
     */
    private LoadCallback loadCallback;

    /**
     * JS 接口提供者
     */
    private JsInterfaceProvider jsInterfaceProvider;

    /**
     * 构造函数
     *
     * @param callback 回调接口
     */
    public WebViewHelper(LoadCallback callback) {
        // The callback is used only when init gets neither a URL nor content.
        this.loadCallback = callback;
    }

    /**
     * 释放资源
     */
    public void destroy() {

        loadCallback = null;

        // The view is null if init never ran. Otherwise loading is stopped and the view is paused.
        if (webView != null) {
            webView.stopLoading();
            webView.onPause();
        }
    }

    /**
     * 初始化
     *
     * @param view    根视图对象
     * @param url     待访问的地址
     * @param content 页面类型的内容
     */
    public void init(View view, String url, String content) {

        // The context supplies the private app directories used below for the cache, database and
        // geolocation paths.
        final Context context = view.getContext();

        // 获取UI对象
        webView = view.findViewById(R.id.web_view);
        emptyText = view.findViewById(R.id.empty_text);
        progressBar = view.findViewById(R.id.progress_bar);

        // 其他属性设置
        WebSettings webSettings = webView.getSettings();

        // File access is turned off, while JavaScript, DOM storage and geolocation are turned on
        // further down.
        webSettings.setAllowFileAccess(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // A wide viewport together with zoom lets pages laid out for wider screens be scaled by
        // the user.
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the app cache with no size limit.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir with mode 0 (private) creates, if needed, directories named appcache, databases
        // and geolocation in the app's data area.
        webSettings.setAppCachePath(context.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(context.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The sync manager must be created before getInstance is called. Syncing then brings
        // cookies up to date before the first load.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        // Android 4.4 及以上使用硬件加速图层
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API level 19 and above, the web view is drawn into a hardware layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar when a page finishes, which covers loads where progress never
                // reaches the bar's max.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // On a load error the web view is hidden and the empty text is shown. A later link
                // navigation reverses this.
                webView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                if (handler != null) {
                    // Cancelling rejects the page on any certificate error instead of proceeding.
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // wtai 拨号链接转为 tel 链接交给系统处理
                if (url.startsWith("wtai://wp/mc;")) {

                    Activity topActivity = ActivityStack.getInstance().getTopActivity();
                    if (topActivity != null) {
                        String number = url.substring(13);

                        Uri uri = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // A missing handler app is only logged, and the link is still consumed.
                        try {
                            topActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtils.debug("No activity found for: " + url);
                        }
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")
                        || url.startsWith("tel:") || url.startsWith("sms:")) {

                    Activity topActivity = ActivityStack.getInstance().getTopActivity();
                    if (topActivity != null) {
                        // These schemes go to another app as a VIEW intent with the URL as data.
                        // Nothing happens when no activity is on the stack.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        try {
                            topActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtils.debug("No activity found for: " + url);
                        }
                    }

                } else {
                    // Other links load in this same view, which is first restored in case an
                    // earlier error had hidden it.
                    emptyText.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    view.loadUrl(url);
                }

                // Returning true for every URL means the web view never navigates on its own. Each
                // branch above decides what happens.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                LogUtils.debug("newProgress: " + newProgress);
                super.onProgressChanged(view, newProgress);

                // If the bar's max is 100, progress 60 shows the bar set to 60, and progress 100
                // hides it.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        // 如果存在 javascript 对象，注册对应名字的 javascript 对象
        if (jsInterfaceProvider != null && jsInterfaceProvider.getJsObject() != null
                && jsInterfaceProvider.getJsName() != null) {
            // The bridge is registered only if a provider was set before init and it returns both
            // an object and a name.
            webView.addJavascriptInterface(jsInterfaceProvider.getJsObject(),
                    jsInterfaceProvider.getJsName());
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String returnUrl, String userAgent, String contentDisposition, String mimeType,
                    long contentLength) {

                // Downloads are not handled in the web view. The file URL is handed to another app
                // through a VIEW intent started from the top activity.
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(returnUrl));
                    topActivity.startActivity(intent);

                }
            }
        });

        // 访问指定地址
        if (!StringUtils.isEmpty(url)) {
            // A URL takes precedence over content. With neither, the callback fetches the content
            // and then loads it through loadHtml.
            loadUrl(url);
        }
        // 直接显示 HTML 页面
        else if (!StringUtils.isEmpty(content)) {
            loadHtml(content);
        }
        else {
            loadCallback.fetchContent();
        }
    }

    /**
     * 访问指定的地址
     *
     * @param url 远程资源地址
     */
    public void loadUrl(String url) {
        // Requires init to have run, since webView is null before that.
        webView.loadUrl(url);
    }

    /**
     * 后退
     *
     * @return 是否已后退
     */
    public boolean goBack() {
        // Returns false when there is no history, so the caller can fall back to its own back
        // handling.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 获取 web view
     *
     * @return web view
     */
    public ContentWebView getWebView() {
        return webView;
    }

    /**
     * 通过「设置 Html Data」的方式显示 Html 页面
     *
     * @param content html 内容
     */
    public void loadHtml(String content) {
        LogUtils.debug("Enter");
        // With a null base URL and a null history URL, the string is loaded as UTF-8 HTML, and
        // relative links in it have no base to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * 设置 Js 接口提供者
     *
     * @param provider JS 接口提供者
     */
    public void setJsInterfaceProvider(JsInterfaceProvider provider) {
        // Takes effect only for a later init, which is where the bridge is registered.
        jsInterfaceProvider = provider;
    }

    /**
     * 功能描述：webview 回调接口
     * <ul>
     * </ul>
     */
    public interface LoadCallback {

        /**
         * 获取内容
         * <ul>
         * <li>未提供访问地址和页面内容时调用</li>
         * </ul>
         */
        void fetchContent();
    }

    /**
     * <p>功能描述：JS 接口提供者</p>
     * <p>
     * <ul>
     * <li>提供注册到 H5 页面中的 JS 对象及其名字</li>
     * <li>在返回用于注册到 JS 中的 JS 对象时，注意加上 @JavascriptInterface 注解</li>
     * </ul>
     */
    public interface JsInterfaceProvider {

        /**
         * 获取注册到 JS 中的 JS 对象
         *
         * @return JS 对象
         */
        Object getJsObject();

        /**
         * 获取注册到 JS 中的名字
         *
         * @return 名字
         */
        String getJsName();
    }
}
