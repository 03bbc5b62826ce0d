/*
 * Application base that prepares every process: attachBaseContext installs extra dex code through
 * DexInstaller, and onCreate starts the X5 web environment through QbSdk in each process. It then
 * compares the current process name with the package name. Only the main process initializes
 * AppEnvironment and calls the subclass hook onMainProcessCreate, while other processes only log.
 */
package com.belvilor.app.core.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import app.env.AppEnvironment;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import support.dex.DexInstaller;

/**
 * app 基类
 * 
 * 只有在主进程中才会调用子类的onMainProcessCreate方法
 * 
 */
public abstract class BaseApplication extends Application {

    /**
     * Finds the name by matching the pid in the running process list; returns null when the list
     * is empty or no entry matches.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        if (CollectionUtils.size(list) == 0) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Final, so subclasses cannot skip the process check and can customize startup only through
     * onMainProcessCreate.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        // 区分进程
        String processName = getProcessName(this, android.os.Process.myPid());
        LogUtils.debug("process app name : ", processName);

        // 初始化x5环境
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.debug(" onCoreInitFinished.");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogUtils.debug(" onViewInitFinished is " + isX5);
            }
        });
        // The main process is the one whose name equals the package name.
        if (StringUtils.equals(processName, getPackageName())) {
            // 初始化环境
            AppEnvironment.getInstance().init3(this);

            // 初始化更多控制
            onMainProcessCreate();
        }
        else {
            LogUtils.debug("enter the service process!");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, so the extra dex is in place before onCreate.
        DexInstaller.install(BaseApplication.this);
    }

    /**
     * app 创建设置
     */
    protected abstract void onMainProcessCreate();
}
