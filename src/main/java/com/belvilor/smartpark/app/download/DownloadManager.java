/*
 * Runs file downloads on a fixed pool of two threads behind a process-wide singleton. enqueue
 * wraps each DownloadTask in a DownloadWorker, keeps the worker in a shared list and submits it,
 * and a URL already in the list is not queued twice. Each worker drives a Downloader, copies the
 * percentage into the task, reports through the task's listener and removes itself from the list
 * when done. Every list access locks the manager's monitor, and cancelling only clears a worker's
 * flag, which the transfer notices at its next progress callback.
 */
package com.belvilor.smartpark.app.download;

import com.belvilor.smartpark.utils.FileUtil;

import app.device.StringUtils;
import app.file.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * 最大下载线程数
     **/
    private static final int MAX_THREADS = 2;
    // 单例模式下锁对象
    private static final Object lock = new Object();

    // 单例引用
    private static volatile DownloadManager instance;

    /**
     * Workers that are queued or running, matched by URL in findWorker and by task identity in
     * cancelTask; touched only while holding the manager's monitor.
     */
    private ArrayList<DownloadWorker> tasks = new ArrayList<>();

    /**
     * With two threads, a third enqueued task waits in the executor queue with status WAITING
     * until a thread frees up.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);

    private DownloadManager() {

    }

    /**
     * 获取单例类对象
     */
    public static DownloadManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads that both saw null from each
        // creating one.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    public synchronized void enqueue(DownloadTask task) {
        if (task == null) {
            return;
        }

        // A task whose URL is already held is dropped, so the object passed in is not the one that
        // gets updated; findTask returns the held one.
        DownloadWorker worker = findWorker(task.getUrl());
        if (worker == null) {
            task.setStatus(DownloadTask.STATUS_WAITING);
            worker = new DownloadWorker(task);
            tasks.add(worker);
            executor.submit(worker);
        }
    }

    public synchronized void cancelTask(DownloadTask task) {
        if (task == null || tasks.isEmpty()) {
            return;
        }

        Iterator<DownloadWorker> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            DownloadWorker worker = taskIterator.next();
            // Compared by reference, so a different task object with the same URL is not
            // cancelled.
            if (worker.task == task) {
                // stop only clears the flag; since the worker leaves the list here, its own
                // removal at the end of run finds nothing.
                worker.stop();
                taskIterator.remove();
                break;
            }
        }
    }

    public synchronized void cancelAll() {
        while (!tasks.isEmpty()) {
            DownloadWorker task = tasks.remove(0);
            task.stop();
        }
    }

    public synchronized DownloadWorker findWorker(String url) {
        Iterator<DownloadWorker> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            DownloadTask task = null;
            DownloadWorker worker = taskIterator.next();
            if (worker != null) {
                task = worker.task;
            }

            if (task != null && StringUtils.isEqual(task.getUrl(), url)) {
                return worker;
            }
        }
        return null;
    }

    public DownloadTask findTask(String url) {
        DownloadWorker worker = findWorker(url);
        if (worker != null) {
            return worker.task;
        }
        return null;
    }

    private class DownloadWorker implements Runnable {

        private DownloadTask task;
        private volatile boolean active = false;

        public DownloadWorker(DownloadTask task) {
            this.active = true;
            this.task = task;
        }

        public void run() {
            // A task already completed when its turn comes is not downloaded again; the worker
            // just leaves the list.
            if (this.task.isCompleted()) {
                synchronized (DownloadManager.this) {
                    tasks.remove(this);
                }
                this.active = false;
                return;
            }

            this.task.setStatus(DownloadTask.STATUS_DOWNLOADING);
            final Downloader downloader = new Downloader();

            int downloadResult = downloader.download(this.task.getUrl(), this.task.getPath(),
                    new Downloader.ProgressListener() {
                        public void onProgress(int progress) {
                            // This is where stop takes effect: the next progress callback cancels
                            // the Downloader, whose read loop then exits and returns the cancel
                            // code.
                            if (!DownloadWorker.this.active) {
                                downloader.cancel();
                                return;
                            }
                            DownloadWorker.this.task.setProgress(progress);
                            // Called on every step; once progress reaches 100 the task is marked
                            // completed and its listener is notified and dropped, so the finish
                            // after a successful return notifies no one.
                            DownloadWorker.this.finish(task);
                        }
                    });

            if (downloadResult == 0) {
                task.setStatus(DownloadTask.STATUS_COMPLETED);
                finish(task);
            } else {
                LogUtils.error("download file fail" + downloadResult);
                // Cancellation also lands in this branch because it returns a non-zero code, so
                // the partial file is removed and the task is marked failed.
                FileUtil.deleteFile(task.getPath());
                task.setStatus(DownloadTask.STATUS_FAILED);
                finish(task);
            }
            synchronized (DownloadManager.this) {
                tasks.remove(this);
            }
        }

        public void stop() {
            this.active = false;
        }

        public void finish(DownloadTask task) {
            LogUtils.getCallerInfo();
            // 进度达到100时视为下载完成
            if (100 == task.getProgress()) {
                task.setStatus(DownloadTask.STATUS_COMPLETED);
            }
            task.notifyListener();
        }
    }
}
