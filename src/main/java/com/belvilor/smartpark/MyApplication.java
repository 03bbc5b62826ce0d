/*
 * An `Application` subclass that sets app-wide UI defaults and initializes SDKs when the process
 * starts. A static block registers the default pull-to-refresh header and footer. `onCreate` saves
 * the app context, marks its own lifecycle as created, and initializes the app initializer,
 * location helper, JSON utilities, toasts, title bar and key-value store. It then sets up both
 * network clients with the client IP and a configured port, falling back to 10000, and runs the
 * app loader. A crash-report setup reads the current process name from /proc so uploads happen
 * only in the main process.
 */
package com.belvilor.smartpark;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.basemodule.titlebar.TitleBar;
import com.belvilor.basemodule.titlebar.style.LightTitleBarStyle;
import com.belvilor.http.BelvilorApi;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.location2.LocationHelper;
import com.belvilor.smartpark.app.web.AppInitializer;
import app.device.JsonUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import app.device.StringUtils;
import app.support.KeyValueStore;
import framework.common.support.toast.ToastInterceptor;
import framework.common.support.toast.ToastManager;
import startup.loader.AppLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application implements LifecycleOwner {

    /**
     * Set in `onCreate` and null before that; `initCrashReport` reads it, so it must run after
     * `onCreate` has assigned it.
     */
    private static Context appContext;

    /**
     * The only event dispatched in this class is `ON_CREATE`, in `onCreate`.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    static {
        // Runs once when the class is loaded, which happens before any refresh layout can be
        // inflated, so every layout picks up these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {

            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                // Sets a transparent background with gray as the accent color for the header.
                layout.setPrimaryColorsId(R.color.transparent, R.color.col_txt_gray);

                ClassicsHeader header = new ClassicsHeader(context);
                return header
                        .setSpinnerStyle(SpinnerStyle.FixedFront).setEnableLastTime(false).setArrowResource(R.mipmap.arrow_down_gray)
                        .setTextSizeTitle(17.0f).setDrawableMarginRight(5.0f).setDrawableSize(14.0f).setTextSizeTime(14.0f);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {

                ClassicsFooter footer = new ClassicsFooter(context);
                return footer.setSpinnerStyle(SpinnerStyle.FixedFront).setTextSizeTitle(14.0f);
            }
        });
    }

    /**
     * bugly初始化,仅在主进程上报
     */
    private void initCrashReport() {
        Context appContext = getApplicationContext();
        String packageName = appContext.getPackageName();
        String processName = readProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(appContext);
        // A process whose name differs from the package, such as a ":remote" process, does not
        // upload; an unreadable name (null) is treated as the main process.
        boolean isTruePkg = processName == null || processName.equals(packageName);
        userStrategy.setUploadProcess(isTruePkg);
        CrashReport.initCrashReport(appContext, MyApplication.appContext.getResources().getString(R.string.buglyId), true, userStrategy);
    }

    public void initComponents(Application application) {

        // `ToastManager` is initialized before its interceptor is installed.
        ToastManager.init(application);
        // 关闭网络日志
        BelvilorApi.getInstance().setEnableLog(false);

        // 拦截空Toast并打印日志
        ToastManager.setInterceptor(new ToastInterceptor() {

            @Override
            public boolean intercept(Toast toast, CharSequence text) {

                // The parent class decides whether the toast is empty; this override only logs the
                // decision.
                boolean isIntercept = super.intercept(toast, text);
                if (isIntercept) {
                    Log.e("Toast", "空 Toast");
                } else {
                    Log.i("Toast", text.toString());
                }
                return isIntercept;
            }
        });

        TitleBar.setDefaultInitializer(new LightTitleBarStyle() {
            @Override
            public Drawable getBackground(Context context) {

                // Resolves the color with the application context rather than the context passed
                // in.
                return new ColorDrawable(ContextCompat.getColor(application, R.color.white));
            }

            @Override
            protected TextView createTextView(Context context) {

                return new AppCompatTextView(context);
            }

            @Override
            public Drawable getBackIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic);
            }
        });

        // Must run before `AppConfig.getUseVpn` or `AppConfig.setUseVpn` touch `KeyValueStore`.
        KeyValueStore.getInstance().init(application);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        appContext = getApplicationContext();
        // `appContext` is assigned first, so anything reacting to `ON_CREATE` can already call
        // `getAppContext`.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        // Runs first because later code such as the `AppUpdate` constructor reads its context.
        AppInitializer.getInstance().init(this);
        LocationHelper.getInstance(this);

        JsonUtils.init();
        initComponents(this);

        try {
            String port = AppSettings2.getInstance().getClientNewRequestPort();
            // An empty or non-integer port falls back to 10000; "abc" uses 10000, while "8080"
            // uses 8080.
            if (StringUtils.isEmpty(port) || !StringUtils.isInteger(port)) {
                BelvilorApi.getInstance().init(appContext,
                        AppSettings2.getInstance().getClientRequestIp(),
                        Integer.valueOf("10000")
                );
                BelvilorSdk.getInstance().init(appContext,
                        AppSettings2.getInstance().getClientRequestIp(),
                        Integer.valueOf("10000")
                );
            } else {
                BelvilorApi.getInstance().init(appContext,
                        AppSettings2.getInstance().getClientRequestIp(),
                        Integer.valueOf(port)
                );
                BelvilorSdk.getInstance().init(appContext,
                        AppSettings2.getInstance().getClientRequestIp(),
                        Integer.valueOf(port)
                );
            }
            // Both clients are given the same credentials pair right after they are initialized.
            BelvilorSdk.getInstance().updateUserAuth(
                    "1",
                    "1"
            );
            BelvilorApi.getInstance().updateUserAuth(
                    "1",
                    "1"
            );

            // 初始化
            AppLoader.init(this);

        } catch (Exception e) {
            // Errors are only printed; `onCreate` returns normally and the app runs without the
            // skipped steps.
            e.printStackTrace();
        }
    }


    public static Context getAppContext() {

        return appContext;
    }

    /**
     * <p>
     * 获取当前进程的名字
     * </p>
     *
     * @param pid
     * 进程号
     *
     * @return 返回进程的名字
     */
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = in.readLine();

            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // On any failure the reader is closed in `finally` and the method returns null.
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
