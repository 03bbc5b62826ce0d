/*
 * Takes a camera snapshot, either by asking the device through the HTTP API or by saving the
 * player view's current frame as a timestamped JPEG. startSnap stores the camera id, tag and
 * manual flag in fields, then picks the route. The local route goes through a main-looper Handler
 * that reads those fields when it runs, so a second startSnap before that replaces them. A saved
 * frame becomes a SnapFile row, is scanned into the media store and is announced with flag 4001.
 * release cancels the request, drops queued messages and clears the view.
 */
package com.belvilor.smartpark.camera.snap;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.AllPlayerController;

import app.file.LogUtils;
import app.http.client.listener.HttpListener;
import com.hjq.http.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class HttpSnapper extends ContextWrapper {
    private final int MSG_SNAP = 101;
    private final int MSG_TOAST = 102;

    private Handler handler;
    private PostRequest snapRequest;

    private Context context;
    private AllPlayerController snapView;
    private String cameraId;
    private String snapTag;
    private boolean manualSnap;
    private String devId;

    public HttpSnapper(Context base, AllPlayerController snapView) {
        super(base);
        // Bound to the main looper, so snapshots and toasts run on the UI thread whatever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MSG_SNAP == msg.what) {
                    // Uses the field values present when the message is handled, not those present
                    // when it was sent.
                    snapAndRecord(HttpSnapper.this.snapView, cameraId, manualSnap);
                } else if (MSG_TOAST == msg.what) {
                    showToast((String) msg.obj);
                }
            }
        };
        this.context = base;
        this.snapView = snapView;
    }

    public void release() {
        if (snapRequest != null) {
            snapRequest.cancel();
        }
        if (handler != null) {
            // Passing null removes every pending snap and toast message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
        snapView = null;
    }

    public void showToast(String ret) {
        ToastUtils.showToast(this, ret);
    }

    public void startSnap(String cameraId, String snapTag, boolean manualSnap) {
        this.cameraId = cameraId;
        this.snapTag = snapTag;
        this.manualSnap = manualSnap;

        // Only automatic snaps can go to the device, and only when the stored "user_snap_setting"
        // flag is true (default false); manual snaps are always taken from the player.
        if (!manualSnap && PreferenceStore.getInstance().getBoolean("user_snap_setting", false)) {
            snapByDevice(cameraId);
        } else {
            sendSnapMessage(cameraId);
        }
    }

    public void snapByDevice(String cameraId) {
        // The base context is cast to LifecycleOwner, so the snapper must be built with one or
        // this throws ClassCastException.
        snapRequest = BelvilorApi.getInstance().devSnap(
            (LifecycleOwner) context, cameraId, new HttpListener<BaseBean>() {
                @Override
                public void onSucceed(BaseBean resp) {
                    // A null response shows no toast; otherwise the response's success flag picks
                    // the text, posted through the handler so the toast appears on the main
                    // thread.
                    if (null != resp) {
                        if (resp.isSuccess()) {
                            Message msg = handler.obtainMessage(MSG_TOAST);
                            msg.obj = getString(R.string.module_snap_success_toast);
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage(MSG_TOAST);
                            msg.obj = getString(R.string.module_snap_fail_toast);
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // Request errors are only logged; the user sees no toast.
                    ErrorCodeMapper.getInstance().logException(e);
                }
            });
    }

    public void recordSnapTagged(Context context, String cameraId, long snapTime, String fileName) {
        // 记录抓图到本地数据库
        SnapFile snapFile = new SnapFile(AppConfig.getSharedInstance().getId(), cameraId);
        snapFile.setSnapTime(snapTime);
        snapFile.setFilePath(fileName);
        // The tag comes from the last startSnap call, not from a parameter.
        snapFile.setTag(snapTag);
        snapFile.save();

        // 扫描文件，使其显示到系统相册的相册里
        FileUtil.scanMediaFile(fileName, context);

        // 通知UI刷新
        MessageSender.sendFlag(4001, true);
    }

    public void postTask(final String cameraId, final Runnable task) {
        // Runs the task on the main thread through the same handler that carries snap messages.
        handler.post(task);
    }

    private void sendFailMessage(boolean needPermissions, int errno) {
        Message msg = handler.obtainMessage();
        if (needPermissions) {
            msg.obj = getString(R.string.module_snap_permission_denied);
        } else {
            msg.obj = ErrorCodeMapper.getInstance().getErrorMessage(0, errno);
        }
        msg.what = MSG_TOAST;
        handler.sendMessage(msg);
    }

    public void sendSnapMessage(String cameraId) {
        handler.sendEmptyMessage(MSG_SNAP);
    }

    public void snapAndRecord(AllPlayerController snapView, String cameraId, boolean manualSnap) {
        String fName = null;
        // Tracks whether the frame was written, so the catch deletes the file only when no
        // snapshot was taken and keeps a saved image if recording it failed afterwards.
        boolean snapped = false;
        try {
            long snapTime = System.currentTimeMillis();
            fName = createSnapFile(); // 创建抓图文件名
            LogUtils.debug(new String[]{"snap file Name: " + fName});
            // A null snapView, as after release, throws here; the catch then deletes the empty
            // file because snapped is still false.
            snapped = snapView.snapShot(fName);
            if (snapped) {
                if (manualSnap) {
                    recordSnap(this, cameraId, snapTime, fName);
                } else {
                    recordSnapTagged(this, cameraId, snapTime, fName);
                }

                ToastUtils.showToast(this, getString(R.string.module_snap_success_toast));
            } else {
                // Removes the empty file created by createSnapFile, so a failed attempt leaves no
                // zero-byte image.
                new File(fName).delete();
                ToastUtils.showToast(this, getString(R.string.module_snap_fail_toast));
            }
        } catch (Exception e) {
            if (fName != null && !snapped) {
                new File(fName).delete();
            }
            LogUtils.logException(e);
        }
    }

    /**
     * 创建抓图文件
     *
     * @return 抓图文件路径
     */
    public String createSnapFile() {
        // Read again here, so the time in the file name can differ by a few milliseconds from the
        // snapTime stored in the record.
        long snapTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory()); //sd card目录
        sb.append("/");
        sb.append("com.belvilor.newsteel"); //app指定目录
        sb.append("/");
        sb.append("image/"); //app指定目录
        //判断文件夹是否存在
        File folder = new File(sb.toString());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp gives names of Snap_ plus 17 digits plus .jpg; two snaps in
        // the same millisecond share a name, and the delete below discards the older file.
        sb.append("Snap_").append(DateUtils2.format(new Date(snapTime), "yyyyMMddHHmmssSSS"))
            .append(".jpg");
        File fImage = new File(sb.toString());
        if (fImage.exists()) {
            fImage.delete();
        }
        try {
            // An IOException is only printed; the path is returned either way.
            fImage.createNewFile();
        } catch (IOException e) {
            System.out.println("exception =" + e.toString());
        }
        return fImage.getPath();
    }

    // 记录抓图到本地数据库
    public void recordSnap(Context context, String cameraId, long snapTime, String fName) {
        SnapFile snapFile = new SnapFile(AppConfig.getSharedInstance().getId(), cameraId);
        snapFile.setSnapTime(snapTime);
        snapFile.setFilePath(fName);
        // Same record as recordSnapTagged; manual and automatic snaps differ only in which method
        // snapAndRecord calls.
        snapFile.setTag(snapTag);
        snapFile.save();

        // 扫描文件，使其显示到系统相册的相册里
        FileUtil.scanMediaFile(fName, context);

        // 通知UI刷新
        MessageSender.sendFlag(4001, true);
    }
}
