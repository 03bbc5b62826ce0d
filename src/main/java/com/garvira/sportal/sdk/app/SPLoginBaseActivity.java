/*
 * Base login screen that prepares the native library, crash handling, permissions, window style
 * and the tunnel service when created, then runs the steps that follow a successful login.
 * updateAppSelf first applies the policy's upgrade rule and then calls commitLogin, which fills
 * mPostLoginTasks with up to three steps. postRunLoginTasks runs only the head of that queue, so
 * each step that waits on an outside result (the gesture check or the VPN consent screen) calls
 * postRunLoginTasks again once it succeeds. The last step opens the activity named in mMainClsName
 * and closes this one. optimizeBannerView sizes a top banner and slides it up while the soft
 * keyboard is showing.
 */
package com.garvira.sportal.sdk.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.entry.SPUserPolicy;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.jni.SPLibBridge;
import com.garvira.sportal.sdk.SPVPNTool;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;
import com.garvira.sportal.sdk.gesture.SPGestureControl;
import com.garvira.sportal.sdk.gesture.SPGestureHolder;
import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.ErrorReporter;
import app.device.DensityUtils;
import app.device.IntentUtils;
import app.device.MetaDataUtil;
import app.device.UserObjectRunnable;
import app.net.DownloadDialog;
import app.resources.ResourceUtil;
import app.resources.SdkApplication;
import ui.widget.ConfirmDialog;
import ui.widget.DismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录业务处理基类
 */
public class SPLoginBaseActivity extends Activity {

    /**
     * Fully qualified class name of the activity opened after login, read from the "sp_activity"
     * meta-data in onCreate; if it is null or names no class, jumpToAppPage logs the error and
     * this screen stays open.
     */
    protected String mMainClsName = null;
    /**
     * Queue of pending post-login steps, consumed one at a time from the front by
     * postRunLoginTasks.
     */
    protected List<Runnable> mPostLoginTasks = new ArrayList<>();

    /** 基本置备动作 */
    public static void initSecurePortal(Context context) {
        // Called from onCreate with the application context before any other library use.
        SPLibBridge.initLibrary(context);
    }

