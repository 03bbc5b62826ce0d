/*
 * Shows the privacy policy as a web page, loading the address held in the user_privacy string
 * resource into a WebView. It reuses the user agreement layout and WebView id with its own title.
 * onIntentReceived must run before onViewReady, which reads the context it stores.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;

/**
 * 用户隐私协议界面Fragment
 **/
public class UserPrivacyFragment extends BaseFragment2 {

    private Context context;
    private WebView webView;

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getBaseActivity();
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        // The view id is the agreement page's because both fragments inflate the same layout.
        webView = (WebView) view.findViewById(R.id.fragment_user_agreement_wv);
        webView.loadUrl(context.getString(R.string.user_privacy));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_agreement;
    }

    @Override
    public int getTitleResId() {
        return R.string.privacy_agreement;
    }
}
