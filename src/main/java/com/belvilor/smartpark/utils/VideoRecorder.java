/*
 * Times one recording session for a camera and files the finished clip. start clears the temp
 * directory, zeroes the tick count, stamps the start time and launches a one-second repeating
 * timer that reports formatted elapsed time to the callback. stop stamps the end time and disposes
 * of the timer. saveVideo, called directly or through complete, and saveLatestTempVideo each copy
 * a clip into the video directory, clear the temp directory and store a JSON record under the file
 * name. They also trigger a media scan and toast the outcome.
 */
package com.belvilor.smartpark.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.preference.PreferenceStore;

import app.date.DateUtils;
import app.file.LogUtils;
import app.timer.RepeatingTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频保存帮助类
 */
public class VideoRecorder {

    private static final String TAG = "VideoUtilClass";

    private RepeatingTask timer; // 计时

    /**
     * May be null, in which case ticks are only counted.
     */
    private VideoCallback listener; // 回调接口

    private String cameraId; // 摄像头id

    private String cameraName; // 摄像头名字

    private Context context;

    /**
     * Counts timer ticks, about one per second. start() resets it, and it also sets the
     * length in the saved record.
     */
    private int duration; // 时长，单位：秒

    private String videoDir; // 保存mp4的位置

    private String tempDir; // 临时文件的位置

    /**
     * Wall-clock milliseconds: start sets startTime and stop sets endTime, and both go into the
     * saved record as strings.
     */
    private long startTime;

    private long endTime;

    private void setEndTime() {
        long videoEndTime = System.currentTimeMillis();
        endTime = videoEndTime;
    }

    private void setStartTime() {
        long videoStartTime = System.currentTimeMillis();
        startTime = videoStartTime;

    }

    public VideoRecorder(String camId, String name, Context ctx, VideoCallback callback) {
        // The timer runs on the app executor's handler. onTick reports the count before
        // incrementing it, so the first tick shows zero and after n ticks duration is n.
        timer = new RepeatingTask(AppComponent.getAppExecutor().getHandler()) {
            @Override
            protected void onTick() {
                if (listener != null) {
                    String strTime = DateUtils.formatDuration(duration);
                    listener.onTick(strTime);
                }
                duration ++;
            }

            @Override
            protected long getIntervalMillis() {
                return 1000;
            }
        };
        context = ctx;
        cameraId = camId;
        cameraName = name;
        listener = callback;
    }

    public void start(){
        // Temp files left from an earlier session are removed before the count restarts, so
        // saveLatestTempVideo does not pick up an old file.
        clearDirectory(getTempDir());
        duration = 0;
        setStartTime();
        timer.launch(false);
    }

    /**
     * Ends a recording that the player stopped and saves the clip it reports having written.
     */
    public void complete(String videoPath) {
        // stop runs first so the end time and final tick count are fixed before saveVideo writes
        // them into the record.
        stop();
        saveVideo(videoPath);
    }

    public void stop(){
        setEndTime();
        timer.dispose();
    }

