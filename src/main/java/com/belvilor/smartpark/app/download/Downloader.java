/*
 * Copies one URL to a file over a URLConnection, reporting whole-percent progress to a listener
 * and returning a numeric result code. download blocks the calling thread until the stream ends,
 * fails or is cancelled. cancel sets a volatile flag that the read loop checks before each read,
 * so it works from another thread or from inside the progress callback.
 */
package com.belvilor.smartpark.app.download;

import com.belvilor.smartpark.utils.FileUtil;

import app.core.common.util.IOUtils;
import app.device.StringUtils;
import app.file.LogUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    /** 连接超时时间 */
    public static final int CONNECT_TIMEOUT = 10000;

    /** 读取超时时间 */
    public static final int READ_TIMEOUT = 3000;

    /** 进度回调百分比 **/
    public static final int MAX_PROGRESS = 100;

    /** 最小进度步长 **/
    public static final int MIN_PROGRESS_STEP = 1;

    // 是否已经被取消
    private volatile boolean cancelled = false;

    /**
     * 文件下载
     *
     * @param url
     *            下载地址
     * @param saveFullPath
     *            文件保存路径（完整）
     * @param listener
     *            进度回调
     * @return 下载结果码，0 表示成功
     */
    public int download(String url, String saveFullPath, ProgressListener listener) {

        LogUtils.debug("url is: ", url, " | path is: ", saveFullPath);

        // Codes: -1 for empty arguments, 7200 with no mounted card, 7201 for
        // FileNotFoundException, 7203 for an unknown or zero length or a refused connection, 7204
        // for other errors, 7205 once cancelled.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(saveFullPath)) {
            return -1;
        }

        // sdcard不存在时，无法下载
        if (!FileUtil.isSdCardMounted()) {
            return 7200;
        }

        // 检查保存路径的父目录是否存在，不存在时创建
        FileUtil.createParentDir(saveFullPath);

        LogUtils.debug("download start");
        // Reset on each call, so one Downloader can be reused after a cancel.
        cancelled = false;
        FileOutputStream fos = null;
        InputStream is = null;

        int result = 0;
        try {
            URL connURL = new URL(url);
            // 打开连接
            URLConnection conn = connURL.openConnection();
            // 设置连接超时时间
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // 设置读取数据超时时间
            conn.setReadTimeout(READ_TIMEOUT);
            // 设置请求使用的过滤器为空，无需使用网络传输压缩过滤器，避免文件大小不一致问题
            conn.addRequestProperty("Accept-Encoding", "identity");

            conn.connect();

            long totalSize = conn.getContentLength();
            is = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length; this return still closes
            // the stream in finally but skips the cancel check at the end.
            if (totalSize <= 0) {
                return 7203;
            }

            fos = new FileOutputStream(saveFullPath);

            long currentSize = 0;
            int progress = 0;
            int oldProgress = 0;
            byte buffer[] = new byte[1024];

            while (true) {
                if (cancelled) {
                    LogUtils.debug("download Cancel");
                    FileUtil.deleteFile(saveFullPath);
                    break;
                }

                // progress first holds the byte count of this read, then is reused for the
                // percentage below.
                if (-1 == (progress = is.read(buffer))) {
                    break;
                }

                fos.write(buffer, 0, progress);
                currentSize += progress;
                if (null != listener) {
                    // 按1%步长推送进度信息
                    progress = (int) (currentSize * MAX_PROGRESS / totalSize);
                    if ((MAX_PROGRESS <= progress) || (MIN_PROGRESS_STEP <= (progress - oldProgress))) {
                        listener.onProgress(progress);
                        oldProgress = progress;
                    }
                }
            }

            if (!cancelled) {
                fos.flush();
            }
        } catch (FileNotFoundException e) {

            result = 7201;
            LogUtils.logException(e);
        } catch (ConnectException e) {
            result = 7203;
            LogUtils.logException(e);
        } catch (IOException e) {
            result = 7204;
            LogUtils.logException(e);
        } catch (Exception e) {
            result = 7204;
            LogUtils.logException(e);
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(is);

        }

        // Cancellation overrides any other code, including one set by an exception.
        if (cancelled) {
            result = 7205;
        }

        LogUtils.debug("download file finish");
        return result;
    }

    /**
     * 停止下载任务
     */
    public void cancel() {

        LogUtils.info("Enter");
        // Only sets the flag; the read loop notices it before its next read.
        cancelled = true;
    }

    public interface ProgressListener {
        public void onProgress(int progress);
    }
}