    /**
     * 检测是否有手势密码，有则先进行手势密码认证，然后按输入策略进入应用
     */
    protected void commitLogin(final SPUserDataInfo userdata, final Bundle extras, final Runnable leaver) {

        // Tasks run in the order added: gesture check, then NC tunnel, then the jump. The list is
        // cleared only when the gesture check is not passed, so a second call otherwise appends
        // behind any tasks left over.
        if (userdata.policy.gestureExpires > 0) {
            // Queued only when the policy sets gestureExpires above 0; the queue continues from
            // the gesture callback, not from this task.
            mPostLoginTasks.add(new UserObjectRunnable<SPUserDataInfo>(userdata) {
                @Override
                public void run() {
                    gestureValidate(mUserObject);
                }
            });
        }

        // Queued only when the policy enables NC and at least one NC service is listed; startNC
        // resumes the queue after VPN consent is granted.
        if (userdata.policy.pkgappNCEnable && userdata.ncSvcList.size() > 0) {
            mPostLoginTasks.add(new Runnable() {
                @Override
                public void run() {
                    startNC();
                }
            });
        }

        // Always queued last; it never calls postRunLoginTasks, so any task left behind it waits
        // for another call.
        mPostLoginTasks.add(new UserObjectRunnable<SPUserDataInfo>(userdata) {
            @Override
            public void run() {
                SPUserDataInfo userdata = getUserObject();
                if (userdata.policy.pkgappNotifyEnable) {
                    SPNotifyManager.showNotification(getApplicationContext(), true);
                }
                if (null != leaver) {
                    leaver.run();
                }
                // Runs after leaver, on the main thread, 200 ms later.
                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToAppPage(extras);
                    }
                }, 200);
            }
        });

        // Starts only the first task; the remaining ones follow from callbacks.
        postRunLoginTasks();
    }

    protected void gestureValidate(SPUserDataInfo userdata) {
        // The uid comes from the current session user, not from the userdata passed in.
        int uid = PortalSession.instance(this).me().uid;
        SPUserPolicy policy = userdata.policy;
        SPGestureControl.startVerify(
                this, uid,
                policy.gestureExpires,
                policy.gestureLogin,
                new SPGestureHolder.OnSPGestureCallback() {
                    @Override
                    public void OnGestureClose(int rc) {
                    // Only a passed check advances the queue; a cancel or failure drops the rest.
                    if (rc == SPGestureHolder.CLOSE_SUCC) {
                        postRunLoginTasks();
                    } else {
                        mPostLoginTasks.clear();
                    }
                    }
                }
        );
    }

    protected void jumpToAppPage(Bundle extras) {

        Logger.trace("SPLoginBaseActivity.jumpToAppPage %s", mMainClsName);

        // 跳转
        try {
            // Any failure here (null name, class not found) lands in the catch, which logs and
            // skips finish(), so this activity stays on screen.
            Intent mainIntent = new Intent(this, Class.forName(mMainClsName));
            int mainIntentFlags = mainIntent.getFlags() | Intent.FLAG_ACTIVITY_TASK_ON_HOME;
            String pkgName = getPackageName();
            // Packages outside this hard-coded prefix also get CLEAR_TASK and NEW_TASK, so the
            // main activity starts a fresh task in place of this one; packages with the prefix
            // keep the existing task.
            if (!pkgName.startsWith("com.epoint.mobileframe.")) {
                mainIntentFlags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
                mainIntentFlags |= Intent.FLAG_ACTIVITY_NEW_TASK;
            }
            mainIntent.setFlags(mainIntentFlags);
            if (null != extras) {
                // This activity's own extras go in first and the passed extras overwrite matching
                // keys: own "a"=1 with passed "a"=2 gives the main activity "a"=2.
                if (null != this.getIntent() && null != this.getIntent().getExtras()) {
                    Bundle bf = this.getIntent().getExtras();
                    bf.putAll(extras);
                    mainIntent.putExtras(bf);
                } else {
                    mainIntent.putExtras(extras);
                }
            }
            startActivity(mainIntent);
            finish();
        } catch (Exception e) {
            Logger.error("Failed to load main activity", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 36010 is the request code startNC uses both for the VPN consent screen and for its
        // direct call. On success NC starts and the queue advances; otherwise the queue is neither
        // advanced nor cleared, a message is shown, and the log is flushed on a background thread.
        if (requestCode == 36010) {
            if (resultCode == RESULT_OK) {
                SPNCServiceManagement.startOrStopNC(this, true, true, true);
                postRunLoginTasks();
            } else {
                Logger.info("SPLoginBaseActivity.onActivityResult(NCRequest) resultCode=%d (OK:-1, CANCELED:0)", resultCode);
                SPAuthViewKit.showMsgBox(this, "提示", "启动 NC 隧道失败");
                // 失败时刷新日志
                new Thread() {
                    @Override
                    public void run() {
                        SPVPNTool.setLogFlush();
                    }
                }.start();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already roots this task, this screen closes at once without
        // running any setup below.
        if (!isTaskRoot()) {
            Log.e("sportal", "SPLoginActivity isTaskRoot() equals FALSE!");
            finish();
            return;
        }

        // Initialises SdkApplication when the host application is not a subclass of it.
        if (!(getApplication() instanceof SdkApplication)) {
            SdkApplication.init(getApplication());
        }
        initSecurePortal(getApplicationContext());

        // The crash reporter replaces the default handler only when the library is not in debug
        // mode.
        if (!SPLibBridge.isDebug()) {
            Thread.setDefaultUncaughtExceptionHandler(ErrorReporter.getInstance());
        }

        GatewayErrorText.withErrorCode = false;

        mMainClsName = MetaDataUtil.getActivityMetaString(this, "sp_activity", null);

        // Request code 0; this class does not override onRequestPermissionsResult.
        IntentUtils.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 0);

        setTheme(ResourceUtil.getResourceId(this, "style", "SPortalAppTheme"));
        // Must run before any content is set on the window, which is why it sits here in onCreate
        // ahead of subclass layout code.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Below API 23 the keyboard is also kept hidden on entry; from API 23 only resizing is
        // requested.
        int sof = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        this.getWindow().setSoftInputMode(sof);

        SPTunnelService.spStart(this);
    }

    /** 优化顶部图像比例显示，隐藏输入法时还原 */
    protected void optimizeBannerView(final View rootView, final ImageView topBanner)
    {
        // The shorter screen side is used so the banner has the same size in either orientation;
        // at 1080x1920 it becomes 1080 wide and 675 high (5/8).
        Point screenSize = DensityUtils.getScreenSize(this);
        int orientationScreenWidth = Math.min(screenSize.x, screenSize.y);
        ViewGroup.LayoutParams layoutParams = topBanner.getLayoutParams();
        layoutParams.width = orientationScreenWidth;
        layoutParams.height = orientationScreenWidth * 5 / 8;
        topBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        topBanner.setLayoutParams(layoutParams);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // A gap above 15% of the root height counts as the keyboard showing: root 1920
                // with visible bottom 1100 gives 820 > 288, so the banner moves up until only its
                // bottom 48 dp stay visible (at density 3: 144 - 675 = -531).
                int heightDifference = screenHeight - (r.bottom);
                // The banner's parent must be a LinearLayout, or this cast throws.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
                int oldTopMargin = layoutParams.topMargin;
                if (heightDifference > (screenHeight * 0.15)) {
                    layoutParams.topMargin = (int)DensityUtils.dpToPx(
                            getApplicationContext(), 48) - layoutParams.height;
                } else {
                    layoutParams.topMargin = 0;
                }
                // Relaid out only on a change, or each layout pass would request the next one.
                if (oldTopMargin != layoutParams.topMargin) {
                    topBanner.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * An empty queue does nothing; runOnUiThread runs the task at once when already on the UI
     * thread, otherwise posts it.
     */
    protected void postRunLoginTasks() {
        if (!mPostLoginTasks.isEmpty()) {
            runOnUiThread(mPostLoginTasks.remove(0));
        }
    }

    /** 启动 NC 连接 */
    protected void startNC() {
        // prepare returns null when VPN consent is already granted, so the consent screen is
        // skipped and the success path runs directly.
        Intent it = VpnService.prepare(getApplicationContext());
        if (null != it) {
            startActivityForResult(it, 36010);
        } else {
            onActivityResult(36010, Activity.RESULT_OK, null);
        }
    }

    /**
     * pkgappUpgrade 1 forces a download, 2 asks first, and any other value goes straight to
     * commitLogin.
     */
    protected void updateAppSelf(final SPUserDataInfo userdata, final Bundle extras, final Runnable leaver) {
        final Runnable failure = new Runnable() {
            @Override
            public void run() {
                // Used by DownloadDialog as its failure action: backs out of and closes this
                // screen instead of continuing the login.
                SPLoginBaseActivity.this.onBackPressed();
                SPLoginBaseActivity.this.finish();
            }
        };
        int appUpgrade = userdata.policy.pkgappUpgrade;
        if (appUpgrade == 1) {
            DownloadDialog.show(this, userdata.pkg_appinfo.appfile, null, true, failure);
        } else if (appUpgrade == 2) {
            ConfirmDialog.showConfirmFull(this,
                    "应用有更新",
                    "是否下载并升级？",
                    new DismissListener() {
                        @Override
                        public void onDismissPositive(DialogInterface dialogInterface) {
                            DownloadDialog.show(SPLoginBaseActivity.this, userdata.pkg_appinfo.appfile, null, true, failure);
                        }
                        @Override
                        public void onDismissNegative(DialogInterface dialogInterface) {
                            // Declining the upgrade continues with the session's current userdata
                            // rather than the object passed in.
                            SPUserDataInfo userdata = PortalSession.instance(SPLoginBaseActivity.this).userdata();
                            commitLogin(userdata, extras, leaver);
                        }
                    },
                    "立即升级",
                    "下次再说",
                    null);
        } else {
            commitLogin(userdata, extras, leaver);
        }
    }
}
