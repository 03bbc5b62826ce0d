/*
 * Checks the server for a newer app version, asks the user to update, downloads the APK and opens
 * the system installer. `getAppUpdateInfo` sends a version-check request; successful responses go
 * to `onUpdateReturn`, which compares the server version code with `AppConfig.getVersionCode` and
 * calls `sureToUpdate` to show a confirm dialog. Confirming calls `blockDownloadUpdateFile`, which
 * shows a progress dialog and runs `downloadUpdateFile` on a background thread; progress and
 * completion are posted back to the UI thread. The static flags `isChecked` and `isUpdating` are
 * shared by all instances and stop new checks while an accepted prompt or download is active.
 * Whether `updateDialog` is null decides if progress goes to the dialog or to a notification.
 */
package com.belvilor.smartpark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.app.web.AppInitializer;
import com.belvilor.smartpark.app.download.Downloader;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.ui.startup.AccountItem;
import com.belvilor.smartpark.ui.startup.AppUpdateResponse;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.towerlibrary.ResultCallback;
import com.daimajia.numberprogressbar.NumberProgressBar;

import net.valnelor.service.JsonRequester;
import app.device.StringUtils;
import app.file.LogUtils;

import java.io.File;

/**
 * 程序更新
 */
public class AppUpdate {

    /**
     * One id is reused, so each `notify` replaces the same notification and `cancel` removes it.
     */
    private static final int NOTIFY_ID = 65793;

    /**
     * Preference key under which `onUpdateReturn` stores the server's version name.
     */
    public static final String VERSION_INFO = "COMMON_VERSION_CODE";

    /** 更新类型 */
    public static final int UPDATE_NEED = 1; // 选择更新

    /**
     * Compared with `getCompatible()`: 0 forces the update, and any other value takes the optional
     * path.
     */
    private static final int UPDATE_MUST = 0; // 强制更新

    /**
     * Static, so one instance's prompt or download blocks checks made by every other instance.
     */
    private static boolean isChecked = false;

    private static boolean isUpdating = false;

    /**
     * Non-null means the download was started with a progress dialog; `updateProgress` and
     * `downloadFinished` branch on it.
     */
    private AlertDialog updateDialog = null;

    private NumberProgressBar progressBar = null;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder mBuilder;

    /**
     * Set by `getAppUpdateInfo`; controls both the error report on a failed check and the "already
     * latest" toast.
     */
    private boolean needShowToast;

    private Context mContext;

    /** 请求回调 */
    private ResultCallback<AppUpdateResponse> callback = new ResultCallback<AppUpdateResponse>() {
        @Override
        public void onResult(boolean result, int errCode, AppUpdateResponse res) {
            // `result` is true only when the response code was 0, as computed in `appUpdate`.
            if (result) {
                onUpdateReturn(res);
            } else {
                if (needShowToast) {
                    ErrorCodeMapper.getInstance().reportError(errCode);
                }
            }
        }
    };

    public AppUpdate() {

        mContext = AppInitializer.getInstance().getContext();
    }

    private String appUpdate(String appid, ResultCallback<AppUpdateResponse> callback) {

        // A null callback throws before any request is built.
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        try {
            AccountItem accountItem = new AccountItem("/uas/v1/api/version/check");
            accountItem.setAppId(appid);
            final JsonRequester<AppUpdateResponse> requester =
                    new JsonRequester<AppUpdateResponse>(AppUpdateResponse.class);
            // The returned id is the current time in milliseconds; it is not passed to the
            // requester.
            String msgId = String.valueOf(System.currentTimeMillis());
            final ResultCallback<AppUpdateResponse> callbackF = callback;
            requester.send(accountItem, new JsonRequester.ResponseCallback<AppUpdateResponse>() {
                @Override
                public void onResult(AppUpdateResponse response) {
                    int resultCode = response.getRet();
                    boolean result = resultCode == 0;
                    // The requester is stopped before the result is forwarded, so each requester
                    // serves one response.
                    requester.stop();
                    callbackF.onResult(result, resultCode, response);
                }
            });
            return msgId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 阻塞下载并显示进度框
     * 
     * @param url
     */
    private void blockDownloadUpdateFile(final String url) {

        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // Without a top activity nothing is shown or downloaded.
        if (activity == null) {
            return;
        }

        updateDialog = new AlertDialog.Builder(activity).create();
        updateDialog.show();
        // The dialog cannot be closed by back or an outside tap; only `downloadDone` or
        // `downloadFinished` dismiss it.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        // The layout is set after `show()`, so it replaces the content the `AlertDialog` installs
        // when shown.
        updateDialog.setContentView(R.layout.dialog_progress);

        View llayout = updateDialog.findViewById(R.id.dialog_content_layout);
        ViewGroup.LayoutParams lp = llayout.getLayoutParams();
        // Sets the content width to 80% of the screen, e.g. 1080 px becomes 864 px.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        llayout.setLayoutParams(lp);
        // Kept in a field so `updateProgress` can move it from the UI thread.
        progressBar = (NumberProgressBar) updateDialog.findViewById(R.id.number_progress_bar);
        progressBar.setProgress(0);
        downloadUpdateFile(url);
    }

    /**
     * 通知栏显示下载进度
     * 
     * @param url
     */
    private void createNotification(final String url) {

        // 设置通知栏
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // `mBuilder` and `notificationManager` are kept in fields so `updateProgress` and
        // `downloadFinished` can rebuild the same notification.
        mBuilder = new NotificationCompat.Builder(mContext);
        // 设置通知栏标题
        mBuilder.setContentTitle(mContext.getString(R.string.app_update_download));
        // A determinate bar with a maximum of 100 matches the 0 to 100 percent values passed to
        // `updateProgress`.
        mBuilder.setProgress(100, 0, false);
        mBuilder.setSmallIcon(R.drawable.login_logo);

        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.login_logo));
        mBuilder.setTicker(mContext.getString(R.string.app_update_download));
        mBuilder.setContentText("0%");
        // The notification light stays on for 2000 ms and off for 4000 ms.
        mBuilder.setLights(-1, 2000, 4000);
        Notification notification = mBuilder.build();
        notificationManager.notify(NOTIFY_ID, notification);
        downloadUpdateFile(url);
    }

