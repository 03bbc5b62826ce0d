/*
 * Shows a titled web page from one of three inputs: a URL, a raw HTML string, or a content ID
 * fetched from the server. The static start methods pack these into Intent extras and launch the
 * activity through ActivityStack. onCreate sets the layout, and initData hands the URL and content
 * to WebViewHelper. When neither is present, the helper calls back fetchContent, which posts an
 * HtmlContentRequest with the ID and type extras and loads the returned HTML. onDestroy releases
 * the helper and stops any pending request.
 */
package com.belvilor.app.plugin.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.app.core.base.BaseActivity;
import app.ui.activity.ActivityStack;
import app.request.BeanRequest;
import lib.core.app.res.R;
import app.file.LogUtils;
import app.file.UrlSchemes;
import app.ui.image.ToastUtils;
import app.device.StringUtils;

/**
 * 功能描述：网页内容页面
 * <ul>
 * </ul>
 */
public class WebContentActivity extends BaseActivity implements WebViewHelper.LoadCallback {

    /**
     * 页面标题
     */
    public static final String EXTRA_TITLE = "title";

    /**
     * 链接地址
     */
    public static final String EXTRA_URL = "url";

    /**
     * html 格式的内容
     */
    public static final String EXTRA_CONTENT = "content";

    /**
     * 内容 ID
     */
    public static final String EXTRA_CONTENT_ID = "content_id";

    /**
     * 内容类型
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Html 格式内容的请求对象
     */
    private HtmlContentRequest htmlRequest;

    /**
     * webview 助手
     */
    private WebViewHelper webViewHelper = new WebViewHelper(this);

    /**
     * 访问指定地址或 HTML 格式内容
     * <ul>
     * <li>如果是地址，则访问地址；否则按 HTML 内容加载</li>
     * </ul>
     *
     * @param title   标题
     * @param content 链接地址或 html 内容
     */
    public static void start(String title, String content) {

        // Strings recognised as FTP or HTTP URLs are opened as addresses. Anything else is treated
        // as HTML markup.
        if (UrlSchemes.isFtpOrHttpUrl(content)) {
            startWithUrl(title, content);
        } else {
            startWithContent(title, content);
        }
    }

    /**
     * 加载 HTML 格式内容
     * <ul>
     * <li>注意如果内容为空，则直接返回</li>
     * </ul>
     *
     * @param title   标题
     * @param content 内容
     */
    public static void startWithContent(String title, String content) {

        // Empty content shows a toast on the current top activity and is logged, then the method
        // returns without launching.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showResource(ActivityStack.getInstance().getTopActivity(),
                    R.string.error_common_link_empty);
            LogUtils.error("content is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);

        ActivityStack.getInstance().launchActivity(intent, WebContentActivity.class);
    }

    /**
     * 加载指定 URL 地址的内容
     * <ul>
     * <li>注意如果地址为空，则直接返回</li>
     * </ul>
     *
     * @param title 标题
     * @param url   链接地址
     */
    public static void startWithUrl(String title, String url) {

        if (StringUtils.isEmpty(url)) {
            ToastUtils.showResource(ActivityStack.getInstance().getTopActivity(),
                    R.string.error_common_link_empty);
            LogUtils.error("url is empty");
            return;
        }

        Intent intent = new Intent();
        // The title extra is set only when non-empty, so initData then reads null for it.
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_URL, url);

        ActivityStack.getInstance().launchActivity(intent, WebContentActivity.class);
    }

    /**
     * 加载指定 ID 的信息
     *
     * @param contentId 内容 ID
     * @param type      内容类型
     */
    public static void startWithContentId(String contentId, int type) {

        // Unlike the other starters, an empty ID is only logged, with no toast.
        if (StringUtils.isEmpty(contentId)) {
            LogUtils.error("contentId is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        // fetchContent reads the type back, with 0 as the default.
        intent.putExtra(EXTRA_TYPE, type);

        ActivityStack.getInstance().launchActivity(intent, WebContentActivity.class);
    }

    /**
     * 获取 webview 助手
     *
     * @return webview 助手
     */
    public WebViewHelper updateUploadButtons() {
        // Returns the activity's single helper instance, which was created with the activity as
        // its load callback.
        return webViewHelper;
    }

    /**
     * 初始化
     */
    protected void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            setTitleText(title);

            String url = intent.getStringExtra(EXTRA_URL);
            String content = intent.getStringExtra(EXTRA_CONTENT);

            // The decor view lets the helper find the web view, empty text and progress bar by ID
            // in the layout set in onCreate. If both url and content are null, this call triggers
            // fetchContent.
            webViewHelper.init(getWindow().getDecorView(), url, content);
        }

        addOperButtonDefault(R.drawable.btn_video_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the page history. The activity closes only when no history is
        // left.
        if (!webViewHelper.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_base);

        // initData must run after setContentView, because the helper looks up its views in that
        // layout.
        initData();
    }

    @Override
    protected void onDestroy() {
        // The helper drops its callback and pauses loading. Any request is stopped and cleared
        // before the superclass tears the activity down.
        webViewHelper.destroy();

        if (htmlRequest != null) {
            htmlRequest.stop();
            htmlRequest = null;
        }

        super.onDestroy();
    }

    @Override
    public void fetchContent() {

        // The request and its listener are built once and reused for repeated fetches.
        if (htmlRequest == null) {
            htmlRequest = new HtmlContentRequest();
            htmlRequest.setListener(new BeanRequest.LoadListener<ContentItem>() {

                @Override
                public void onLoaded(int code, ContentItem item) {

                    // Code 0 means success: the title and HTML body come from the item, and a null
                    // item leaves the page unchanged. Any other code is passed to setStyleId.
                    if (code == 0) {

                        if (item != null) {
                            setTitleText(item.getTitle());

                            String content = item.getContent();
                            loadHtml(content);
                        }

                    } else {
                        setStyleId(code);
                    }
                }
            });
        }

        Intent intent = getIntent();
        String contentId = intent.getStringExtra(EXTRA_CONTENT_ID);
        // The extras are read when this method is called. With no ID extra, contentId is null,
        // which putOpt then omits from the request.
        int type = intent.getIntExtra(EXTRA_TYPE, 0);

        htmlRequest.requestContent(contentId, type);
    }

    public void loadHtml(final String content) {
        webViewHelper.loadHtml(content);
    }
}
