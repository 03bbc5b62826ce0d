/*
 * Uploads a local image, video or attachment file and reports the outcome to an
 * UploadCompletionListener as (status, fileId, path). The upload methods first ask BelvilorSdk for
 * a file id and upload URL, then stream the file through SerialGenerator. On success they report
 * that file id and URL, and progress is turned into a percent and posted. postFile instead builds
 * its URL from AppSettings2's host and port plus a token from AppConfig, posts a multipart form on
 * the network executor, and reports the file id and path parsed from the JSON reply. Result and
 * percent callbacks go through AppHandlers, but postFile's byte progress is reported straight from
 * the thread that writes the body.
 */
package com.belvilor.smartpark.upload;

import android.text.TextUtils;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.UploadResponse;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;

import app.env.AppHandlers;
import sdk.core.app.module.media.Attachment;
import app.file.LogUtils;
import app.kit.common.http.ResponseCallback;
import sdk.common.service.http.SerialGenerator;
import app.support.AppExecutors;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileUploadHandler {

	private BelvilorSdk sdk;

	/**
	 * When null, notifySuccess and notifyFailure return at once, so results are dropped.
	 */
	private UploadCompletionListener resultListener;

	private UploadProgressListener progressListener;

	public FileUploadHandler(UploadCompletionListener resultListener) {
		this.sdk = BelvilorSdk.getInstance();
		this.resultListener = resultListener;
	}

	/**
	 * For postFile, the listener must be set before the call, because ProgressRequestBody keeps
	 * the reference it had at construction; notifyProgress reads this field on every progress
	 * callback.
	 */
	public void setProgressListener(UploadProgressListener listener) {
		this.progressListener = listener;
	}

	public void uploadVideo(String localPath) {
		VideoInfo vi = new VideoInfo(localPath);
		// If getUploadUrl fails, failure is reported and no upload is attempted.
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(vi, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure();
			}
		});
	}

	public void uploadImage(String imgPath) {
		GalleryPhoto gp = new GalleryPhoto(imgPath);
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(gp, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure();
			}
		});
	}

	public void uploadMedia(Attachment attachment) {
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(attachment, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure();
			}
		});
	}

	private void uploadToUrl(Attachment attachment, String fileId, String uploadUrl) {
		String localPath = attachment.getPath();
		MediaType mediaType = MediaType.parse(attachment.getMimeType());
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn path : " + localPath);
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn mediaType : " + mediaType);
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn fileId : " + fileId);
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn uploadUrl : " + uploadUrl);
		SerialGenerator.getInstance().upload(uploadUrl, localPath, mediaType, new ResponseCallback() {
			@Override
			public void onProgress(long current, long total) {
				// The multiplication happens in long before the division, so integer division does
				// not round to zero: 512 of 2048 bytes gives 512*100/2048 = 25, posted as
				// onProgress(25, 100).
				int percent = (int) (current * 100 / total);
				notifyProgress(percent);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				notifyFailure();
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The response is closed before the check because isSuccessful reads only the
				// status code. On success, the id and URL from getUploadUrl are what get reported.
				response.close();
				if (!response.isSuccessful()) {
					notifyFailure();
					return;
				}

				notifySuccess(fileId, uploadUrl);
			}
		});
	}

	public void postFile(Attachment attachment, String uploadUrl) {
		String localPath = attachment.getPath();
		MediaType mediaType = MediaType.parse(attachment.getMimeType());
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn path : " + localPath);
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn mediaType : " + mediaType);
		LogUtils.debug("FileUploadHandler", " onUploadUrlReturn uploadUrl : " + uploadUrl);
		String url;
		// An empty port or port 10000 is addressed over plain http
		if (TextUtils.isEmpty(AppSettings2.getInstance().getClientNewRequestPort()) ||  AppSettings2.getInstance().getClientNewRequestPort().equals("10000")) {
			url = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":"+AppSettings2.getInstance().getClientNewRequestPort() +
					uploadUrl + "?token=" + AppConfig.getSharedInstance().uploadUsageHistory();
		} else {
			url = "https://" + AppSettings2.getInstance().getClientRequestIp() + ":"+AppSettings2.getInstance().getClientNewRequestPort() +
					uploadUrl + "?token=" + AppConfig.getSharedInstance().uploadUsageHistory();
		}
		File file = new File(localPath);
		// The file goes out as the multipart field "file" under its own file name, wrapped so that
		// bytes written are reported to the listener.
		ProgressRequestBody fileRequestBody = new ProgressRequestBody(file, mediaType, progressListener);
		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
								 .addFormDataPart("file", file.getName(), fileRequestBody)
								 .build();

		Request request = new Request.Builder().url(url)
							   .post(requestBody)
							   .build();
		// execute() blocks, so the call runs on the network executor rather than the caller's
		// thread.
		AppExecutors.getInstance().networkIo().execute(new Runnable() {
			@Override
			public void run() {
				Call call = EasyConfig.getInstance().getClient().newCall(request);
				try {
					Response response = call.execute();
					if (response.isSuccessful()) {
						String responseString = response.body().string();
						Gson gson = new Gson();
						UploadResponse uploadResponse = gson.fromJson(responseString, UploadResponse.class);
						// Here the reported id and path come from the server's JSON reply, not
						// from getUploadUrl.
						notifySuccess(uploadResponse.getFileId(), uploadResponse.getFilePath());
					} else {
						response.close();
						notifyFailure();
					}
				} catch (IOException e) {
					notifyFailure();
				}
			}
		});
	}

	private void notifySuccess(String fileId, String url) {
		if (resultListener == null) {
			return;
		}

		// The listener is checked again inside the posted task, and the callback runs through
		// AppHandlers rather than on the network thread.
		AppHandlers.getInstance().post(() -> {
			if (resultListener != null) {
				resultListener.onUploadResult(true, fileId, url);
			}
		});
	}

	private void notifyFailure() {
		if (resultListener == null) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (resultListener != null) {
				resultListener.onUploadResult(false, null, null);
			}
		});
	}

	/**
	 * The total is always 100, so the listener gets a percent rather than byte counts on this
	 * route.
	 */
	private void notifyProgress(int percent) {
		if (progressListener == null) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (progressListener != null) {
				progressListener.onProgress(percent, 100);
			}
		});
	}

	/**
	 * Streams the file into the request in chunks of at most BUFFER_SIZE bytes and reports
	 * cumulative bytes written against the file length.
	 */
	private class ProgressRequestBody extends RequestBody {

		private static final int BUFFER_SIZE = 2048;

		private MediaType mediaType;

		private File file;

		private UploadProgressListener progressListener;

		private long totalLength;

		ProgressRequestBody(File file, MediaType mediaType, UploadProgressListener progressListener) {
			this.file = file;
			this.mediaType = mediaType;
			// The length is read once here and serves both as contentLength and as the loop bound
			// in writeTo.
			this.totalLength = file.length();
			this.progressListener = progressListener;
		}

		@Override
		public long contentLength() throws IOException {
			return totalLength;
		}

		@Override
		public MediaType contentType() {
			return mediaType;
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			Source source = Okio.source(file);
			long writeLength = 0;
			long offset;

			try {
				while (writeLength < totalLength) {
					// For a 5000-byte file the reads are 2048, 2048 and 904 bytes, and the
					// listener gets 2048, 4096 and 5000 of 5000.
					offset = Math.min(totalLength - writeLength, BUFFER_SIZE);
					long readLength = source.read(sink.buffer(), offset);
					// A read of -1 means end of file and ends the loop before totalLength is
					// reached.
					if (readLength == -1) {
						break;
					}

					writeLength += readLength;
					// Each chunk is flushed before its progress is reported, so the count reflects
					// bytes handed to the sink.
					sink.flush();
					if (progressListener != null) {
						progressListener.onProgress(writeLength, totalLength);
					}
				}
			} finally {
				source.close();
			}
			// The listener is cleared after the first write, so if this body is written again, no
			// progress is reported.
			progressListener = null;
		}
	}

	public interface UploadProgressListener {

		void onProgress(long current, long total);
	}

	public interface UploadCompletionListener {

		void onUploadResult(boolean status, String fileId, String filePath);
	}
}
