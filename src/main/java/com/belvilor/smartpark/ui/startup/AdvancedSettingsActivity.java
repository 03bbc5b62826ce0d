/*
 * Screen where the user enters the server host and port. onCreate loads the layout, finds the
 * views, fills them from the stored settings and wires the confirm button. A tap checks both
 * fields and parses the port. It then re-initialises the HTTP client and the SDK with the new
 * address and re-applies the stored credentials to each, and finally persists the values through
 * AppSettings2.
 */
package com.belvilor.smartpark.ui.startup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

import app.device.StringUtils;

/**
 * 高级设置：设置服务器地址和端口
 */
public class AdvancedSettingsActivity extends BaseActivity {
    private EditText ipEdit;

    private EditText portEdit;

    private TextView confirmButton;

    private TextView connectStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before initView, because findViewById only finds views that are already in
        // the content layout.
        initLayouts(R.layout.activity_advanced_settings, R.layout.activity_main_title_layout);
        ScreenUtils.setTranslucentStatus(getWindow(), true);

        initView();
        // Runs after initView, since it writes into the fields that initView assigns.
        populateFields();
        bindListeners();
    }

    private void initView() {
        confirmButton = findViewById(R.id.tv_sure);
        connectStatusView = findViewById(R.id.tv_setting_connect_status);

        ipEdit = findViewById(R.id.et_setting_ip);
        portEdit = findViewById(R.id.et_setting_port);
    }

    private void populateFields() {
        setTitleText(R.string.login_advanced_setting_title);

        confirmButton.setText(R.string.login_advanced_setting_connect);
        confirmButton.setVisibility(View.VISIBLE);

        // The fields show the stored values, so confirming without editing re-applies the current
        // address.
        ipEdit.setText(AppSettings2.getInstance().getClientRequestIp());
        portEdit.setText(AppSettings2.getInstance().getClientNewRequestPort());

    }

    private void bindListeners() {
        confirmButton.setOnClickListener((v) -> applySettings());
    }

    /**
     * The first check that fails shows its hint and returns, so nothing is initialised or saved.
     */
    private void applySettings() {
        String iString = ipEdit.getText().toString().trim();
        String pString = portEdit.getText().toString().trim();
        // Input is trimmed first, so a field that holds only spaces counts as empty.
        if (StringUtils.isEmpty(iString)) {
            showMessage(getString(R.string.login_advanced_setting_ip_hint));
            return;
        }
        if (StringUtils.isEmpty(pString)) {
            showMessage(getString(R.string.login_advanced_setting_port_hint));
            return;
        }

        // Both the HTTP client and the SDK are re-initialised with the same host and port, each
        // followed by an auth update with the current user's name and password.
        int port;
        // A non-numeric port such as "80a" reuses the port hint message and stops before any
        // client is touched.
        try {
            port = Integer.parseInt(pString);
        } catch (NumberFormatException e) {
            showMessage(getString(R.string.login_advanced_setting_port_hint));
            return;
        }
        BelvilorApi.getInstance().init(getApplicationContext(), iString, port);
        BelvilorApi.getInstance().updateUserAuth(AppConfig.getSharedInstance().getName(),
                AppConfig.getSharedInstance().getPassword());
        BelvilorSdk.getInstance().init(getApplicationContext(), iString, port);
        BelvilorSdk.getInstance().updateUserAuth(AppConfig.getSharedInstance().getName(),
                AppConfig.getSharedInstance().getPassword());
        // The trimmed text is stored rather than the parsed int, so an entry of "0080" connects on
        // port 80 but is saved as "0080".
        saveSettings(iString, pString);
    }

    private void saveSettings(final String ip, final String port) {
        // The success message is shown before the values are written to AppSettings2.
        showMessage(getString(R.string.setting_success));
        AppSettings2.getInstance().setClientRequestIp(ip);
        AppSettings2.getInstance().setClientNewRequestPort(port);
    }
}
