package app.download;

import app.file.FileUtils;
import app.file.LogUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * store and manage the DownloadWorker
 * 
 */
public class DownloadManager {

	private static final int MAX_THREADS = 2;

	private static volatile DownloadManager instance;

	private static final Object lock = new Object();

	private ArrayList<DownloadWorker> workers;
	private ExecutorService executor;

	/**
	 * Private Constructor
	 */
	private DownloadManager() {
		workers = new ArrayList<DownloadWorker>();
		// At most two downloads run at once; further workers wait in the executor queue.
		executor = Executors.newFixedThreadPool(MAX_THREADS);
	}

	/**
	 * get the single instance
	 * 
	 * @return the DownloadManager
	 */
	public static DownloadManager getInstance() {

		// Double-checked locking; the field is volatile so other threads never see a partly built
		// instance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Put task into the worker list and start downloading it
	 * 
	 * @param task
	 *            the task to download
	 */
	public void enqueue(DownloadTask task) {
		if (task == null) {
			return;
		}

		synchronized (workers) {
			// 尝试根据url取出已有的worker对象
			DownloadWorker worker = findWorker(task.getUrl());

			if (worker == null) {
				// 创建新的worker
				worker = new DownloadWorker(task);
			}

			// Only a worker whose task is not currently downloading is added and submitted.
			if (!worker.task.isDownloading()) {
				task.setState(DownloadTask.STATE_QUEUED);
				workers.add(worker);
				executor.submit(worker);
			}
		}
	}

	/**
	 * 取消该任务的下载
	 * 
	 * @param task
	 *            the task to cancel
	 */
	public void cancel(DownloadTask task) {
		if (task == null || workers.isEmpty()) {
			return;
		}

		synchronized (workers) {
			for (DownloadWorker worker : workers) {
				// Tasks are matched by identity, not by URL.
				if (worker.task == task) {
					// Stopping only clears a flag; the download ends at its next progress callback.
					worker.stop();
					return;
				}
			}
		}
	}

	/**
	 * 取消所有任务
	 */
	public void cancelAll() {
		// Workers are taken out of the list as they are stopped.
		synchronized (workers) {
			while (!workers.isEmpty()) {
				// 关闭worker中的downloader
				workers.remove(0).stop();
			}
		}
	}

	/**
	 * 根据url查找对应的worker
	 * 
	 * @param url
	 *            the download url
	 * @return the worker, or null if not found
	 */
	public DownloadWorker findWorker(String url) {
		synchronized (workers) {
			for (DownloadWorker worker : workers) {

				// Null workers and workers without a task are skipped.
				final DownloadTask task = worker == null ? null : worker.task;
				if (task == null) {
					continue;
				}

				// 找到与url对应的任务
				if (StringUtils.isEqual(task.getUrl(), url)) {
					return worker;
				}
			}
		}
		return null;
	}

	/**
	 * get the task with the given url
	 * 
	 * @param url
	 *            the download url
	 * @return the task, or null if not found
	 */
	public DownloadTask getTask(String url) {
		final DownloadWorker worker = findWorker(url);
		if (worker != null) {
			return worker.task;
		}

		return null;
	}

	// #region Class DownloadWorker
	/**
	 * 开始新任务后启动下载线程
	 */
	private class DownloadWorker implements Runnable {

		/** 下载的任务 */
		private DownloadTask task;

		private volatile boolean running = false;

		/**
		 * Constructor
		 * 
		 * @param task
		 *            the task to download
		 */
		public DownloadWorker(DownloadTask task) {
			// Running from construction, so a worker stopped before it starts still begins
			// downloading and cancels at its first progress callback.
			this.running = true;
			this.task = task;
		}

		@Override
		public void run() {

			// Tasks that are already finished are removed without downloading again.
			if (task.isFinished()) {
				synchronized (workers) {
					workers.remove(this);
				}
				running = false;
				return;
			}

			task.setState(DownloadTask.STATE_DOWNLOADING);

			// 构造FileDownloader.ProgressListener对象并实现其onProgress方法
			final FileDownloader downloader = new FileDownloader();

			int ret = downloader.download(task.getUrl(), task.getPath(),
					new FileDownloader.ProgressListener() {

						@Override
						public void onProgress(int progress) {

							// Progress callbacks are the only point where a stop request reaches
							// the downloader.
							if (!running) {
								// invoke download stop method
								downloader.cancel();
							} else {
								// 设置进度
								task.setProgress(progress);
								complete(task);
							}
						}
					});

			// Any non-zero code, including a cancelled download, deletes the file and marks the
			// task failed.
			if (ret == 0) {
				task.setState(DownloadTask.STATE_FINISHED);
				complete(task);
			} else {
				LogUtils.error("download file fail" + ret);
				FileUtils.deleteFile(task.getPath());
				// 下载失败
				task.setState(DownloadTask.STATE_FAILED);
				complete(task);
			}

			synchronized (workers) {
				workers.remove(this);
			}
		}

		public void stop() {
			running = false;
		}

		public void complete(DownloadTask task) {

			LogUtils.getCallerInfo();

			// At 100 percent the task is marked finished here, and notifyStateChanged then
			// releases its callback, so the notify after download returns reaches no listener.
			if (100 == task.getProgress()) {
				task.setState(DownloadTask.STATE_FINISHED);
			}

			task.notifyStateChanged();
		}

	}

	// #endregion
}
