/*
 * Streams a URL into a local file with connect and read timeouts, reports whole-percent progress
 * to an optional listener, and returns 0 on success or a numeric code otherwise. cancel() may be
 * called from another thread, for example from inside the progress callback. The copy loop checks
 * the volatile flag before each 1024-byte read, deletes the partial file and stops. Because
 * download resets the flag when it starts, one instance can run several downloads one after
 * another.
 */
package app.download;

import app.file.FileUtils;
import app.file.LogUtils;
import app.core.common.util.IOUtils;
import app.device.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

	public static final int	CONNECT_TIMEOUT_MS	= 10 * 1000;		// 连接超时时间
	public static final int	READ_TIMEOUT_MS		= 3 * 1000;		// 接收超时时间
	public static final int	PROGRESS_MAX		= 100;		// 进度最大值

	public static final int STATUS_READY = 1;

	private volatile boolean cancelled = false;

	public interface ProgressListener {
		void onProgress(int progress);
	}

	/**
	 * 下载文件到指定地址
	 *
	 * @return 0 表示成功, 否则为错误码
	 */
	public int download(String fileUrl, String path, ProgressListener listener) {

		LogUtils.debug("url is: ", fileUrl, " | path is: ", path);

		// A missing url or path returns -1 before any storage check or directory creation.
		if (StringUtils.isEmpty(fileUrl) || StringUtils.isEmpty(path)) {
			return -1;
		}

		if (!FileUtils.isExternalStorageMounted()) {
			return 7200;
		}

		// The parent directories must exist before the FileOutputStream below can open the path.
		FileUtils.createParentDirectory(path);

		LogUtils.debug("download start");

		// reset flag, before connecting, so a cancel() while connecting is kept
		cancelled = false;

		FileOutputStream fos = null;
		InputStream inputStream = null;

		int retCode = 0;

		try {
			try {
				URL url = new URL(fileUrl);

				final URLConnection urlConnection = url.openConnection();

				urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
				urlConnection.setReadTimeout(READ_TIMEOUT_MS);

				urlConnection.connect();

				// A length of -1 (unknown) or 0 ends the download with 7203 before any output file
				// is created.
				final int contentLength = urlConnection.getContentLength();

				inputStream = urlConnection.getInputStream();

				if (contentLength <= 0) {
					// nothing to download, the streams are closed in finally
					return 7203;
				}

				// 保存到本地
				fos = new FileOutputStream(path);

				// 缓冲区大小
				final byte[] buffer = new byte[1024];
				float lastProgress = 0;
				float currentProgress;
				int totalBytesCopied = 0;

				while (true) {
					// 需要取消下载
					if (cancelled) {
						// 取消下载代码
						LogUtils.debug("download Cancel");
						FileUtils.deleteFile(path);
						break;
					}

					final int bytesRead = inputStream.read(buffer);
					if (bytesRead == -1) {
						// 完成
						break;
					}

					fos.write(buffer, 0, bytesRead);

					// 已下载数量
					totalBytesCopied += bytesRead;

					if (listener != null) {
						// 进度
						currentProgress = totalBytesCopied * 1.0f / contentLength * 100;
						if (currentProgress >= PROGRESS_MAX
								|| currentProgress - lastProgress >= 1) {
							listener.onProgress((int) currentProgress);
							lastProgress = currentProgress;
						}
					}
				}

				// A cancelled download's file has already been deleted, so only a completed copy
				// is flushed.
				if (!cancelled) {
					fos.flush();
				}

			} catch (FileNotFoundException e) {
				LogUtils.logException(e);
				retCode = 7201;
			} catch (ConnectException e) {
				// 连不上服务器，可能是端口无人监听, 这个不是超时
				LogUtils.logException(e);
				retCode = 7203;
			} catch (IOException e) {
				LogUtils.logException(e);
				// SocketTimeoutException 连接socket超时
				retCode = 7204;
			} catch (Exception e) {
				LogUtils.logException(e);
				retCode = 7204;
			}
		} finally {
			// Runs on every path, including the early 7203 return, so the opened input stream is
			// always closed.
			IOUtils.close(fos);
			IOUtils.close(inputStream);
		}

		// Cancellation replaces any earlier code, including exception codes, whenever the flag is
		// still set at this point.
		if (cancelled) {
			retCode = 7205;
		}

		LogUtils.debug("download file finish");

		return retCode;
	}

	/**
	 * cancel downloading
	 */
	public void cancel() {
		LogUtils.info("Enter");
		cancelled = true;
	}

}
