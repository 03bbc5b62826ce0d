package core.http;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends message envelopes as JSON POSTs to the message server, and plain GETs to full URLs.
 * A send returns 0 once the request is handed to the HTTP client, -1 when it cannot be.
 */
public class RequestClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final RequestClient INSTANCE = new RequestClient();

    private final OkHttpClient http = new OkHttpClient();
    private volatile String serverUrl;

    public static RequestClient getInstance() {
        return INSTANCE;
    }

    /** The URL the envelopes are posted to. */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int send(JSONObject envelope, Callback callback) {
        Call call = newPost(envelope);
        if (call == null) {
            return -1;
        }
        call.enqueue(callback);
        return 0;
    }

    /** Posts on the calling thread and hands the reply to the callback before returning. */
    public int sendSync(JSONObject envelope, Callback callback) {
        Call call = newPost(envelope);
        if (call == null) {
            return -1;
        }
        try (Response response = call.execute()) {
            callback.onResponse(call, response);
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
        return 0;
    }

    public int send(String url, Callback callback) {
        try {
            http.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
            return 0;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private Call newPost(JSONObject envelope) {
        String url = serverUrl;
        if (url == null || envelope == null) {
            return null;
        }
        try {
            return http.newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, envelope.toString())).build());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
