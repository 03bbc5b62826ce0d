package com.belvilor.app.plugin.web;

import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the content pages (the X5 engine's WebView).
 */
public class ContentWebView extends WebView {

    public ContentWebView(Context context) {
        super(context);
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
