/*
 * Base for file-backed message content that keeps a local path and an optional description. It
 * serializes both to JSON as "p" and "ds", together with the type the subclass reports. That type
 * drives the MIME type, the storage folder and the extension used when building a file name.
 */
package sdk.core.app.module.media;

import sdk.core.app.file.path.MediaPaths;
import app.oss.OssManager;
import app.file.FileUtils;
import app.file.LogUtils;
import app.file.UrlSchemes;
import net.valnelor.content.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频文件内容抽象基类
 */
public abstract class Attachment implements Content {

	private String description;

	protected String path;


	public Attachment() {
	}

	public Attachment(String path) {
		this.path = path;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	@Override
	public String getSummary() {
		return description;
	}

	public String getPath() {
		return path;
	}

	/**
	 * 获取文件类型
	 */
	public String getMimeType() {
		// The first character of the extension, such as the dot, is dropped here. For example,
		// ".mp3" becomes "mp3", which gives audio/mp3 for type 1, and an empty extension gives
		// audio/file.
		String extension = MediaPaths.getFileExtension(path, getType());
		if (extension.length() > 0) {
			extension = extension.substring(1);
		}

		if (extension.isEmpty()) {
			extension = "file";
		}

		String mimeType;
		// Types 0, 1 and 2 map to image, audio and video; any other type gets the application/
		// prefix.
		switch (getType()) {
			case 1:
				mimeType = "audio/".concat(extension);
				break;
			case 2:
				mimeType = "video/".concat(extension);
				break;
			case 0:
				mimeType = "image/".concat(extension);
				break;
			default:
				mimeType = "application/".concat(extension);
				break;
		}

		return mimeType;
	}


	public boolean isRemote() {

		return FileUtils.fileExists(path);
	}

	/**
	 * 获取文件访问地址
	 */
	@Override
	public String getUrl() {

		return UrlSchemes.withFilePrefix(path);
	}

	public boolean exists() {

		return FileUtils.fileExists(path);
	}


	/**
	 * 构建名称
	 */
	public String buildFileName(String prefix, String id) {
		// Unlike getMimeType(), this appends the extension as returned, without stripping its
		// first character, after the storage path and the generated object key.
		String extension = MediaPaths.getFileExtension(path, getType());
		String result = MediaPaths.buildCurrentStoragePath(prefix, getType()).
				concat(OssManager.generateObjectKey(id)).concat(extension);

		return result;
	}


	@Override
	public void parseFrom(JSONObject object) {
		if (object != null) {
			this.path = object.optString("p");
			// A missing "ds" gives null, while a missing "p" gives an empty string, following the
			// optString defaults.
			this.description = object.optString("ds", null);
		}
	}


	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();

		try {
			// putOpt skips a null description, so parseFrom() reads it back as null.
			object.putOpt("ds", this.description);
			object.put("p", this.path);
			object.put("type", getType());
		} catch (JSONException e) {
			LogUtils.logException(e);
		}

		return object;
	}

	@Override
	public String toString() {

		return this.toJson().toString();
	}

}
