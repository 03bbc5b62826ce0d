/*
 * Takes a snapshot of a camera shown in the VLC player, either by asking the device through the
 * SDK or by saving the player's current frame as a timestamped JPEG. startSnap stores the camera
 * id and manual flag in fields, then picks the route. The local route goes through a main-looper
 * Handler that reads those fields when it runs. A saved frame becomes an untagged SnapFile row, is
 * scanned into the media store and is announced with flag 4001. The device route reports its
 * outcome with flag 4002.
 */
package com.belvilor.smartpark.camera.snap;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.MessageSender;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.management.snapshot.SnapInfo;

import app.file.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.videolan.libvlc.media.VlcVideoPlayController;

public class VlcSnapper extends ContextWrapper {
    private final int MSG_SNAP = 101;
    private final int MSG_TOAST = 102;

    private Handler handler;
    private BelvilorSdk sdk = BelvilorSdk.getInstance();

    private String snapRequestId;
    private String pendingRequestId;

    private VlcVideoPlayController player;
    private String cameraId;
    private boolean manualSnap;

    public VlcSnapper(Context base, VlcVideoPlayController player) {
        super(base);
        // Bound to the main looper, so snapshots and toasts run on the UI thread whichever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MSG_SNAP == msg.what) {
                    // Uses cameraId and manualSnap as they are when the message is handled, so a
                    // later startSnap overrides an earlier one still queued.
                    snapAndRecord(VlcSnapper.this.player, cameraId, manualSnap);
                } else if (MSG_TOAST == msg.what) {
                    showToast((String) msg.obj);
                }
            }
        };
        this.player = player;
    }

    public void release() {
        sdk.cancelRequester(pendingRequestId);
        sdk.cancelRequester(snapRequestId);
        // Only the player reference is cleared; a snap still queued afterwards gets a null player,
        // which throws inside snapAndRecord's try and is only logged.
        player = null;
    }

    public void showToast(String ret) {
        ToastUtils.showToast(this, ret);
    }

    public void startSnap(String cameraId, boolean manualSnap) {
        this.cameraId = cameraId;
        this.manualSnap = manualSnap;

        // Only automatic snaps can go to the device, and only when the stored "user_snap_setting"
        // flag is true (default false); manual snaps always use the player.
        if (!manualSnap && PreferenceStore.getInstance().getBoolean("user_snap_setting", false)) {
            snapByDevice(cameraId);
        } else {
            sendSnapMessage(cameraId);
        }
    }

    public void snapByDevice(String cameraId) {
        SnapInfo snapInfo = new SnapInfo();
        snapInfo.setCameraId(cameraId);
        // The result picks both the toast text, posted through the handler so it shows on the main
        // thread, and the true or false sent with flag 4002.
        snapRequestId = sdk.getDevSnap(snapInfo, (isSuccess, errno, data) -> {
            if (isSuccess) {
                Message msg = handler.obtainMessage(MSG_TOAST);
                msg.obj = getString(R.string.module_snap_success_toast);
                handler.sendMessage(msg);
                MessageSender.sendFlag(4002, true);
            } else {
                Message msg = handler.obtainMessage(MSG_TOAST);
                msg.obj = getString(R.string.module_snap_fail_toast);
                handler.sendMessage(msg);
                MessageSender.sendFlag(4002, false);

            }
        });
    }

    public void recordSnapTagged(Context context, String cameraId, long snapTime, String fName) {
        // 记录抓图到数据库
        SnapFile snapFile = new SnapFile(AppConfig.getSharedInstance().getId(), cameraId);
        snapFile.setSnapTime(snapTime);
        snapFile.setFilePath(fName);
        // No tag is set, so snaps recorded here are stored without one.
        snapFile.save();

        // 扫描文件，使其显示到系统相册的相册里
        FileUtil.scanMediaFile(fName, context);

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

    public void snapAndRecord(VlcVideoPlayController player, String cameraId, boolean manualSnap) {
        try {
            long snapTime = System.currentTimeMillis();
            String fName = createSnapFile();
            LogUtils.debug(new String[]{"snap file Name: " + fName});
            // A false return deletes the empty file made by createSnapFile and shows the failure
            // toast.
            if (player.snapShot(fName)) {
                if (manualSnap) {
                    recordSnap(this, cameraId, snapTime, fName);
                } else {
                    recordSnapTagged(this, cameraId, snapTime, fName);
                }

                ToastUtils.showToast(this, getString(R.string.module_snap_success_toast));
            } else {
                new File(fName).delete();
                ToastUtils.showToast(this, getString(R.string.module_snap_fail_toast));
            }
        } catch (Exception e) {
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
		if(!folder.exists()){
			folder.mkdirs();
		}
		// The millisecond timestamp gives names of Snap_ plus 17 digits plus .jpg; a second snap
		// in the same millisecond deletes and replaces the first file.
		sb.append("Snap_").append(DateUtils2.format(new Date(snapTime), "yyyyMMddHHmmssSSS")).append(".jpg");
		File fImage = new File(sb.toString());
		if (fImage.exists()) {
			fImage.delete();
		}
        try {
            // An IOException is only printed; the path is returned either way.
            fImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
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
        snapFile.save();

        // 扫描文件，使其显示到系统相册的相册里
        FileUtil.scanMediaFile(fName, context);

        // 通知UI刷新
        MessageSender.sendFlag(4001, true);
    }
}
