/*
 * Bottom-tab main screen built on BaseTabActivity. getTabs supplies three tabs, home web page,
 * manage and mine, each with a single fragment, and setContentView ignores the layout passed to it
 * and installs the main and title layouts instead. onCreate registers a VPN tunnel state receiver,
 * checks for an update, uploads usage history, restarts the app if no account id is stored, offers
 * a password change and fetches devices; onDestroy unregisters the receiver and releases
 * AccountManager. The password screen reports back through onActivityResult under
 * passwordRequestCode.
 */
package com.belvilor.smartpark.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppUpdate;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.BaseTabActivity;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.device.DeviceManager;
import com.belvilor.smartpark.image.HomeWebFragment;
import com.belvilor.smartpark.ui.module.manage.ManageHomeFragment;
import com.belvilor.smartpark.ui.module.me.MineFragment;
import com.belvilor.smartpark.ui.module.me.PasswordChangeFragment;
import com.belvilor.smartpark.vpn.VpnStateReceiver;
import com.belvilor.smartpark.widget.view.DoubleBackExiter;
import com.belvilor.smartpark.widget.view.SlideableViewPager;
import com.belvilor.smartpark.widgets.tabs.TabSpec;
import com.belvilor.smartpark.widgets.tabs.TabType;
import com.garvira.sportal.sdk.SPVPNClient;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 主页面 */
public class MainActivity extends BaseTabActivity {

    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    private DoubleBackExiter backPressHelper = new DoubleBackExiter();
    /**
     * Kept from getTabs so onBackPressed can ask the home page whether it needs a refresh.
     */
    private HomeWebFragment homeFragment;
    /**
     * 0x65 = 101; shared by openPasswordChange and onActivityResult to recognise the password
     * screen's result.
     */
    public final int passwordRequestCode = 0x65;
    private boolean slideLocked = false;
    private VpnStateReceiver vpnStateReceiver;

    /** 重启应用 */
    private void restartApp() {
        // Relaunches the package's launch activity with CLEAR_TOP; if the package has no launch
        // intent nothing happens, and this activity is not finished here.
        PackageManager packageManager = getBaseContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected List<TabSpec> getTabs() {
        List<TabSpec> tabList = new ArrayList<>();
        // tab spec for home
        TabSpec homeTab = new TabSpec();
        homeTab.iconRes = R.drawable.tab_page;
        homeTab.titleRes = R.string.main_bottom_tab_home;
        // All three tabs are built the same way: HEADER type, visible false, one fragment each.
        homeTab.type = TabType.HEADER;
        homeTab.visible = false;
        homeFragment = new HomeWebFragment();
        homeTab.fragments = new BaseFragment2[] {homeFragment};
        tabList.add(homeTab);

        // tab spec for manage
        TabSpec manageTab = new TabSpec();
        manageTab.iconRes = R.drawable.tab_manage;
        manageTab.titleRes = R.string.main_bottom_tab_manage;
        manageTab.visible = false;
        manageTab.type = TabType.HEADER;
        manageTab.fragments = new BaseFragment2[] {new ManageHomeFragment()};
        tabList.add(manageTab);

        // tab spec for mine
        TabSpec mineTab = new TabSpec();
        mineTab.iconRes = R.drawable.tab_me;
        mineTab.titleRes = R.string.main_bottom_tab_mine;
        mineTab.visible = false;
        mineTab.type = TabType.HEADER;
        mineTab.fragments = new BaseFragment2[] {new MineFragment()};
        tabList.add(mineTab);

        return tabList;
    }

    public void toggleSlideable() {
        slideLocked = !slideLocked;
        SlideableViewPager pager = findViewById(R.id.pager);
        // The pager stays swipeable unless sliding is locked and the first tab is showing: locked
        // on index 0 gives false, locked on index 1 gives true, unlocked is always true.
        pager.setSlideable(!slideLocked || getTabController().getCurrentIndex() != 0);
        initTabs();
    }

    /** 密码状态不为 1 时拉起修改密码界面 */
    public void openPasswordChange() {
        int isModifyPassword = AppConfig.getSharedInstance().getPasswordState();
        // Any password state other than 1 opens PasswordChangeFragment, tagged with
        // PASSWORD_CHANGE_TYPE "main", expecting a result under passwordRequestCode.
        if (isModifyPassword != 1) {
            Intent intent = new Intent();
            intent.putExtra("PASSWORD_CHANGE_TYPE", "main");
            PlaceHolderActivity.startFragmentForResult(PasswordChangeFragment.class, intent, passwordRequestCode);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == passwordRequestCode) {
            // The state is reread after the password screen returns; only state 3 switches the
            // account, any other value leaves the user where they are.
            int isModifyPassword = AppConfig.getSharedInstance().getPasswordState();
            if (isModifyPassword == 3) AccountManager.getInstance().switchAccount(this);
        }
    }

    @Override
    public void onBackPressed() {
        // On the first tab, a home page that needs a refresh swallows the back press; otherwise
        // DoubleBackExiter decides whether to exit.
        if (getTabController().getCurrentIndex() == 0 && homeFragment != null && homeFragment.needsRefresh()) {
            return;
        }

        backPressHelper.onBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建广播接收器
        vpnStateReceiver = new VpnStateReceiver();
        // 注册广播接收器
        SPVPNClient.registVPNTunnelStateReceiver(this, vpnStateReceiver);

        new AppUpdate().getAppUpdateInfo(false);
        AppConfig.uploadUsageHistory();
        // An empty stored account id makes the app relaunch itself; the remaining steps still run
        // afterwards.
        if (StringUtils.isEmpty(AppConfig.getSharedInstance().getId())) {
            restartApp();
        }
        openPasswordChange();
        DeviceManager.getInstance().fetchDeviceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销广播接收器
        if (vpnStateReceiver != null) {
            SPVPNClient.unregistBroadcastReceiver(this, vpnStateReceiver);
        }
        AccountManager.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getIntExtra(EXTRA_NOTIFICATION_TYPE, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the account id check each time the activity comes back from being stopped.
        if (StringUtils.isEmpty(AppConfig.getSharedInstance().getId())) {
            restartApp();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout id argument is ignored; these two layouts are always used.
        initLayouts(R.layout.activity_main, R.layout.activity_main_title);
    }
}