    /**
     * 清空文件夹
     */
    private void clearDirectory(String path) {
        File file = new File(path);
        // Only direct entries are deleted, and File.delete fails on a non-empty subdirectory, so
        // nested contents stay. A path that is not a directory, including an empty one, is
        // ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 保存视频
     * @param videoPath 视频文件路径
     */
    public void saveVideo(String videoPath){
        File video = new File(videoPath);
        if (video.exists()) {
            // The clip needs at least 6 ticks. For example, stopping after 5 ticks leaves duration
            // at 5, shows the minimum-length toast and keeps the source file.
            if (duration < 6) {
                ToastUtils.showToast(context, context.getString(R.string.module_video_time_least_five));
                return;
            }

            String newPath = getVideoDir() + "/" + video.getName();
            // A second copy is tried only when the first left no target file. The existence check
            // that follows then decides between the success path and the save-failed toast.
            copyFile(videoPath, newPath);
            File of = new File(newPath);
            if (!of.exists()) {
                copyFile(videoPath, newPath);
            }
            File nf = new File(newPath);
            if (nf.exists()) {
                // The temp directory is cleared only after the copy is confirmed, so a failed save
                // leaves the temp files in place.
                clearDirectory(getTempDir());
                // 添加到视频列表
                String videoCache = buildRecordInfo(newPath);
                // The record is keyed by the bare file name, so a later clip with the same name
                // replaces the earlier record.
                PreferenceStore.getInstance().putString(video.getName(), videoCache);
                //更新多媒体 数据库
                FileUtil.scanMediaFile(newPath, context);
                ToastUtils.showToast(context, context.getString(R.string.module_video_success_toast));
            } else {
                ToastUtils.showToast(context, context.getString(
                        R.string.module_file_io_error_save_failed));
            }
        } else {

            ToastUtils.showToast(context,
                    context.getString(R.string.module_path_none_file_video_failed));
        }
    }

    /**
     * 保存最新的缓存视频
     */
    public void saveLatestTempVideo() {
        File tempDir = new File(getTempDir());
        File[] tempFiles = tempDir.listFiles();
        if (tempFiles != null && tempFiles.length > 0) {
            // The same 6-tick minimum as saveVideo, checked before any file is chosen.
            if (duration < 6) {
                ToastUtils.showToast(context, context.getString(R.string.module_video_time_least_five));
                return;
            }

            File versionFile = null;
            for (int i = 0; i < tempFiles.length; i++) {
                // Keeps the last entry, in listFiles order, whose name does not end in "hwbk";
                // listFiles guarantees no order. If every entry has that ending, the
                // stabilize-failure toast is shown.
                if (!tempFiles[i].getName().endsWith("hwbk")) {
                    versionFile = tempFiles[i];
                }
            }
            if (versionFile != null) {
                String videoPath = versionFile.getPath();
                String newPath = getVideoDir() + "/" + versionFile.getName();
                copyFile(videoPath, newPath);
                File of = new File(newPath);
                if (!of.exists()) {
                    copyFile(videoPath, newPath);
                }
                File nf = new File(newPath);
                if (nf.exists()) {
                    clearDirectory(getTempDir());
                    // 添加到视频列表
                    String videoCache = buildRecordInfo(newPath);

                    PreferenceStore.getInstance().putString(versionFile.getName(), videoCache);
                    //更新多媒体 数据库
                    FileUtil.scanMediaFile(newPath, context);
                    ToastUtils.showToast(context, context.getString(R.string.module_video_success_toast));
                } else {
                    ToastUtils.showToast(context, context.getString(
                            R.string.module_file_io_error_save_failed));
                }
            } else {
                ToastUtils.showToast(context, context.getString(
                        R.string.module_path_none_file_video_failed_stabilize));
            }
        } else {

            ToastUtils.showToast(context,
                    context.getString(R.string.module_path_none_file_video_failed));
        }
    }

    /**
     * 获取本地存储，临时文件地址
     */
    public String getTempDir() {
        // The path is built once and cached. When mkdirs fails, "" is stored, and isEmpty makes
        // the next call try again. Example: a root of /storage/emulated/0 with
        // recordUsageAgreement() returning u1 gives
        // /storage/emulated/0/DCIM/com.belvilor.newsteel/u1/temp, because getPath drops the trailing
        // slash.
        if (TextUtils.isEmpty(tempDir)) {
            StringBuffer buffer =  new StringBuffer()
                    .append(Environment.getExternalStorageDirectory())
                    .append("/DCIM/")
                    .append("com.belvilor.newsteel")
                    .append("/")
                    .append(AppConfig.getSharedInstance().recordUsageAgreement())
                    .append("/")
                    .append("temp/");
            File file = new File(buffer.toString());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    tempDir = file.getPath();
                } else {
                    tempDir = "";
                }
            } else {
                tempDir = file.getPath();
            }
        }
        return tempDir;
    }

    /**
     * 获取本地视频存储地址
     */
    public String getVideoDir() {
        // Built and cached like getTempDir but ending in a video folder; a failed mkdirs stores
        // "", so the next call tries again.
        if (TextUtils.isEmpty(videoDir)) {
            StringBuffer buffer =  new StringBuffer()
                    .append(Environment.getExternalStorageDirectory())
                    .append("/DCIM/")
                    .append("com.belvilor.newsteel")
                    .append("/")
                    .append(AppConfig.getSharedInstance().recordUsageAgreement())
                    .append("/")
                    .append("video/");
            File file = new File(buffer.toString());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    videoDir = file.getPath();
                } else {
                    videoDir = "";
                }
            } else {
                videoDir = file.getPath();
            }
        }
        return videoDir;
    }

    /**
     * 录像保存信息
     */
    private String buildRecordInfo(String url) {

        JSONObject jsonObject = new JSONObject();

        try {
            // startTime and endTime are epoch milliseconds and time is the tick count, all stored
            // as strings. For example, 7 ticks gives "time":"7" next to the copied file's path in
            // "url". On a JSON error the caller stores "" as the record.
            jsonObject.put("cameraId", cameraId);
            jsonObject.put("cameraName", cameraName);
            jsonObject.put("startTime", String.valueOf(startTime));
            jsonObject.put("endTime", String.valueOf(endTime));
            jsonObject.put("time", String.valueOf(duration));
            jsonObject.put("url", url);
            LogUtils.info(TAG, jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logException(e);
            return "";
        }

    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // Does nothing when the source does not exist. On an exception the error is logged and a
        // partly written target is deleted, so callers check the target file. Copies 1444 bytes
        // at a time and prints the running total after each chunk.
        boolean targetOpened = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    targetOpened = true;
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            if (targetOpened) {
                new File(newPath).delete();
            }
        }

    }

    /**
     * 录制视频回调
     */
    public interface VideoCallback {
        /**
         * Receives the elapsed time already formatted by DateUtils.formatDuration, called from the
         * timer's handler.
         */
        void onTick(String mSecond); // s 时间
    }
}
