/*
 * Uploads a local video, audio or image file and then resolves a download URL for it. Each upload
 * gets a file id and upload URL from BelvilorSdk, streams the file through SerialGenerator, and on
 * success tells the UploadStatusListener the file id. It then asks getFileUrl for the URL and
 * passes it with the attachment type to the FileIdUploadListener. Failures at any stage go to
 * whichever listeners are set, and callbacks are posted through AppHandlers.
 */
package com.belvilor.smartpark.upload;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.towerlibrary.BelvilorSdk;

import app.file.LogUtils;
import app.env.AppHandlers;
import app.media.audio.RecordItem;
import app.device.StringUtils;
import sdk.core.app.module.media.Attachment;
import app.kit.common.http.ResponseCallback;
import sdk.common.service.http.SerialGenerator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class MediaUploadHandler {

	private BelvilorSdk sdk;

	private FileIdUploadListener resultListener;

	private UploadStatusListener statusListener;

	/**
	 * Starts at -1 and is overwritten with the attachment type each time uploadToUrl runs; the
	 * public fetchFileUrl(fileId) uses it.
	 */
	private int mediaType = -1;

	/**
	 * Each constructor sets only one of the two listeners, so an instance reports either URLs with
	 * types or upload status, not both.
	 */
	public MediaUploadHandler(FileIdUploadListener resultListener) {
		this.sdk = BelvilorSdk.getInstance();
		this.resultListener = resultListener;
	}

	public MediaUploadHandler(UploadStatusListener statusListener) {
		this.sdk = BelvilorSdk.getInstance();
		this.statusListener = statusListener;
	}

	private ProgressCallback progressCallback;

	public void setProgressCallback(ProgressCallback callback) {
		this.progressCallback = callback;
	}

	public interface ProgressCallback {
		void onUploadProgress(int percent);
	}

	public void uploadVideo(String localPath) {
		VideoInfo vi = new VideoInfo(localPath);
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(vi, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure(vi.getType());
			}
		});
	}

	public void uploadAudio(String audioPath) {
		RecordItem ri = new RecordItem(audioPath);
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(ri, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure(ri.getType());
			}
		});
	}

	public void uploadImageFile(String imgPath) {
		GalleryPhoto gp = new GalleryPhoto(imgPath);
		sdk.getUploadUrl((status, msg, data) -> {
			if (status) {
				uploadToUrl(gp, data.getFileId(), data.getUploadUrl());
			} else {
				notifyFailure(gp.getType());
			}
		});
	}

	private void uploadToUrl(Attachment attachment, String fileId, String uploadUrl) {
		LogUtils.error("FileUploadHandler", " onUploadUrlReturn : fileId --> "+fileId);
		String localPath = attachment.getPath();
		MediaType mediaType = MediaType.parse(attachment.getMimeType());
		// The field serves later public fetchFileUrl calls, while the final local copy keeps this
		// upload's callbacks tied to its own type even if another upload changes the field.
		this.mediaType = attachment.getType();
		final int type = attachment.getType();
		SerialGenerator.getInstance().upload(uploadUrl, localPath, mediaType, new ResponseCallback() {
			@Override
			public void onProgress(long current, long total) {
				// Same percent as elsewhere: 300 of 1200 bytes gives 300*100/1200 = 25.
				int percent = (int) (current * 100 / total);
				notifyProgress(percent);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.error("FileUploadHandler", " onFailure : IOException --> "+e.toString());
				notifyFailure(type);
			}

			@Override
			public void onResponse(Call call, Response response) {
				LogUtils.error("FileUploadHandler", " onResponse : response --> "+response.isSuccessful());
				response.close();
				if (!response.isSuccessful()) {
					notifyFailure(type);
					return;
				}

				// Success has two steps: the status listener gets the file id at once, then the
				// URL lookup runs for the result listener.
				notifyUploadSuccess(fileId);
				fetchFileUrl(fileId, type);
			}
		});
	}

	private void notifyFileSuccess(String url, int type) {
		LogUtils.error("FileUploadHandler", " notifyFileSuccess : url --> "+url);
		// An empty URL produces no callback at all, not even a failure.
		if (resultListener == null || StringUtils.isEmpty(url)) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (resultListener != null) {
				resultListener.onUploadResult(true, url, type);
			}
		});
	}

	private void notifyUploadSuccess(String fileId) {
		if (statusListener == null) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (statusListener != null) {
				statusListener.onUploadStatus(true, fileId);
			}
		});
	}

	/**
	 * Sends the failure to both listeners if both are set, and the result listener also receives
	 * the attachment type.
	 */
	private void notifyFailure(int type) {
		if (statusListener == null && resultListener == null) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (statusListener != null) {
				statusListener.onUploadStatus(false, null);
			} 
			if(resultListener != null) {
				resultListener.onUploadResult(false, null, type);
			}
		});
	}

	private void notifyProgress(int percent) {
		if (progressCallback == null) {
			return;
		}

		AppHandlers.getInstance().post(() -> {
			if (progressCallback != null) {
				progressCallback.onUploadProgress(percent);
			}
		});
	}

	/**
	 * Uses the type remembered from the most recent uploadToUrl call, or -1 if no upload has
	 * reached that point.
	 */
	public void fetchFileUrl(String fileId) {
		fetchFileUrl(fileId, mediaType);
	}

	private void fetchFileUrl(String fileId, int type) {
		sdk.getFileUrl(fileId, (status, msg, data) -> {
			if (status) {
				notifyFileSuccess(data.getUrl(), type);
			} else {
				notifyFailure(type);
			}
		});
	}

	public interface FileIdUploadListener {

		void onUploadResult(boolean status, String fileId, int type);
	}

	public interface UploadStatusListener {

		void onUploadStatus(boolean status, String fileId);
	}
}
