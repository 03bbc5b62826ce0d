/*
 * Checks a reported version code against the installed one and, when it is newer, asks the user on
 * the top activity whether to download the update; confirming opens a progress dialog and starts
 * an APK download on a background executor. Progress and the final result are posted back to the
 * main thread. Whether the progress dialog exists decides if they update its bar or a status-bar
 * notification instead. A successful download launches the package installer on the downloaded
 * file, and a failed one offers a retry dialog or rewrites the notification. The static
 * downloading flag, shared by all instances, makes checkUpdate ignore new results while a download
 * runs.
 */
package com.belvilor.app.core.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

import lib.common.framework.R;
import app.ui.activity.ActivityStack;
import app.download.FileDownloader;
import app.env.AppEnvironment;
import app.env.AppHandlers;
import app.env.AppInfo;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import app.ui.image.ToastUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.device.StringUtils;

/**
 * 平台升级
 *
 */
public class AppUpdater
{
    /**
     * Supplies the values that drive the prompt: the version code to compare, a flag for a
     * mandatory update, the description appended to the prompt and the URL that is downloaded.
     */
    public interface UpdateInfo
    {
        /**
         * 获取最新版本号
         *
         * @return 最新版本号
         */
        int getCuVersion();

        /**
         * A value of 0 makes showUpdateDialog treat the update as mandatory; any other value gives
         * an optional prompt.
         */
        int getCompatible();

        String getCuVersionDesc();

        String getCuVersionAddress();
    }

    /**
     * Static, so one running download blocks checks from every instance; it is written on the
     * worker thread around the download call.
     */
    protected static boolean downloading = false;

    /**
     * The download result is compared only with this value; any other code counts as a failure and
     * is shown as a number in the retry message.
     */
    public static final int STATUS_OK = 0;

    public static final int STATUS_ERROR = 1;

    /**
     * The same id is used to post, update and cancel, so all progress updates replace one
     * notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 0x10101;

    private Context context;

    /**
     * Assigned in showProgressDialog and never set back to null here, so once a dialog has been
     * created, later progress and results also take the dialog path rather than the notification
     * path.
     */
    private AlertDialog progressDialog = null;

    private NumberProgressBar progressBar = null;

    /**
     * Together with notificationManager, assigned only in showDownloadNotification; the
     * notification path in updateProgress and handleDownloadResult relies on both having been set
     * there.
     */
    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    protected boolean showNoUpdateTip;

    public AppUpdater()
    {
        context = AppEnvironment.getInstance().getContext();
    }

    /**
     * 检测版本更新
     *
     * @param updateCheckResult 查询结果
     * @param showNoUpdateTip 是否显示不用更新状态提示信息
     */
    public void checkUpdate(UpdateInfo updateCheckResult, boolean showNoUpdateTip)
    {
        // A null result or a download already running ends the check silently, with no dialog and
        // no toast.
        if (downloading || updateCheckResult == null)
        {
            return;
        }
        this.showNoUpdateTip = showNoUpdateTip;

        // Strictly greater: a reported 12 against an installed 12 counts as up to date and at most
        // shows the "latest version" toast.
        if (updateCheckResult.getCuVersion() > AppInfo.getVersionCode())
        {
            showUpdateDialog(updateCheckResult);
        }
        else
        {
            if (showNoUpdateTip)
            {
                ToastUtils.showResource(context, R.string.app_update_last_version);
            }
        }
    }

    /**
     * @param updateCheckResult 版本信息查询结果
     */
    private void showUpdateDialog(UpdateInfo updateCheckResult)
    {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // With no top activity, or one that reports the app is not active, the result is dropped
        // and nothing is retried later.
        if (activity == null || !activity.isAppActive())
        {
            return;
        }

        final String url = updateCheckResult.getCuVersionAddress();
        int compatible = updateCheckResult.getCompatible();
        ConfirmDialog dialog;
        int titleRes;

        String desc = activity.getString(R.string.app_update_tip_desc);
        // Mandatory variant: the prompt cannot be dismissed with back, and cancelling can close
        // the app.
        if (compatible == 0)
        {
            titleRes = R.string.app_update_tip_must;

            dialog = activity.showConfirmDialog(
                StringUtils.join(desc, "\n", updateCheckResult.getCuVersionDesc()),
                new ConfirmListener()
                {
                    @Override
                    public void onConfirm(Dialog dialog)
                    {
                        showProgressDialog(url);
                    }

                    @Override
                    public void onCancel(Dialog dialog)
                    {
                        // Declining a mandatory update finishes every activity in the stack only
                        // in MODE_USER; in other modes the dialog just closes.
                        if (AppInfo.isMode(AppInfo.Mode.MODE_USER))
                        {
                            ActivityStack.getInstance().finishAll();
                        }
                    }
                });

            dialog.setCancelable(false);
        }
        else
        {
            titleRes = R.string.app_update_tip_need;

            dialog = activity.showConfirmDialog(
                StringUtils.join(desc, "\n", updateCheckResult.getCuVersionDesc()),
                new ConfirmListener()
                {
                    // Declining an optional update does nothing, so a later checkUpdate call can
                    // show the prompt again.
                    @Override
                    public void onCancel(Dialog dialog)
                    {
                    }

                    @Override
                    public void onConfirm(Dialog dialog)
                    {
                        showProgressDialog(url);
                    }
                });
        }

        // Title and button texts are applied after creation so both variants share them; only the
        // title differs.
        dialog.setTitleText(titleRes);
        dialog.setConfirmText(R.string.app_update_confirm);
        dialog.setCancelText(R.string.app_update_cancel);

        // The message view may not exist in the dialog layout, hence the check; when present it
        // gets 25dp side and 10dp bottom padding and start alignment for the multi-line
        // description.
        TextView message = dialog.findViewById(R.id.message);
        if (message != null)
        {
            int pad = ScreenUtils.dpToPx(25);
            message.setPadding(pad, 0, pad, ScreenUtils.dpToPx(10));
            message.setGravity(Gravity.START);
            message.setMinHeight(0);
        }
    }

