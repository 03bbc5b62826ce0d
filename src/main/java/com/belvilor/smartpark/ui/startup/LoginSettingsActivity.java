/*
 * Displays the client request IP, the VPN address and the network type held in AppSettings2, and
 * lets the user change each. The IP and VPN rows open AdvancedSettingsActivity and
 * VpnSettingsActivity for a result. On return, only the matching value is re-read from
 * AppSettings2, so those screens must store their changes there. The network row opens a bottom
 * sheet with three radio options; confirming stores the type, refreshes the label and switches
 * AppConfig's agent and VPN flags. When started with EXTRA_FIRST_LOGIN, the back key leads to
 * LoginActivity.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import app.ui.image.ScreenUtils;

public class LoginSettingsActivity extends BaseActivity {

    /**
     * Created on the first showNetworkDialog call and reused afterwards; onDestroy dismisses it if
     * it is still showing.
     */
    private BaseDialog mDialog;
    private TextView mDefaultIp;
    private TextView mDefaultVpn;
    private ImageView mIpSetting;
    private ImageView mVpnSetting;
    private ImageView mNetWorkSetting;
    private TextView mNetWorkTextView;

    /**
     * Boolean extra; SplashActivity sets it to true when the user leaves the first-launch guide.
     */
    public static final String EXTRA_FIRST_LOGIN = "FIRST_LOGIN";
    /**
     * These request codes tell onActivityResult which row to refresh; the result code and data are
     * ignored.
     */
    public static final int REQUEST_ADVANCED_SETTINGS = 0x1234;
    public static final int REQUEST_VPN_SETTINGS = 0x1235;

    private boolean mFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.login_settings_activity, R.layout.activity_main_title_layout);
        ScreenUtils.setStatusBarStyle(LoginSettingsActivity.this.getWindow(), true);

        initView();
        loadSettings();
        setupPlaceholder();
    }

    private void loadSettings() {
        setTitleText(R.string.login_advanced_setting_title);
        // Read once at creation; false when the extra is absent.
        mFirst = getIntent().getBooleanExtra(EXTRA_FIRST_LOGIN, false);

        int type = AppSettings2.getInstance().getNetworkType();

        mDefaultIp.setText(AppSettings2.getInstance().getClientRequestIp());
        mDefaultVpn.setText(AppSettings2.getInstance().getVpnAddress());
        hasDrawable(type);

    }

    private void layoutOperButton(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AdvancedSettingsActivity.class);
        startActivityForResult(intent, REQUEST_ADVANCED_SETTINGS);

    }

    private void openVpnSettings(View view) {
        Intent intent = new Intent();
        intent.setClass(this, VpnSettingsActivity.class);
        startActivityForResult(intent, REQUEST_VPN_SETTINGS);

    }

    private void showNetworkDialog(View v) {
        // One-element array so the lambdas below can update the pending choice. It reaches
        // AppSettings2 only on confirm, so cancel leaves the stored type untouched.
        final int[] type = {AppSettings2.getInstance().getNetworkType()};
        if (mDialog == null) {
            mDialog = new BaseDialog(LoginSettingsActivity.this);
            mDialog.setContentView(R.layout.dailog_select_network);
            mDialog.setGravity(Gravity.BOTTOM);
            mDialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }
        // The click listener is set again on each call so that it captures this call's type array,
        // not the one from the first showing.
        mDialog.setOnClickListener(view -> {
                switch (view.getId()) {
                    case R.id.tv_confirm:
                        AppSettings2.getInstance().setNetworkType(type[0]);
                        hasDrawable(type[0]);
                        applyNetworkMode(type[0]);
                        mDialog.dismiss();

                        break;
                    case R.id.tv_cancel:
                            mDialog.dismiss();

                        break;

                }

            }, new int[]{R.id.tv_confirm, R.id.tv_cancel});
        RadioGroup radioGroup = mDialog.getContentView().findViewById(R.id.radio_group);
        RadioButton official = (RadioButton) mDialog.getContentView().findViewById(R.id.tv_net_work_office);
        RadioButton video = (RadioButton) mDialog.getContentView().findViewById(R.id.tv_net_work_video);
        RadioButton internet = (RadioButton) mDialog.getContentView().findViewById(R.id.tv_net_work_internet);
        // Any checked id other than office or video maps to 3, matching the else branches of
        // hasDrawable and applyNetworkMode.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.tv_net_work_office) {
                    type[0] = 1;
                } else if (checkedId == R.id.tv_net_work_video) {
                    type[0] = 2;
                } else {
                    type[0] = 3;
                }
            });

        // All three buttons are cleared, then the one for the stored type is checked. Checking
        // fires the listener above, which writes the same value back into type[0]. For example, a
        // stored 2 checks video and keeps 2, while any value other than 1 or 2, such as 0, checks
        // internet and changes type[0] to 3.
        official.setChecked(false);
        internet.setChecked(false);
        video.setChecked(false);
        if (type[0] == 1) {
            official.setChecked(true);
        } else if (type[0] == 2) {
            video.setChecked(true);
        } else {
            internet.setChecked(true);
        }
        // Guards against calling show on a dialog that is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }


    }


    private void initView() {
        mDefaultIp = (TextView) findViewById(R.id.tv_default_ip);
        mIpSetting = (ImageView) findViewById(R.id.iv_system_right_icon);
        mIpSetting.setOnClickListener(this::layoutOperButton);
        mNetWorkTextView = (TextView) findViewById(R.id.tv_network);
        mNetWorkSetting = (ImageView) findViewById(R.id.iv_system_internet_right_icon);
        mNetWorkSetting.setOnClickListener(this::showNetworkDialog);

        mDefaultVpn = (TextView) findViewById(R.id.tv_default_vpn);
        mVpnSetting = (ImageView) findViewById(R.id.iv_system_vpn_right_icon);
        mVpnSetting.setOnClickListener(this::openVpnSettings);
    }

    /**
     * Only sets the network label: 1 gives office, 2 gives video, any other value gives internet.
     */
    private void hasDrawable(int type) {
        if (type == 1) {
            mNetWorkTextView.setText(getString(R.string.network_for_office));
        } else if (type == 2) {
            mNetWorkTextView.setText(getString(R.string.network_for_video));
        } else {
            mNetWorkTextView.setText(getString(R.string.network_for_internet));
        }

    }

    /**
     * 设置应用内的网络类型
     */
    private void applyNetworkMode(int type) {
        // Type 1 turns the agent on and the VPN off, type 2 turns both off, and any other value
        // turns both on.
        if (type == 1) {
            AppConfig.setUseAgent(true);
            AppConfig.setUseVpn(false);

        } else if (type == 2) {
            AppConfig.setUseAgent(false);
            AppConfig.setUseVpn(false);

        } else {
            AppConfig.setUseAgent(true);
            AppConfig.setUseVpn(true);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the value that belongs to the returning sub-screen is reloaded, whatever the result
        // code.
        if (requestCode == REQUEST_ADVANCED_SETTINGS) {
            mDefaultIp.setText(AppSettings2.getInstance().getClientRequestIp());
        } else if (requestCode == REQUEST_VPN_SETTINGS) {
            mDefaultVpn.setText(AppSettings2.getInstance().getVpnAddress());
        }
    }

    @Override
    public void onBackPressed() {
        // On the first-run path the back key starts LoginActivity instead of closing, and this
        // screen is not finished here.
        if (mFirst) {
            startActivity(new Intent(this,LoginActivity.class));
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a visible dialog window from outliving its activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    private void setupPlaceholder() {
    }

}