    private void downloadDone(final int result, final String url) {

        // The download finishes on a background thread, so dialog and notification work is posted
        // to the UI thread.
        AppComponent.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != updateDialog) {
                    updateDialog.dismiss();
                }

                // `updateDialog` is dismissed but not cleared, so `downloadFinished` still takes
                // its dialog branch.
                downloadFinished(result, url);
            }
        });
    }

    private void downloadFinished(int result, String url) {

        // A result of 0 is treated as success and leads to installation; any other value is a
        // failure code.
        if (result == 0) {
            if (null != updateDialog) {
                updateDialog.dismiss();
            } else {
                // In notification mode the progress notification is removed before the installer
                // opens.
                notificationManager.cancel(NOTIFY_ID);
            }

            gotoInstall();
        } else {
            if (null == updateDialog) {
                // Both flags are reset so a later check can prompt again, and the notification is
                // rewritten as a failure message.
                isUpdating = false;
                isChecked = false;
                String appName = mContext.getString(org.libsdl.app.R.string.app_name);
                mBuilder.setContentTitle(mContext.getString(R.string.app_update_install_title, appName));
                mBuilder.setContentText(mContext.getString(R.string.error_common_download_fail));
                notificationManager.notify(NOTIFY_ID, mBuilder.build());
            } else {
                updateDialog.dismiss();
                // In dialog mode the user gets a retry dialog showing the failure code.
                showUpdateFailDialog(result, url);
            }
        }
    }

    /**
     * 下载更新文件
     * 
     * @param url
     */
    private void downloadUpdateFile(final String url) {

        AppComponent.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {

                // Set on the download thread, so `getAppUpdateInfo` returns early for the whole
                // download.
                isUpdating = true;

                Downloader request = new Downloader();
                // Blocks this background thread until the download ends; progress callbacks arrive
                // on that same thread.
                int result = request.download(url, getUpdateFilePath(), new Downloader.ProgressListener() {

                    @Override
                    public void onProgress(int progress) {

                        updateProgress(progress);
                    }
                });

                // The result is handed to the UI thread before `isUpdating` is cleared here.
                downloadDone(result, url);

                isUpdating = false;
            }
        });
    }

    private String getUpdateFilePath() {

        // The download and `gotoInstall` both use this path, so they must agree; the cache path is
        // concatenated directly, so it has to end with a separator.
        return AppInitializer.getInstance().getCachePath() + "BelviLorUpdate.apk";
    }

    /**
     * 跳转到安装程序界面
     * 
     */
    private void gotoInstall() {

        // Before opening the installer, `isChecked` is reset and a silent version check is sent.
        getAppUpdateInfoBeforeLogin();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 7.0以上安装包安装时系统权限授予
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = mContext.getApplicationContext().getPackageName();
            String authority = packageName + ".fileProvider";
            Uri uri = FileProvider.getUriForFile(mContext, authority, new File(getUpdateFilePath()));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // `setFlags` above replaced all flags, so `NEW_TASK` is added afterwards; both
            // branches need it because `startActivity` from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            intent.setDataAndType(Uri.fromFile(new File(getUpdateFilePath())),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void onUpdateReturn(AppUpdateResponse updateResp) {

        // A null response is ignored with no toast.
        if (null == updateResp) {
            return;
        }

        // The server's version name is saved whenever it is non-empty, even when no update
        // follows.
        if (!StringUtils.isEmpty(updateResp.getCuVersionName())) {
            PreferenceStore.getInstance().putString(VERSION_INFO, updateResp.getCuVersionName());
        }

        // 当前版本号
        final int thisV = AppConfig.getVersionCode();

        int fileV = updateResp.getCuVersion();
        // Compares integer version codes: server 24 against local 23 prompts, while equal or lower
        // only toasts. If `loadAppInfo` never ran, the local code is 0, so any positive server
        // code prompts.
        if (fileV > thisV) {
            // 判断更新类型
            sureToUpdate(updateResp);
        } else {
            // 提示当前已是最新版本
            if (needShowToast) {
                ToastUtils.showToastRes(mContext, R.string.module_setting_last_version);
            }
        }
    }

    /**
     * 显示下载更新失败对话框
     * 
     * @param erroCode
     * @param url
     */
    private void showUpdateFailDialog(final int erroCode, final String url) {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Resetting both flags lets a retry or a later check proceed.
        isChecked = false;
        isUpdating = false;

        activity.showTimedDialogText(R.string.common_btn_retry,
                StringUtils.concat(activity.getString(R.string.error_common_download_fail), ": " + erroCode),
                new ConfirmCallback() {

                    @Override
                    public void onConfirm(Dialog dlg) {

                        blockDownloadUpdateFile(url);
                    }

                    @Override
                    public void onCancel(Dialog dlg) {

                        // NO-OP
                    }
                });
    }

    /**
     * 提示用户是否更新
     * 
     * @param updateResp
     */
    private void sureToUpdate(AppUpdateResponse updateResp) {

        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // Skipped when no activity is in the foreground; `isChecked` stays unchanged, so a later
        // check can still prompt.
        if (activity == null || !activity.isInForeground()) {
            return;
        }

        String fileUrl = updateResp.getCuVersionAddress();
        final int update = updateResp.getCompatible();

        if (!TextUtils.isEmpty(fileUrl) && !fileUrl.contains("http")) {
            fileUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + fileUrl;
        }

        final String address = fileUrl;

        String content = activity.getString(R.string.app_update_tip_desc);
        if (update == UPDATE_MUST) {
            content = StringUtils.concat(content, "\n", updateResp.getCuVersionDesc());
        } else {
            content = StringUtils.concat(content, "\n", updateResp.getCuVersionDesc());
        }

        int titleId = R.string.app_update_tip_need;
        ConfirmCallback updateCallback;
        // For a forced update, cancelling finishes every activity, and confirming sets `isChecked`
        // before starting the download.
        if (update == UPDATE_MUST) {
            titleId = R.string.app_update_tip_must;
            updateCallback = new  ConfirmCallback() {

                @Override
                public void onConfirm(Dialog dlg) {

                    isChecked = true;
                    blockDownloadUpdateFile(address);
                }

                @Override
                public void onCancel(Dialog dlg) {
                    isChecked = false;
                    ActivityStack.getInstance().finishAll();
                }
            };;
        } else {
            updateCallback = new  ConfirmCallback() {

                @Override
                public void onConfirm(Dialog dlg) {
                    // For an optional update, declining leaves `isChecked` false, so the next
                    // check prompts again.
                    blockDownloadUpdateFile(address);
                    isChecked = true;
                }

                @Override
                public void onCancel(Dialog dlg) {
                    isChecked = false;
                }
            };

        }
        // This local variable shadows the `updateDialog` field; the field is only set by
        // `blockDownloadUpdateFile`.
        ConfirmDialog updateDialog = activity.showMessageDialog(content, updateCallback);
        if (update == UPDATE_MUST) {
            // A forced-update prompt cannot be dismissed with the back key.
            updateDialog.setCancelable(false);
        }

        updateDialog.setTitleText(titleId);
        updateDialog.setConfirmText(R.string.app_update_confirm);
        updateDialog.setCancelText(R.string.app_update_cancel);

        // 调整提示信息对齐方式
        TextView msgTxtView = (TextView) updateDialog.findViewById(org.libsdl.app.R.id.message);
        // The message view may be absent; when found it gets 25 dp side padding, 10 dp bottom
        // padding and start alignment.
        if (msgTxtView != null) {
            int gap = ScreenUtils.dp2px(25.0f);
            msgTxtView.setPadding(gap, 0, gap, ScreenUtils.dp2px(10.0f));
            msgTxtView.setGravity(Gravity.START);
            msgTxtView.setMinHeight(0);
        }
    }

    /**
     * Called on the download thread, so UI changes are posted to the UI thread.
     */
    private void updateProgress(final int progress) {
        LogUtils.info("updateProgress:" + progress);
        AppComponent.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null != updateDialog) {
                    progressBar.setProgress(progress);
                } else {
                    mBuilder.setProgress(100, progress, false);
                    mBuilder.setContentText(progress + "%");
                    notificationManager.notify(NOTIFY_ID, mBuilder.build());
                }
            }
        });
    }

    /**
     * 获取版本信息
     * 
     * @param needToast
     */
    public void getAppUpdateInfo(boolean needToast) {

        // Returns early while a download runs or after the user has accepted a prompt.
        if (isUpdating || isChecked) {
            return;
        }

        needShowToast = needToast;

        String appId = AppConfig.getAppId();

        // The returned message id is not kept.
        appUpdate(appId, callback);
    }

    /**
     * 登录前获取版本信息
     */
    public void getAppUpdateInfoBeforeLogin() {
        // 获取最新版本信息
        isChecked = false;
        // `isChecked` was cleared first, so this runs unless a download is active; toasts are
        // suppressed.
        getAppUpdateInfo(false);
    }

}