    private void downloadApk(final String url)
    {
        // The download call blocks until it finishes and returns a result code, so it runs on the
        // executor rather than the main thread.
        AppHandlers.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                downloading = true;
                final int resultCode = new FileDownloader().download(
                    url, AppUpdater.this.getApkPath(), new FileDownloader.ProgressListener()
                    {
                        @Override
                        public void onProgress(int progress)
                        {
                            updateProgress(progress);
                        }
                    });

                // finishDownload only queues work on the main thread, so downloading can turn
                // false before the result has actually been handled.
                finishDownload(resultCode, url);
                downloading = false;
            }
        });
    }

    private String getApkPath()
    {
        // Every download targets this one path in the cache directory, and installApk later opens
        // the same path.
        return AppEnvironment.getInstance().getCacheDir() + "BelviLorUpdate" + ".apk";
    }

    /**
     * 更新进度
     */
    private void updateProgress(final int progress)
    {
        // Progress arrives on the worker thread; it is posted to the main thread because the
        // dialog's progress bar is a view.
        AppHandlers.getExecutor().executeOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null)
                {
                    progressBar.setProgress(progress);
                }
                else
                {
                    // The maximum is 100, so progress is treated as a percentage: a callback of 42
                    // sets the bar to 42 and the text to "42%".
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText(progress + "%");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }
        });
    }

    /**
     * 下载结束处理
     */
    private void finishDownload(final int resultCode, final String url)
    {
        AppHandlers.getExecutor().executeOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null)
                {
                    // The activity owning the dialog can go away during a long download; the
                    // dismiss is guarded and any exception is only logged, so handleDownloadResult
                    // still runs.
                    if (progressDialog.getWindow() != null && progressDialog.isShowing())
                    {
                        try
                        {
                            progressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            LogUtils.logException(e);
                        }
                    }

                }
                handleDownloadResult(resultCode, url);
            }
        });
    }

    /**
     * 处理下载结果
     */
    private void handleDownloadResult(int resultCode, String url)
    {
        // On success the dialog is closed if it is still showing, or the notification is removed,
        // and then the installer is started.
        if (resultCode == STATUS_OK)
        {
            if (progressDialog != null)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

            }
            else
            {
                // dismiss notification
                notificationManager.cancel(NOTIFICATION_ID);
            }

            installApk();
        }
        else
        {
            // On failure the dialog path offers a retry that shows the error code, while the
            // notification path rewrites the title and text to a failure message under the same
            // id.
            if (progressDialog != null)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                showRetryDialog(resultCode, url);
            }
            else
            {
                String name = context.getString(R.string.app_name);
                notificationBuilder.setContentTitle(context.getString(R.string.app_update_install_title, name));

                notificationBuilder.setContentText(
                    context.getString(R.string.error_common_download_fail));
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    private void showProgressDialog(String url)
    {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null)
        {
            return;
        }

        // setContentView is called after show(), and the views are looked up only after that,
        // since findViewById searches the content that was just set.
        progressDialog = new AlertDialog.Builder(activity).create();

        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.dialog_progress);

        View dialogContent = progressDialog.findViewById(R.id.dialog_content_layout);
        ViewGroup.LayoutParams params = dialogContent.getLayoutParams();
        // The dialog content takes 80% of the screen width, e.g. 1080 px gives 864 px.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        dialogContent.setLayoutParams(params);

        progressBar = progressDialog.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);

        // The download starts only after progressBar is assigned, so the first progress callback
        // finds a bar to update.
        downloadApk(url);
    }

    private void showDownloadNotification(String url)
    {
        // Prepares the notification path: progress starts at 0 of 100 and "0%" is posted before
        // the download begins.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setContentTitle(context.getString(R.string.app_update_download));
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setLargeIcon(
            BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));

        notificationBuilder.setTicker(context.getString(R.string.app_update_download));

        notificationBuilder.setContentText("0%");
        notificationBuilder.setLights(Notification.DEFAULT_ALL, 2000, 4000);

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        downloadApk(url);
    }

    private void installApk()
    {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            String authority = context.getApplicationContext().getPackageName() + ".fileProvider";
            Uri uriForFile = FileProvider.getUriForFile(context, authority, new File(getApkPath()));

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        }
        else
        {
            intent.setDataAndType(
                Uri.fromFile(new File(getApkPath())), "application/vnd.android.package-archive");
        }

        // Added on both branches; Android needs a new task when the starting context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void showRetryDialog(int errorCode, final String url)
    {
        final BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (null == activity)
        {
            return;
        }

        // The message is the download-failure text followed by ": " and the code, e.g. code 1
        // gives "...: 1".
        String desc = StringUtils.join(
            activity.getString(R.string.error_common_download_fail), ": " + errorCode);

        activity.showConfirmDialog(R.string.common_btn_retry, desc, new ConfirmListener()
        {
            @Override
            public void onCancel(Dialog dialog)
            {

            }

            @Override
            public void onConfirm(Dialog dialog)
            {
                // A retry creates a fresh progress dialog and downloads the same URL again.
                showProgressDialog(url);
            }
        });
    }
}
