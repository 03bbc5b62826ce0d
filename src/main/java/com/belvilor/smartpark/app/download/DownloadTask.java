/*
 * Holds one download's URL, target path, percentage and status, and passes status changes to a
 * single listener.
 */
package com.belvilor.smartpark.app.download;

public class DownloadTask {
    /**
     * Status codes; a new task starts at STATUS_WAITING.
     */
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_WAITING = 4;

    private String url;
    private String path;
    private int progress;
    private int status;
    private StatusListener listener;

    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
        this.status = STATUS_WAITING;
    }

    /**
     * Stores the percentage only; status changes go through setStatus or the manager's finish.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompleted() {
        return STATUS_COMPLETED == status;
    }

    public boolean isDownloading() {
        return STATUS_DOWNLOADING == status;
    }

    /**
     * After a completed or failed report the listener is cleared, so each listener hears at most
     * one terminal status and later calls do nothing until setListener is called again.
     */
    public void notifyListener() {
        if (null != listener) {
            listener.onStatusChanged(this, status);
            if (isCompleted() || status == STATUS_FAILED) {
                this.listener = null;
            }
        }
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public interface StatusListener {
        void onStatusChanged(DownloadTask downloadTask, int status);
    }
}
