/*
 * Uploads an existing log file as multipart form data, first to the VPN gateway when a ticket and
 * host are known and then to a fixed log server, while a waiting dialog on the main thread shows
 * progress and the result. uploadLog moves itself off the main thread and checks that device
 * details can be serialized to JSON. It then runs both uploads in turn. Dialog updates are posted
 * to the main thread and share the dialog through an AtomicReference. Both uploads write
 * buildMultipartHeader, then writeFileToStream, then multipartFooter. A failed log-server upload
 * posts UploadFailureTask, which offers a retry.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garvira.sportal.entry.SPTunStatus;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.secid.uniq.SPUniqueIDUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.common.util.IOUtils;
import app.resources.GatewayProfiles;
import app.resources.SdkApplication;
import ui.widget.ConfirmDialog;
import ui.widget.WaitingDialog;

public class LogUploader {
	private static final String TAG = "SPLogUtil";

	private static String[] LOG_COMMAND_ARGS = { "logcat", "-d", "-s", "vpncore:V", "vpnclient:V",
			"sportal:V", "secm:V", "secmobi:V", "*:F", "*:E", "*:W" };

	/**
	 * User-facing texts start in Chinese, and uploadLog overwrites them with English when
	 * SdkApplication reports a non-Chinese locale. The package-private ones are also read by
	 * UploadFailureTask, so they are already set by the time that task runs.
	 */
	private static String waitingText = "请稍后";
	private static String collectingText = "正在收集日志信息";
	private static String collectErrorText = "收集设备信息失败: ";
	private static String uploadingText = "正在上传日志信息";
	private static String uploadErrorText = "上传失败";
	private static String serverErrorPrefix = "日志服务器异常(错误码 ";
	private static String serverErrorSuffix = "),请联系管理员.";
	static String infoTitle = "提示";
	private static String connectErrorText = "无法连接日志服务器";
	static String uploadFailPrefix = "收集或上传日志失败: ";
	static String cancelLabel = "取消";
	static String retryLabel = "重试";
	private static String mergeFailText = "日志文件生成失败";

	/**
	 * Each part starts with "--" plus the boundary, giving --*****, while the Content-Type header
	 * names the bare boundary *****, so these values must stay in sync.
	 */
	private static final String twoHyphens = "--";
	private static final String boundaryString = "*****";
	/**
	 * Closing delimiter \r\n--*****--\r\n. Its leading CRLF ends the file part's body, so it must
	 * be written right after the last file byte.
	 */
	private static String multipartFooter() {
		return "\r\n" + twoHyphens + boundaryString + twoHyphens + "\r\n";
	}

	/**
	 * Requires an existing, non-directory, non-empty file and otherwise only shows a toast. It may
	 * be called from any thread.
	 */
	@SuppressLint("TrulyRandom")
	public static void uploadLog(final Context context, final String filePath, final String host, final int port, final String username, final String ticket) {
		// Runs on every call, including the recursive one on the worker thread, and nothing
		// switches the texts back to Chinese afterwards.
		if (SdkApplication.isNonChineseLocale()) {
			waitingText = "Waitting";
			collectingText = "Collecting log...";
			collectErrorText = "Collected log error: ";
			uploadingText = "uploading log info";
			uploadErrorText = "upload error";
			serverErrorPrefix = "log server error(Error Code ";
			serverErrorSuffix = "),please contact adminstrator.";
			infoTitle = "Info";
			connectErrorText = "connect log server error";
			uploadFailPrefix = "collect or upload log error: ";
			cancelLabel = "cancel";
			retryLabel = "retry";
			mergeFailText = "megre log file failed";
		}

		final File file = new File(filePath);
		if (!file.exists() || file.isDirectory() || file.length() == 0) {
			Toast.makeText(context.getApplicationContext(), mergeFailText + ":" + filePath, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Log.d(TAG, "uploadLog file path is " + filePath);
		
		// Network I/O and the sleep below must not run on the main thread, so the whole method
		// reruns on a new thread and repeats the file check and locale switch.
		if (DeviceUtils.isMainThread()) {
			new Thread() {
				public void run() {
					uploadLog(context, filePath, host, port, username, ticket);
				}
			}.start();
			return;
		}

		// The waiting dialog is created on the main thread and handed over through this holder.
		// Every later post calls reference.get() and relies on this first post having run.
		final AtomicReference <WaitingDialog> reference = new AtomicReference <WaitingDialog>();
		IntentUtils.postToMainThread(new Runnable() {
			public void run() {
				reference.set(WaitingDialog.showWaiting(context, waitingText, null, null));
				reference.get().setMessage(collectingText);
			}
		}, 0L);

		DeviceUtils.sleep(1000);

		// Combines the device fingerprint with the server host, the port stored as a string, the
		// username and the profile. Tunnel status is added only when a tunnel host is set.
		JSONObject object = SPUniqueIDUtil.getDeviceFP(context);
		JsonUtils.putValue(object, "svr.host", host);
		JsonUtils.putIntAsString(object, "svr.port", port);
		JsonUtils.putValue(object, "svr.username", username);
		JsonUtils.putValue(object, "app.oem", GatewayProfiles.getProfile());
		SPTunStatus status = SPVPNClient.getTunnelStatus(); 
		if (!TextUtils.isEmpty(status.vpn_host))
			JsonUtils.putValue(object, "vpn.tunnel.status", status.toJSON());
		
		// Any exception while listing device admin packages is swallowed, leaving the array empty
		// or partly filled.
		final JSONArray admins = new JSONArray();
		try {
			for (String admin : DeviceUtils.getActiveAdminPackages(context))
				admins.put(admin);
		} catch (Exception e) {
		}
		JsonUtils.putValue(object, "dev.admins", admins);
		
		// Serializes with an indent of 2 only to prove that serialization works. On failure the
		// waiting dialog is closed, the error is shown and nothing is uploaded.
		try {
			object.toString(2).getBytes();
		} catch (final Exception e) {
			IntentUtils.postToMainThread(new Runnable() {
				public void run() {
					reference.get().dispatchResult(0);
					ConfirmDialog.showConfirm(context, "", collectErrorText + e.getLocalizedMessage());
				}
			}, 0L);
			return;
		}

		IntentUtils.postToMainThread(new Runnable() {
			public void run() {
				reference.get().setMessage(uploadingText);
			}
		}, 0L);
		Log.v(TAG, "Upload log ticket is " + (TextUtils.isEmpty(ticket) ? "empty" : "set"));
		
		// The gateway upload runs first and synchronously, and only when both ticket and host are
		// non-empty. Its errors are only logged, so the log-server upload below still runs.
		if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(host)) {
			uploadLogToVpn(filePath, host, port, username, ticket);
		} else {
			Log.d(TAG, "user is not login, do not upload log to vpn");
		}

		// upload to the log server
		HttpURLConnection connection = null;
		OutputStream bos = null;
		try {
			String url = "https://log.vendor.example:8443/upload.php";
			Log.v(TAG, "Upload log to " + url);
			connection = (HttpURLConnection) new URL(url).openConnection();		
			// Connect and read each give up after 8 seconds. A timeout surfaces as an IOException
			// and is reported with the connect error text.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setRequestProperty("Connection", "Keep-Alive");
			if (url.startsWith("https")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
				SSLContext sslc = SSLContext.getInstance(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? "TLS" : "SSL");		
				sslc.init(null, null, new SecureRandom());
				httpsConnection.setSSLSocketFactory(sslc.getSocketFactory());
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundaryString);

			// Example: host gw and username u1 give vpn-android-gw-u1-yyyyMMdd_HHmmss.txt. An
			// empty host or username is dropped together with its dash, giving
			// vpn-android-yyyyMMdd_HHmmss.txt when both are empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			String logFileName = "vpn-android-";
			if (!TextUtils.isEmpty(host))
				logFileName += host + "-";
			if (!TextUtils.isEmpty(username))
				logFileName += username + "-";
			logFileName += sdf.format(curDate) + ".txt";

			// The body order is fixed: multipart header, raw file bytes, then the footer. Closing
			// the stream completes the request before the response code is read.
			connection.connect();
			bos = connection.getOutputStream();
			bos.write(buildMultipartHeader(logFileName, ticket).getBytes());
			bos.flush();

			writeFileToStream(filePath, bos);
			bos.write(multipartFooter().getBytes());
			bos.close();

			byte[] buffer = new byte[10 * 1024];
			int cur = 0, n = 0;
			
			final int url_response_code = connection.getResponseCode();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Log.v(TAG, "Upload " + url + " log response code=" + url_response_code);

			if (HttpURLConnection.HTTP_OK == url_response_code) {
				int contentLength = connection.getContentLength();
				InputStream is = connection.getInputStream();
				// With a known length the loop stops once cur reaches it, e.g. 25000 bytes read as
				// 10240, 10240 and 4520. With a length of -1 or 0 it reads until read returns 0 or
				// -1.
				while (cur < contentLength || contentLength < 1) {
					n = is.read(buffer);
					if (n <= 0)
						break;
					cur += n;
					os.write(buffer, 0, n);
				}

				connection.getInputStream().close();
				connection.disconnect();
				// The reply is parsed as a JSON object whose msg field is shown inside <big> tags
				// under the info title. A missing msg gives an empty string.
				JSONObject json = JsonUtils.parseJsonObject(os.toString());
				Log.v(TAG, json.toString());
				
				final StringBuilder title = new StringBuilder();
				final StringBuilder msg = new StringBuilder(); 
				String vpnmsg = json.optString("msg"); 
				title.append(infoTitle);
				msg.append("<big>").append(vpnmsg).append("</big>");
				IntentUtils.postToMainThread(new Runnable() {
					public void run() {
						reference.get().dispatchResult(0);
						ConfirmDialog.showConfirm(context, title.toString(), msg.toString());
					}
				}, 0L);
			} else
				IntentUtils.postToMainThread(new Runnable() {
					public void run() {
						reference.get().dispatchResult(0);
						// Any non-200 status, e.g. 500, is shown as serverErrorPrefix + 500 +
						// serverErrorSuffix after the waiting dialog is closed.
						ConfirmDialog.showConfirm(context, uploadErrorText, serverErrorPrefix + url_response_code + serverErrorSuffix);
					}
				}, 0L);

		} catch (final Exception e) {
			// An IOException from connecting, writing, reading the file or reading the response
			// shows the generic connect text. Other exceptions show their own message, and the
			// retry task keeps the original arguments.
			String msg = (e instanceof IOException) ? connectErrorText : e.getLocalizedMessage();
			IntentUtils.postToMainThread(new UploadFailureTask(reference, context, msg, filePath, host, port, username, ticket), 0L);
		} finally {
			// Repeats the close and disconnect so that an exception thrown before the explicit
			// close still releases the stream and connection.
			IOUtils.closeQuietly(bos);
			if (connection != null)
				connection.disconnect();
		}

	}
	
	private static void uploadLogToVpn(String filePath, String host, int port, String username, String ticket) {
		HttpURLConnection connection = null;
		OutputStream bos = null;
		try {
			String cgi = "https://" + host + ":" + port + "/rest/log/";

			String vpn_url = cgi + "";
			Log.v(TAG, "Upload log to " + vpn_url);
			connection = (HttpURLConnection) new URL(vpn_url).openConnection();		
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			connection.setRequestProperty("Connection", "Keep-Alive");
			if (vpn_url.startsWith("https")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
				SSLContext sslc = SSLContext.getInstance(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? "TLS" : "SSL");		
				sslc.init(null, null, new SecureRandom());
				httpsConnection.setSSLSocketFactory(sslc.getSocketFactory());
			}
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundaryString);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			String logFileName = "vpn-android-";
			if (!TextUtils.isEmpty(host))
				logFileName += host + "-";
			if (!TextUtils.isEmpty(username))
				logFileName += username + "-";
			logFileName += sdf.format(curDate) + ".txt";

			connection.connect();
			bos = connection.getOutputStream();
			bos.write(buildMultipartHeader(logFileName, ticket).getBytes());
			bos.flush();

			writeFileToStream(filePath, bos);
			bos.write(multipartFooter().getBytes());
			bos.close();

			int url_response_code = connection.getResponseCode();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Log.v(TAG, "Upload " + vpn_url + " log response code=" + url_response_code);

			byte[] buffer = new byte[10 * 1024];
			int cur = 0, n = 0;

			if (HttpURLConnection.HTTP_OK == url_response_code) {
				int contentLength = connection.getContentLength();
				InputStream is = connection.getInputStream();
				while (cur < contentLength || contentLength < 1) {
					n = is.read(buffer);
					if (n <= 0)
						break;
					cur += n;
					os.write(buffer, 0, n);
				}

				connection.getInputStream().close();
				connection.disconnect();
				JSONObject json = JsonUtils.parseJsonObject(os.toString());
				Log.v(TAG, "upload log to vpn response: " + json.toString());
			} else {
				Log.v(TAG, "Upload log to vpn error.");
			}
		} catch (final Exception e) {
			Log.v(TAG, "Upload log to vpn Exception error");
		} finally {
			IOUtils.closeQuietly(bos);
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Builds three parts in order: the method field with value upload-clientlog, the token field
	 * carrying the ticket, and the file part header with filename and text/plain type. It ends
	 * with a blank line so the file bytes follow directly. A null ticket is written as the text
	 * null by string concatenation.
	 */
	private static String buildMultipartHeader(String logFileName, String ticket) {
		// upload a binary file need multipart
		String s = twoHyphens + boundaryString + "\r\n";
		String method = "Content-Disposition: form-data; name=\"method\"" + "\r\n";
		s += method + "\r\n";
		s += "upload-clientlog" + "\r\n";
		s += twoHyphens + boundaryString + "\r\n";

		// string of ticket
		String token = "Content-Disposition: form-data; name=\"token\"" + "\r\n";
		s += token + "\r\n";
		s += ticket + "\r\n";
		s += twoHyphens + boundaryString + "\r\n";

		// string of logFileName
		String ctx = "Content-Disposition: form-data; name=\"file\";filename=\"" + logFileName + "\"\r\n";
		s += ctx;
		s += "Content-Type: text/plain" + "\r\n";
		s += "\r\n";
		return s;
	}

	/**
	 * Copies the file in 10 KiB chunks and flushes after each one. The file stream is closed in
	 * the finally block, while the output stream stays open so the caller can write the footer.
	 */
	private static void writeFileToStream(String filePath, OutputStream os) throws IOException {
		Log.v(TAG, "upload file " + filePath);
		int bytes_read = 0;
		byte[] buffer = new byte[10 * 1024];
		InputStream is = new FileInputStream(filePath);
		try {
			while ((bytes_read = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytes_read);
				os.flush();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Encodes with the platform default charset and decodes those bytes as GBK. Returns null if
	 * the GBK charset is unsupported.
	 */
	public static String convertToGbk(String header) {
		String str = null;
		try {
			str = new String(header.getBytes(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Decodes the bytes as UTF-8 and re-encodes the text with the platform default charset.
	 */
	public static byte[] convertToUtf8(byte[] header) {
		String str = null;
		try {
			str = new String(header, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str.getBytes();
	}
}
