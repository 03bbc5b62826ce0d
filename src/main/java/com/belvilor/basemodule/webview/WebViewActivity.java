/*
 * Screen that shows either a URL or an HTML string in a WebView under a title bar. launch and
 * launchWithTitle choose the intent extra from the string's scheme and start this activity from
 * the current one. initView finds the title bar and the container; initData reads those fields, so
 * it must run after initView, then builds a WebViewHelper and loads the content. Page titles
 * update the bar, a script close finishes the screen, the back key walks web history first, and
 * onDestroy releases the WebView.
 */
package com.belvilor.basemodule.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.basemodule.R;
import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.manager.AppManager;
import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.titlebar.TitleBarListener;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";

    public static final String EXTRA_CONTENT = "content";

    public static final String EXTRA_TITLE = "title";

    private WebViewHelper webViewHelper;

    private TitleBar titleBar;

    private FrameLayout contentLayout;

    /**
     * Starts empty, but initData overwrites it with the title extra, which is null when
     * launchWithTitle was given an empty title.
     */
    private String title = "";

    public static void launch(String url) {
        launchWithTitle(url, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_base;
    }

    @Override
    protected void initData() {
        webViewHelper = new WebViewHelper(contentLayout, new WebViewHelper.WebViewListener() {

            @Override
            public void onTitle(String newTitle) {
                // 如果返回的newTitle不是空，则用它， 如果是空，继续用之前的。
                if (!TextUtils.isEmpty(newTitle)) {
                    titleBar.setTitle(newTitle);
                }
            }

            @Override
            public void onFinish() {
                // Reached when page script calls closeWebView through the bridge.
                WebViewActivity.this.finish();
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        // A title from the intent is shown until the page reports a non-empty title of its own
        // through onTitle.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

        // When neither extra is present, the empty text view is shown instead of a blank page. If
        // both were present the URL would win, but launchWithTitle only ever sets one of them.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(content)) {
            webViewHelper.showEmptyView();
        } else {
            webViewHelper.showWebView();
            if (!TextUtils.isEmpty(url)) {
                webViewHelper.loadUrl(url);
            } else if (!TextUtils.isEmpty(content)) {
                webViewHelper.loadHtml(content);
            }
        }
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        contentLayout = findViewById(R.id.fl_content);

        titleBar.setOnTitleBarListener(new TitleBarListener() {

            @Override
            public void onLeftClick(View view) {
                // Goes through onBackPressed rather than onKeyDown, so this button skips the
                // web-history check made for the hardware back key.
                WebViewActivity.this.onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the helper's WebView field is null, so any later helper call does nothing.
        webViewHelper.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through web history. Only when there is no history left does the
        // key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewHelper.goBack()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void launchWithTitle(String url, String title) {
        Intent intent = new Intent();
        if (url.startsWith("ftp://") || url.startsWith("http://") || url.startsWith("https://")) {
            intent.putExtra(EXTRA_URL, url);
        } else {
            intent.putExtra(EXTRA_CONTENT, url);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        // Both the intent's target and the start call use the activity AppManager reports as
        // current, so one must exist when this is called.
        intent.setClass(AppManager.getInstance().getCurrentActivity(), WebViewActivity.class);
        AppManager.getInstance().getCurrentActivity().startActivity(intent);
    }
}
