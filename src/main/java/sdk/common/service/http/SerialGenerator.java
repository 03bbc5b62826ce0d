package sdk.common.service.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.belvilor.http.authentication.AcHttpDigest;
import com.belvilor.http.util.HttpStringUtil;

import okhttp3.Authenticator;
import okhttp3.Callback;
import app.kit.common.http.ResponseCallback;
import lib.common.base.http.HttpClient;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONObject;

/**
 * The HTTP sender of the platform API: POSTs a JSON body to base URL + path. Requests carry
 * "Bearer accessToken" once logged in ("Bearer refreshToken" on the token path). A 401 whose JSON
 * body has resultCode 100003 renews the access token and repeats the request; another 401 with a
 * resultCode is answered once with HTTP Digest (realm "belvilor") from the stored credentials.
 */
public class SerialGenerator {
    public static final String TOKEN_PATH = "/uas/v1/api/user/token";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final SerialGenerator instance = new SerialGenerator();

    private final OkHttpClient client;
    private volatile String baseUrl;
    private volatile String userName;
    private volatile String password;
    private volatile String accessToken;
    private volatile String refreshToken;

    private SerialGenerator() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .authenticator(new DigestAuthenticator())
                .build();
    }

    public static SerialGenerator getInstance() {
        return instance;
    }

    /** "https://host:port" for port 10002, otherwise "http://host:port". */
    public void init(String host, int port) {
        baseUrl = (port == 10002 ? "https://" : "http://") + host + ":" + port;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        if (refreshToken != null) {
            this.refreshToken = refreshToken;
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Sends json to base URL + path; the reply goes to callback. Returns 0 when the request went
     * out, -1 when no base URL is set.
     */
    public int send(String path, JSONObject json, Callback callback) {
        if (baseUrl == null) {
            return -1;
        }
        Request.Builder builder = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, json == null ? "{}" : json.toString()));
        String token = TOKEN_PATH.equals(path) ? refreshToken : accessToken;
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        client.newCall(builder.build()).enqueue(callback);
        return 0;
    }

    /**
     * POSTs the local file as the multipart part "file" to url (an upload URL from the server, or a
     * path under the base URL), reporting the bytes written to callback.onProgress.
     */
    public void upload(String url, String localPath, MediaType mediaType, ResponseCallback callback) {
        RequestBody body = HttpClient.fileForm(localPath, mediaType, callback);
        String target = url.startsWith("/") && baseUrl != null ? baseUrl + url : url;
        Request.Builder builder = new Request.Builder().url(target).post(body);
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        client.newCall(builder.build()).enqueue(callback);
    }

    private class DigestAuthenticator implements Authenticator {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            if (response.priorResponse() != null) {
                return null;
            }
            String resultCode;
            try {
                resultCode = new JSONObject(response.peekBody(65536).string()).optString("resultCode");
            } catch (Exception e) {
                return null;
            }
            if ("100003".equals(resultCode)) {
                return renewed(response.request());
            }
            String challenge = response.header("WWW-Authenticate");
            if (resultCode.isEmpty() || challenge == null || userName == null || password == null) {
                return null;
            }
            String header = new AcHttpDigest(AcHttpDigest.Type.USER).buildDigest(userName, password,
                    HttpStringUtil.getValueFromHeader(challenge, "nonce="),
                    HttpStringUtil.getValueFromHeader(challenge, "opaque="), response.request().url().toString());
            return response.request().newBuilder().header("Authorization", header).build();
        }
    }

    /**
     * An expired access token (100003): renews it with the refresh token and repeats the request,
     * or gives up (null) when there is no refresh token or the renewal is refused.
     */
    private Request renewed(Request request) throws IOException {
        String refresh = refreshToken;
        if (refresh == null || TOKEN_PATH.equals(request.url().encodedPath())) {
            return null;
        }
        Request renew = new Request.Builder().url(baseUrl + TOKEN_PATH)
                .header("Authorization", "Bearer " + refresh)
                .post(RequestBody.create(JSON, "{\"cuType\":3}")).build();
        try (Response reply = client.newCall(renew).execute()) {
            JSONObject json = new JSONObject(reply.body() == null ? "{}" : reply.body().string());
            String token = json.optString("accessToken");
            if (!"0".equals(json.optString("resultCode")) || token.isEmpty()) {
                return null;
            }
            accessToken = token;
        } catch (org.json.JSONException e) {
            return null;
        }
        return request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
    }
}
