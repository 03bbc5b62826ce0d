/*
 * Edits the VPN address, port, user name and password kept in AppSettings2. The fields are filled
 * from the stored values on creation, and the title-bar confirm text saves them after checking
 * that none is empty. Values are trimmed before checking and saving, and nothing is written unless
 * all four pass.
 */
package com.belvilor.smartpark.ui.startup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import app.ui.image.ScreenUtils;

import app.device.StringUtils;

public class VpnSettingsActivity extends BaseActivity {
    private TextView mTvVpnConfig;
    private TextView mTvConnectStatus;
    private EditText mEtIp;
    private EditText mEtPort;

    private EditText mEtVpnUserName;
    private EditText mEtVpnUserPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.activity_vpn_settings, R.layout.activity_main_title_layout);
        ScreenUtils.setStatusBarStyle(VpnSettingsActivity.this.getWindow(), true);
        initView();
        loadSettings();
        bindListeners();
    }

    /**
     * The title-bar text is the only way to trigger a save on this screen.
     */
    private void bindListeners() {
        mTvVpnConfig.setOnClickListener(v -> {
            {
                saveSettings();
            }
        });

    }

    private void loadSettings() {
        setTitleText(R.string.login_advanced_setting_title);
        mTvVpnConfig.setText(R.string.login_advanced_setting_connect);
        mTvVpnConfig.setVisibility(View.VISIBLE);

        mEtIp.setText(AppSettings2.getInstance().getVpnAddress());
        mEtPort.setText(AppSettings2.getInstance().getVpnPort());
        mEtVpnUserName.setText(AppSettings2.getInstance().getVpnUserName());
        mEtVpnUserPassword.setText(AppSettings2.getInstance().getVpnUserPassword());

    }

    private void saveSettings() {
        String ipCode = mEtIp.getText().toString().trim();
        String portCode = mEtPort.getText().toString().trim();
        String userName = mEtVpnUserName.getText().toString().trim();
        String pwd = mEtVpnUserPassword.getText().toString().trim();
        // The checks run in field order and stop at the first empty field, each with its own
        // message. IP and port use showMessage, while user name and password use setStatusBar.
        if (StringUtils.isEmpty(ipCode)) {
            showMessage(getString(R.string.login_advanced_setting_ip_hint));
            return;

        }
        if (StringUtils.isEmpty(portCode)) {
            showMessage(getString(R.string.login_advanced_setting_port_hint));
            return;

        }

        if (StringUtils.isEmpty(userName)) {
            setStatusBar(R.string.vpn_user_hint_startup);

            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            setStatusBar(R.string.login_system_service_vpn_user_name);
            return;
        }

        // All four are written only after every check passes, so a half-filled form stores
        // nothing. LoginSettingsActivity re-reads the address from here when this screen returns.
        AppSettings2.getInstance().setVpnAddress(ipCode);
        AppSettings2.getInstance().setVpnPort(portCode);
        AppSettings2.getInstance().setVpnUserName(userName);
        AppSettings2.getInstance().setVpnUserPassword(pwd);

        showMessage(getString(R.string.setting_success));

    }

    private void initView() {
        mTvVpnConfig = (TextView) findViewById(R.id.tv_sure);
        mTvConnectStatus = (TextView) findViewById(R.id.tv_setting_connect_status);
        mEtIp = (EditText) findViewById(R.id.et_setting_ip);
        mEtPort = (EditText) findViewById(R.id.et_setting_port);

        mEtVpnUserName = (EditText) findViewById(R.id.et_vpn_user_name);
        mEtVpnUserPassword = (EditText) findViewById(R.id.et_vpn_user_password);
    }

}
