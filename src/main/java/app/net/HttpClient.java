package app.net;

import android.annotation.SuppressLint;
import android.os.Build;

import com.garvira.sportal.jni.SPLibBridge;

import app.Logger;
import app.device.JsonUtils;
import app.device.StringUtils;
import app.resources.GatewayProfiles;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpClient {
    public static final int READ_TIMEOUT_MS = 8000;
    public static final int CONNECT_TIMEOUT_MS = 8000;
    private static Map<String, String> cookies = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * 打开url get请求
     *
     * @param requestUrl The url to open
     * @return The response; responseCode stays 0 if the request failed
     */
    public static DownloadResponse openWithRange(String requestUrl, long fileDate, long rangeStart, long rangeEnd) {
        // Any exception returns the response with responseCode still 0, so isSuccessful is false.
        // The connection may already be set and must still be disconnected by the caller.
        DownloadResponse response = new DownloadResponse();
        response.url = requestUrl;
        try {
            configure(response, requestUrl);
            // A Range header is sent only for a positive start; for example, start 100 and end 199
            // send "bytes=100-199".
            if (rangeStart > 0) {
                response.connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
            }
            if (fileDate > 0) {
                response.connection.setIfModifiedSince(fileDate);
            }
            response.connection.connect();
            return readResponse(response, response.connection);
        } catch (Exception e) {
            return response;
        }
    }

    /**
     * 打开连接，设置代理、超时及HTTPS
     */
    @SuppressLint("TrulyRandom")
    private static void configure(DownloadResponse response, String url) throws Exception {
        String path;
        int port = SPLibBridge.getProxyPort();
        if (GatewayProfiles.getProfile().equals("main_cntls") || GatewayProfiles.isZjPolicy() || SPLibBridge.isNetHooking() || url.indexOf("127.0.0.1") > 0) {
            // Under these two profiles the real URL is packed as {"url": ...} JSON, turned into
            // hex and placed after /_proxy/ on the local port, the same form that buildProxyUrl
            // produces.
            if (GatewayProfiles.isZjPolicy() || GatewayProfiles.getProfile().equals("main_cntls")) {
                JSONObject cmd = new JSONObject();
                JsonUtils.putValue(cmd, "url", url);
                path = StringUtils.bytesToHexPlain(cmd.toString().getBytes());
                url = "http://127.0.0.1:" + port + "/_proxy/" + path;
            }
            response.connection = (HttpURLConnection) new URL(url).openConnection();
        } else {
            InetSocketAddress proxyAddress = new InetSocketAddress("127.0.0.1", port);
            Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
            response.connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        }
        response.connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        response.connection.setReadTimeout(READ_TIMEOUT_MS);
        response.connection.setRequestProperty("Connection", "Keep-Alive");
        // The test runs on the possibly rewritten url, so a wrapped request is plain http to the
        // local port and skips this block.
        if (url.startsWith("https")) {
            // Certificate chains and the host name are checked as the platform checks them
            SSLContext sc;
            HttpsURLConnection https = (HttpsURLConnection) response.connection;
            // The protocol name passed to SSLContext depends on the API level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                sc = SSLContext.getInstance("TLS");
            } else {
                sc = SSLContext.getInstance("SSL");
            }
            // Passing null for the key and trust managers makes SSLContext use the platform's
            // default ones.
            sc.init(null, null, new SecureRandom());
            https.setSSLSocketFactory(sc.getSocketFactory());
            https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    public static class AllHostsVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * Sends data as bytes in the platform default charset. The response is read only for its code
     * and headers and is then dropped, and errors are printed rather than returned.
     */
    public static void post(String requestUrl, String data) {
        DownloadResponse response = new DownloadResponse();
        response.url = requestUrl;
        try {
            configure(response, requestUrl);
            response.connection.setRequestMethod("POST");
            response.connection.setDoOutput(true);
            response.connection.connect();
            response.connection.getOutputStream().write(data.getBytes());
            response.connection.getOutputStream().flush();
            response.connection.getOutputStream().close();
            readResponse(response, response.connection);
            response.connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response.connection != null) {
                response.connection.disconnect();
            }
        }
    }

    /**
     * Returns the body as text in the platform default charset, or an empty string when the
     * request failed or reading threw.
     */
    public static String get(String requestUrl) {
        long progress = 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DownloadResponse response = openWithRange(requestUrl, 0, 0, 0);
        if (response.isSuccessful()) {
            try {
                byte[] data = new byte[100 * 1024];
                InputStream is = response.connection.getInputStream();
                // Reads until contentLength bytes have arrived, or to the end of the stream when
                // the length is unknown (-1 or 0); a read of 0 or -1 ends the loop early.
                while (progress < response.contentLength || response.contentLength < 1) {
                    int count = is.read(data);
                    if (count <= 0) {
                        break;
                    }
                    progress += count;
                    body.write(data, 0, count);
                }
                response.connection.getInputStream().close();
                response.connection.disconnect();
            } catch (Exception e) {
                body.reset();
            }
        }
        if (response.connection != null) {
            response.connection.disconnect();
        }
        return body.toString();
    }

    /**
     * Builds the same wrapped form as configure: the local port, then /_proxy/, then the hex of
     * the {"url": ...} JSON.
     */
    public static String buildProxyUrl(String url) {
        int port = SPLibBridge.getProxyPort();
        JSONObject cmd = new JSONObject();
        JsonUtils.putValue(cmd, "url", url);
        String path = StringUtils.bytesToHexPlain(cmd.toString().getBytes());
        return "http://127.0.0.1:" + port + "/_proxy/" + path;
    }

    /**
     * Joins the entries into a Cookie header such as "a=1; b;" for {a=1, b=""}, dropping the "="
     * for empty values. trim removes only the trailing space. The loop holds the map's lock,
     * because iterating a synchronizedMap requires it.
     */
    private static void applyCookies(HttpURLConnection connection) {
        if (connection == null) {
            return;
        }
        StringBuilder s = new StringBuilder();
        synchronized (cookies) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                s.append(entry.getKey());
                if (entry.getValue().length() > 0) {
                    s.append("=");
                    s.append(entry.getValue());
                }
                s.append("; ");
            }
        }
        String cookieString = s.toString().trim();
        if (cookieString.length() > 0) {
            connection.setRequestProperty("Cookie", cookieString);
        }
    }

    /**
     * 读取响应码、修改时间、长度、编码和文件名
     */
    private static DownloadResponse readResponse(DownloadResponse r, HttpURLConnection connection) {
        // A failed getResponseCode is logged and leaves the code at 0, but the length, date and
        // headers are still read from the connection.
        if (r == null) {
            r = new DownloadResponse();
        }
        r.connection = connection;
        try {
            r.responseCode = connection.getResponseCode();
        } catch (Exception e) {
            Logger.info(e);
        }
        r.lastModified = connection.getLastModified();
        r.contentLength = connection.getContentLength();
        String contentType = connection.getContentType();
        // Only UTF-8 is detected; any other content type leaves charset empty.
        if (contentType != null && contentType.toLowerCase(Locale.ENGLISH).indexOf("utf-8") >= 0) {
            r.charset = "UTF-8";
        }
        // Header index 0 is the status line, which has no key, so the scan starts at 1 and stops
        // at the first missing key.
        for (int i = 1; ; i++) {
            String headerKey = connection.getHeaderFieldKey(i);
            if (headerKey == null) {
                break;
            }
            String value = connection.getHeaderField(i);
            if (headerKey.equalsIgnoreCase("Content-Disposition")) {
                parseFilename(r, value);
            }
        }
        return r;
    }

    /**
     * 分析Content-Disposition中的文件名
     */
    private static void parseFilename(DownloadResponse result, String value) {
        // Only the first filename= or filename*= part is used, and the method returns after it;
        // with neither part, fileName stays null.
        Logger.info("SPHttpClient parseFilename " + value);
        String[] parts = value.split(";");
        for (String part : parts) {
            String text = part.trim();
            if (text.startsWith("filename=")) {
                text = text.substring("filename=".length());
                // The length includes any quotes: filename="a" is 3 characters and is skipped,
                // which leaves fileName null.
                if (text.length() > 3) {
                    result.fileName = text.replaceAll("\"", "");
                    try {
                        byte[] bytes = result.fileName.getBytes("ISO-8859-1");
                        // The header text is turned back into raw bytes through ISO-8859-1, then
                        // decoded as UTF-8 if the bytes are valid UTF-8 and as GBK otherwise.
                        result.fileName = new String(bytes, StringUtils.isValidUtf8(bytes) ? "UTF-8" : "GBK");
                        if (result.url == null) {
                            return;
                        }

                        // A name with "?" is replaced by the last query value of the request URL
                        // that has a dot after its first character, URL-decoded as GBK. For
                        // example, ...?id=5&name=a.txt yields a.txt. With no such value, the
                        // decoded header name stays.
                        if (result.fileName.indexOf("?") >= 0) { //如果文件名字中包content-disposition含?号，则到请求的URL中中找到文件名字
                            String[] fields = new URL(result.url).getQuery().split("&");
                            for (int i = fields.length - 1; i >= 0; i--) {
                                try {
                                    int index = fields[i].indexOf("=");
                                    if (index >= 0) {
                                        String fname = URLDecoder.decode(fields[i].substring(index + 1), "GBK");
                                        if (fname.indexOf(".") > 0) {
                                            result.fileName = fname;
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.trace(e);
                    }
                }
                return;
            } else if (text.startsWith("filename*=")) {
                // Takes everything after the first '' at or after index 10 (the length of
                // "filename*=") and percent-decodes it as UTF-8, whatever charset is named; for
                // example, filename*=UTF-8''a%20b.txt gives "a b.txt".
                result.fileName = text.substring(text.indexOf("''", 10) + 2);
                try {
                    result.fileName = URLDecoder.decode(result.fileName, "UTF-8");
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
