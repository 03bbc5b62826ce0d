/*
 * Shows the startup privacy notice full screen with agree and decline buttons. onCreate inflates
 * the layout, bindContent fills the text, and bindClickListeners routes both buttons to onClick.
 * onClick dismisses the dialog and reports the choice to the callback. For one application ID the
 * notice gets two coloured, enlarged, clickable phrases that open the user agreement and privacy
 * policy pages through PlaceHolderActivity. Otherwise the same text is shown plain.
 */
package com.belvilor.smartpark.ui.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.BuildConfig;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;

import app.device.StringUtils;

/**
 * 启动页隐私协议的自定义AlertDialog
 **/

public class PrivacyDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept for the string and colour resource lookups in bindContent and buildSpannable.
     */
    private Context context;
    private ConfirmCallback callback;
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;

    /**
     * Protected, so instances can only be made from this package or a subclass.
     */
    protected PrivacyDialog(Context context, ConfirmCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Colours, enlarges and makes clickable the first occurrence of agreementText (opens the user
     * agreement) and of policyText (opens the privacy policy). Both strings must occur in content,
     * since each indexOf result is used directly as a span start.
     */
    private SpannableString buildSpannable(String content, String agreementText,
                                           String policyText) {
        // Example: content "Read A and B" with agreementText "A" and policyText "B" gives start 5
        // and end 11, so the spans cover 5 to 6 and 11 to 12.
        int start = content.indexOf(agreementText);
        int end = content.indexOf(policyText);
        SpannableString sp = new SpannableString(content);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_3296FA)), start, start + agreementText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.color_3296FA)),
                end, end + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 16 a size in density-independent pixels, not raw pixels.
        sp.setSpan(new AbsoluteSizeSpan(16, true), start, start + agreementText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(16, true), end, end + policyText.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PlaceHolderActivity.startFragment(UserAgreementFragment.class, new Intent());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The colour span still applies, but the default link underline is dropped.
                ds.setUnderlineText(false);
            }
        }, start, start + agreementText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PlaceHolderActivity.startFragment(UserPrivacyFragment.class, new Intent());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, end, end + policyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    private void bindContent() {
        confirmView = (TextView) findViewById(R.id.privacy_confirm);
        cancelView = (TextView) findViewById(R.id.privacy_cancel);
        contentView = (TextView) findViewById(R.id.tv_privacy_content);

        String content = context.getResources().getString(R.string.privacy_content);
        String content_one = context.getResources().getString(R.string.privacy_content_one);
        String content_two = context.getResources().getString(R.string.privacy_content_two);
        // If either phrase resource is empty, the notice is shown as plain text with no links.
        if (StringUtils.isEmpty(content_one) || StringUtils.isEmpty(content_two)) {
            contentView.setText(content);
            return;
        }
        SpannableString spannableString;
        // Only the build whose application ID matches gets the clickable phrases, and other builds
        // show the text unstyled.
        if ("com.belvilor.newsteel".equals(BuildConfig.APPLICATION_ID)) {
            spannableString = buildSpannable(content, content_one, content_two);
        } else {
            spannableString = new SpannableString(content);
        }
        // A transparent highlight hides the background flash when a phrase is tapped.
        contentView.setHighlightColor(Color.TRANSPARENT);
        // Without a LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_cancel:
                // Both buttons act only when a callback is set, and otherwise the tap leaves the
                // dialog open.
                if (callback != null) {
                    this.dismiss();
                    callback.onCancel(this);
                }
                break;
            case R.id.privacy_confirm:
                if (callback != null) {
                    this.dismiss();
                    callback.onConfirm(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindContent and bindClickListeners, which look up its
        // views.
        setContentView(R.layout.activity_privacy);
        bindContent();
        bindClickListeners();
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // Stretches the dialog window to fill the screen in both directions.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void bindClickListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
