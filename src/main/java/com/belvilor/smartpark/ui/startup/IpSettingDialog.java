/*
 * Shows a modal dialog where the user types a server IPv4 address. On confirm the text is checked
 * and stored in PreferenceStore under "server_ip_s", then the dialog is dismissed and the
 * ConfirmCallback is told. Cancel only dismisses and reports onCancel. Touches outside do not
 * close it, so one of the two buttons ends it.
 */
package com.belvilor.smartpark.ui.startup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.utils.ToastUtils;

import app.device.StringUtils;

/**
 * ip设置弹框
 */
public class IpSettingDialog extends AlertDialog implements View.OnClickListener {

    /**
     * May be null; both button paths check before calling it.
     */
    private ConfirmCallback listener;
    private EditText ipEdit;
    private EditText portEdit;
    /**
     * Filled by validateIp and read by saveIp, so validateIp must run first or a stale or null
     * value would be saved.
     */
    private String ip;

    public IpSettingDialog(Context context, ConfirmCallback confirmCallback) {
        super(context);
        this.listener = confirmCallback;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ip_setting);
        this.ipEdit = (EditText) findViewById(R.id.ev_ip);
        this.portEdit = (EditText) findViewById(R.id.ev_port);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    private boolean validateIp() {
        ip = this.ipEdit.getText().toString();
        if (StringUtils.isEmpty(ip)) {
            ToastUtils.showToastRes(getContext(), R.string.common_text_ip_tip_empty);
            return false;
        }
        if (!ip.matches(
            "^(?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))$")) {
            ToastUtils.showToastRes(getContext(), R.string.common_text_ip_tip_incorrect);
            return false;
        }

        return true;

    }

    private void saveIp() {
        PreferenceStore.getInstance().putString("server_ip_s", ip);

    }

    @Override
    public void onClick(View v) {
        if (R.id.confirm == v.getId()) {
            if (!validateIp()) {
                return;
            }
            // The value is stored before dismiss and the callback, so onConfirm can already read
            // the new address from PreferenceStore.
            saveIp();
            dismiss();
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (R.id.cancel == v.getId()) {
            dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        }

    }

    /**
     * ipEdit is only assigned in onCreate, so this works only once the dialog has been created,
     * that is after show.
     */
    public void setIp(String ip) {
        ipEdit.setText(ip);
    }

}
