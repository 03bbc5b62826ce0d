/*
 * Displays a web page or an HTML string with a title. The static launchers put the title and
 * either a URL or HTML content into an intent and start this activity through ActivityStack,
 * rejecting empty input first. onCreate sets the layout, then hands the URL and content to the
 * WebViewHelper bound to the window's decor view. The same helper handles back navigation in
 * onKeyDown and is released in onDestroy.
 */
package com.belvilor.smartpark.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.utils.ToastUtils;

import app.file.LogUtils;
import app.file.UrlSchemes;
import app.device.StringUtils;

/**
 * 页面加载
 */
public class WebContentActivity extends BaseActivity
        implements WebViewHelper.EmptyListener, WebViewHelper.WebListener {

    /**
     * title
     */
    public static final String EXTRA_TITLE = "title";

    /**
     * url
     */
    public static final String EXTRA_URL = "url";

    /**
     * content
     */
    public static final String EXTRA_CONTENT = "content";

    /**
     * 内容编号
     */
    public static final String EXTRA_CONTENT_ID = "content_id";

    /**
     * 内容类型
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Created together with the activity and only bound to views in loadFromIntent, after
     * setContentView has run.
     */
    private WebViewHelper presenter = new WebViewHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_base);
        loadFromIntent();
    }

    /**
     * 从intent 加载页面
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            setTitleText(title);

            String url = intent.getStringExtra(EXTRA_URL);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            // Both extras are passed as read, so either may be null; the helper gets the decor
            // view after the layout is set.
            presenter.bind(getWindow().getDecorView(), url, content);
        }

        // 设置加载监视器
        presenter.setListener(this);
    }

    /**
     * 加载页面或者内容
     *
     * @param title 页面标题 
     * @param data url or html body
     */
    public static void startWebPage(String title, String data) {
        // The choice rests only on the URL scheme check: a string such as an https address goes to
        // startWebUrl, any other text is loaded as HTML content.
        if (UrlSchemes.isFtpOrHttpUrl(data)) {
            startWebUrl(title, data);
        } else {
            startHtmlContent(title, data);
        }
    }

    /**
     * 加载基本html 元素内容
     * 
     * @param title 页面标题 
     * @param content html 内容
     */
    public static void startHtmlContent(String title, String content) {
        // An empty value shows a toast on the top activity and launches nothing.
        if (StringUtils.isEmpty(content)) {
            // 内容为空，无法打开应用内链接
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(),
                    R.string.error_common_link_empty);
            LogUtils.error("content is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
    }

    /**
     * 加载web 链接地址
     * 
     * @param title 页面标题 
     * @param url web链接
     */
    public static void startWebUrl(String title, String url) {
        if (StringUtils.isEmpty(url)) {
            // 链接为空，无法打开应用内链接
            ToastUtils.showToastRes(ActivityStack.getInstance().getTopActivity(),
                    R.string.error_common_link_empty);
            LogUtils.error("url is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
    }

    /**
     * 根据内容编号打开内容页面
     *
     * @param contentId 内容编号
     * @param type 内容类型
     */
    public static void startContentById(String contentId, int type) {
        // An empty id is only logged, with no toast, unlike the URL and HTML launchers.
        if (StringUtils.isEmpty(contentId)) {
            // 编号为空
            LogUtils.error("contentId is empty");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_TYPE, type);
        ActivityStack.getInstance().startActivity(intent, WebContentActivity.class);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before super.onDestroy.
        presenter.release();

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the helper could step back in its page history; otherwise the
        // default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadUrl(String url) {
        presenter.loadUrl(url);
    }

    /**
     * The helper callbacks below are left empty, so these events change nothing on this screen.
     */
    @Override
    public void onEmpty() {
    }

    @Override
    public void onOpenCamera() {
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onTitle(String title) {
    }

    @Override
    public void onAlarm(String alarmNo) {
    }

    @Override
    public void onOpenVideo(String videoUrl) {
    }

}
