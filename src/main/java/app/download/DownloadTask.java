package app.download;

/**
 * The download task
 *
 */
public class DownloadTask {

	// 下载失败
	public static final int STATE_FAILED = 0;
	// 取消下载
	public static final int STATE_CANCELED = 1;
	// 下载中
	public static final int STATE_DOWNLOADING = 2;
	// 下载完成
	public static final int STATE_FINISHED = 3;
	// 排队
	public static final int STATE_QUEUED = 4;

	private String			url;		// the download url
	private String			path;		// the local path
	private int				progress;	// 当前进度
	private int				state;		// 下载状态码
	private StateListener	callback;	// 状态回调

	/**
	 * Constructor
	 */
	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
		// New tasks start in the queued state.
		this.state = STATE_QUEUED;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 检查任务是否已完成
	 */
	public boolean isFinished() {
		return STATE_FINISHED == state;
	}

	/**
	 * 检查任务是否正在下载
	 */
	public boolean isDownloading() {
		return STATE_DOWNLOADING == state;
	}

	/**
	 * 回调通知
	 */
	public void notifyStateChanged() {

		// State changes are dropped while no callback is set.
		if (callback != null) {
			callback.onStateChanged(this, state);

			// 如果下载完成或失败则关闭回调
			if (isFinished() || state == STATE_FAILED) {
				// After finished or failed the callback is released and later changes go
				// unreported; a canceled task keeps it.
				callback = null;
			}
		}
	}

	/**
	 * get the path to save the downloaded file
	 */
	public String getPath() {
		return this.path;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 设置状态回调
	 */
	public void setCallback(StateListener callback) {
		this.callback = callback;
	}

	//#region

	/**
	 * The listener to listen the file download state changed
	 */
	public interface StateListener {

		/**
		 * 下载状态变化时回调
		 *
		 * @param task
		 *            下载任务
		 * @param state
		 *            状态码
		 */
		public void onStateChanged(DownloadTask task, int state);
	}

	// #endregion
}
