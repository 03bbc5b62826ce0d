/*
 * Collects the VPN host and port and passes them to mAuthModel.vpnConnect on submit. Activation
 * fills both fields from the model and, when a non-blank host and a positive port are already
 * known, submits automatically after 50 ms.
 */
package com.garvira.sportal.sdk.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvira.sportal.sdk.auth.SPAuthViewKit;

import app.device.DensityUtils;
import app.device.IntentUtils;
import app.device.StringUtils;

public class SPLoginPageConnect extends SPLoginPageHolder {

    // ******************************************************************************
    // interface: index()

    @Override
    public int index() {
        return 0;
    }

    // ******************************************************************************
    // subviews

    private EditText mHostText;
    private EditText mPortText;

    // ******************************************************************************
    // subclass impl to override

    @Override
    protected String layoutResName(final Context context) {

        return "sportal_page_login_conn";
    }

    @Override
    protected void onInflatedView() {

        mHostText = (EditText) findSubView("sportal_login_edit_vpnhost");
        mPortText = (EditText) findSubView("sportal_login_edit_vpnport");
        mSubmitBtn = (Button) findSubView("sportal_login_btn_connect");
        DensityUtils.adjustEditText(mActivity, mHostText);

        mSubmitBtn.setOnClickListener(this);
    }

    // ******************************************************************************
    // override Method

    @Override
    public void onClick(View v) {

        if (v == mSubmitBtn) {
            final String host = mHostText.getEditableText().toString().trim();
            // The host is trimmed before the check; a blank host, or a parsed port below 1, shows
            // a message and stops the connect.
            final int port = StringUtils.parseIntSafe(mPortText.getEditableText().toString());

            if (TextUtils.isEmpty(host) || port < 1) {
                SPAuthViewKit.showMsgBox(mActivity, "提示", "请输入正确的服务器地址和端口");
                return;
            }
            mAuthModel.vpnConnect(host, port);
        }
    }

    @Override
    public void setPageActived(boolean active) {
        if (active) {
            mHostText.setText(mAuthModel.vpn_host);
            mPortText.setText(String.valueOf(mAuthModel.vpn_port));

            // The host is trimmed only for this test; the field gets the raw model value, and
            // submit trims it again.
            if (StringUtils.trimToEmpty(mAuthModel.vpn_host).length() > 0 && mAuthModel.vpn_port > 0) {
                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onClick(mSubmitBtn);
                    }
                }, 50);
            }
        }
    }
}
