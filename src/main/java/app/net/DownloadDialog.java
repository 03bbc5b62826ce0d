/*
 * Shows a progress dialog while a DownloadTask fetches a file on its own thread. The task reports
 * each state change through onStateChanged, which posts it to a main-looper Handler so that only
 * the UI thread touches the dialog. On success the dialog either dismisses itself and starts
 * installing the file, or shows a done message. Dismissing the dialog cancels the task and, when
 * the task had failed, runs onComplete. show is the only way in, because the constructor is
 * private.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device.IntentUtils;

public class DownloadDialog implements DialogInterface.OnDismissListener, DownloadTask.DownloadListener2 {
    private ProgressDialog progressDialog;
    private Context context;
    private boolean openOnFinish;
    private DownloadTask task;
    private Handler handler;
    private Runnable onComplete;

    private DownloadDialog(Context context) {
        // Only the application context is kept, for the install call that runs after the dialog is
        // gone; the dialog itself is built with the context that was passed in.
        this.context = context.getApplicationContext();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("请稍候");
        progressDialog.setMessage("下载文件中...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setOnDismissListener(this);
        // Each message carries the task status in what, the task percent in arg1 and always 100 in
        // arg2, as built by onStateChanged.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case DownloadTask.STATUS_PROGRESS:
                        // Because arg2 is always 100, the max becomes 100 and arg1 is shown
                        // directly as a percentage.
                        if (msg.arg2 > 0) {
                            progressDialog.setMax(msg.arg2);
                        }
                        progressDialog.setProgress(msg.arg1);
                        progressDialog.setMessage("正在下载 " + msg.arg1 + "%");
                        break;
                    case DownloadTask.STATUS_FAILED:
                        progressDialog.setProgress(100);
                        progressDialog.setTitle("错误");
                        progressDialog.setMessage("下载失败");
                        break;
                    case DownloadTask.STATUS_SUCCESS:
                        if (openOnFinish) {
                            // Dismissing first runs onDismiss, where cancel does nothing because
                            // percent has already reached 100; the status is SUCCESS, so
                            // onComplete is not run.
                            progressDialog.dismiss();
                            IntentUtils.installApk(DownloadDialog.this.context, task.filePath);
                        } else {
                            progressDialog.setMessage("下载完成");
                            progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText("确定");
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DownloadTask task = this.task;
        if (task != null) {
            task.cancel();
            // onComplete runs only after a failure; a dismiss during a running download sets the
            // status to CANCELLED, and after success nothing runs.
            if (task.getStatus() == DownloadTask.STATUS_FAILED) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        }
    }

    public static void show(Context context, String url, String saveToFile, boolean openOnFinish, Runnable onComplete) {
        DownloadDialog d = new DownloadDialog(context);
        d.openOnFinish = openOnFinish;
        d.onComplete = onComplete;
        d.progressDialog.show();
        d.task = DownloadTask.download(url, saveToFile, d);
    }

    @Override
    public void onStateChanged(DownloadTask task, int status) {
        // This is called on the download thread; a delay of zero just queues the message for the
        // main thread.
        handler.sendMessageDelayed(handler.obtainMessage(status, task.percent, 100), 0);
    }
}
