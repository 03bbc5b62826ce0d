/*
 * Downloads one URL to a file on a background thread started by download, and reports progress,
 * success or failure to a listener from that thread. run opens the request and picks a path under
 * external storage when none is given. It then reads 100 KB chunks and writes each one at the
 * current offset until percent reaches 100, the stream ends short, or cancel clears the running
 * flag. The status is shared across threads through atomics; once it is CANCELLED, updateStatus
 * drops every later report.
 */
package app.net;

import android.text.TextUtils;

import app.Logger;
import app.device.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask implements Runnable {
    public static final int STATUS_PROGRESS = 0;

    public static final int STATUS_FAILED = 1;

    public static final int STATUS_SUCCESS = 2;

    public static final int STATUS_CANCELLED = 10;

    public long totalBytes;

    public long downloadedBytes;

    public String url;

    public String filePath;

    public int percent;

    /**
     * Set to true at the start of run and to false at its end or by cancel; the read loop stops as
     * soon as it becomes false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private AtomicInteger status = new AtomicInteger(STATUS_PROGRESS);
    private DownloadListener2 listener;
    /**
     * Volatile because cancel closes the response from the caller's thread while run reads it;
     * closeResponse is synchronized so that only one caller closes and clears it.
     */
    private volatile DownloadResponse response;

    public interface DownloadListener2 {
        void onStateChanged(DownloadTask task, int status);
    }

    private DownloadTask(String url, String filePath, DownloadListener2 listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    public static DownloadTask download(String url, String filePath, DownloadListener2 listener) {
        return new DownloadTask(url, filePath, listener).start();
    }

    private synchronized void closeResponse() {
        if (response != null) {
            try {
                response.connection.getInputStream().close();
                response.connection.disconnect();
            } catch (Exception e) {

            }
            response = null;
        }
    }

    private DownloadTask start() {
        new Thread(this).start();
        return this;
    }

    public int getStatus() {
        return status.get();
    }

    @Override
    public void run() {
        running.set(true);
        Logger.trace("SPHttpDownload url=%s", url);
        DownloadResponse resp = HttpClient.openWithRange(url, 0, 0, 0);
        response = resp;
        if (resp.isSuccessful()) {
            if (TextUtils.isEmpty(this.filePath)) {
                // String.valueOf turns a missing file name into the text "null", and getName
                // strips any directory part from the name the server sent.
                this.filePath = FileUtils.getExternalStoragePath() + "/secdownloads/" + new File(String.valueOf(resp.fileName)).getName();
            }
            totalBytes = resp.contentLength;
            downloadedBytes = 0;
            // Starting at -1 makes the following updateStatus(PROGRESS, 0) count as a change, so
            // the listener hears 0 once; the loop condition percent >= 0 then holds.
            percent = -1;
            updateStatus(STATUS_PROGRESS, 0);
            try {
                File dstFile = new File(filePath);
                // Any old file is removed and an empty one is created, so that chunks written by
                // offset start from an empty file.
                dstFile.delete();
                dstFile.getParentFile().mkdirs();
                dstFile.createNewFile();
                InputStream inputStream = resp.connection.getInputStream();
                byte buffer[] = new byte[100 * 1024];
                // The loop body is empty because readChunk does the work; it returns false only
                // when the stream ends before totalBytes.
                while (running.get() && percent >= 0 && percent < 100 && readChunk(inputStream, dstFile, buffer)) {
                }
                if (percent == 100) {
                    updateStatus(STATUS_SUCCESS, 100);
                } else if (running.get()) {
                    updateStatus(STATUS_FAILED, percent);
                }
            } catch (Exception e) {
                Logger.info(e);
                updateStatus(STATUS_FAILED, percent);
            }
        } else {
            updateStatus(STATUS_FAILED, percent);
        }
        closeResponse();
        running.set(false);
    }

    /**
     * Has an effect only while run is active and below 100 percent. Closing the response can make
     * a blocked read throw; run catches that, but updateStatus ignores the failure because the
     * status is already CANCELLED.
     */
    public void cancel() {
        if (running.get() && percent < 100) {
            running.set(false);
            status.set(STATUS_CANCELLED);
            closeResponse();
        }
    }

    /**
     * A new status is reported once, when it changes. Repeated PROGRESS reports fire only when the
     * percent differs: reports of 30, 30 and 31 give two callbacks. this.percent is updated only
     * on repeated PROGRESS reports.
     */
    private void updateStatus(int sts, int percent) {
        if (status.get() == STATUS_CANCELLED) {
            return;
        }
        if (status.get() != sts) {
            status.set(sts);
            if (listener != null) listener.onStateChanged(this, sts);
        } else if (sts == STATUS_PROGRESS && this.percent != percent) {
            this.percent = percent;
            if (listener != null) listener.onStateChanged(this, STATUS_PROGRESS);
        }
    }

    private boolean readChunk(InputStream inputStream, File dstFile, byte[] buffer) throws Exception {
        // A positive count is written and counted. End of stream (-1) counts as completion when
        // the length is unknown or all bytes have arrived, and otherwise returns false so that run
        // reports failure. A read of 0 just continues.
        int count = inputStream.read(buffer);
        if (count > 0) {
            // The file is reopened for each chunk in "rwd" mode, which writes content updates
            // synchronously to the storage device.
            RandomAccessFile rf = new RandomAccessFile(dstFile, "rwd");
            try {
                rf.seek(downloadedBytes);
                rf.write(buffer, 0, count);
            } finally {
                rf.close();
            }
            downloadedBytes += count;
            if (totalBytes > 0 && downloadedBytes >= totalBytes) {
                updateStatus(STATUS_PROGRESS, 100);// 下载完成
            } else {
                // Example: 250000 of 1000000 bytes gives 100 * 250000 / 1000000 = 25. An unknown
                // length reports 0 until the end of the stream.
                updateStatus(STATUS_PROGRESS, totalBytes > 0 ? (int) (100L * downloadedBytes / totalBytes & 0xff) : 0);
            }
        } else if (count == -1 && (totalBytes < 1 || downloadedBytes >= totalBytes)) {
            updateStatus(STATUS_PROGRESS, 100);// 下载完成
        } else if (count == -1) {
            return false;
        }
        return true;
    }

}
