/*
 * OkHttp callback that reads each response body as text, parses it into a JSONObject and routes it
 * to one of two abstract hooks: onJsonResponse for a 2xx response with a JSON body, onError for
 * everything else. The async flag chosen at construction decides the thread: when true every hook
 * call is posted to JsonService's main-looper handler, otherwise it runs on the thread OkHttp
 * calls back on. onResponse and onFailure are final, so subclasses only implement the two hooks.
 */
package net.valnelor.service;

import androidx.annotation.Nullable;

import app.file.LogUtils;
import app.device.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles JSON responses for JsonRequester and other callbacks. */
public abstract class JsonCallback implements Callback{
    private boolean async;
    public JsonCallback(boolean async) { this.async = async; }
    public boolean  isAsync() { return this.async; }
    protected abstract void onError(int statusCode, @Nullable IOException tossMe, @Nullable JSONObject json);

    protected abstract void onJsonResponse(int statusCode, JSONObject json);

    @Override
    public final void onResponse(Call call, final Response response) throws IOException {
        String bodyStr;
        // In the 2xx branch an empty or unparseable body is reported as onError with FAILURE and
        // no JSON, so onJsonResponse always receives a parsed object.
        if (response.isSuccessful()) {
            ResponseBody body=response.body();
            bodyStr = body == null ? null : body.string();
            LogUtils.info("Response Body bodyStr : ", bodyStr);
            if (StringUtils.isEmpty(bodyStr)) {
                LogUtils.error("Response Body is Empty.");
                dispatchError(ResultCodes.FAILURE, null, null);
            } else {
                try {
                    LogUtils.info("Response Body: ", bodyStr);
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    dispatchJsonResponse(response.code(), jsonObject);
                } catch (JSONException e) {
                    LogUtils.logException(e);
                    dispatchError(ResultCodes.FAILURE, null, null);
                }
            }
        } else {
            // A non-2xx response with a JSON body keeps its HTTP status code, e.g. a 404 with an
            // error object reaches onError(404, null, json); without a parseable body it collapses
            // to FAILURE.
            ResponseBody body=response.body();
            bodyStr = body == null ? null : body.string();
            LogUtils.error("Response Code: ", Integer.toString(response.code()));
            LogUtils.info("Response failure Body bodyStr : ", bodyStr);
            if (StringUtils.isEmpty(bodyStr)) {
                LogUtils.error("Response failure Body is Empty.");
                dispatchError(ResultCodes.FAILURE, null, null);
            } else {
                try {
                    LogUtils.info("Response failure Body: ", bodyStr);
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    dispatchError(response.code(), null, jsonObject);
                } catch (JSONException e) {
                    LogUtils.logException(e);
                    dispatchError(ResultCodes.FAILURE, null, null);
                }
            }

        }
    }

    private void dispatchJsonResponse(final int statusCode, final JSONObject jsonObject) {
        if (isAsync()) {
            JsonService.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onJsonResponse(statusCode, jsonObject);
                }
            });
        } else {
            onJsonResponse(statusCode, jsonObject);
        }
    }

    private void dispatchError(final int statusCode, final IOException e, final JSONObject jsonObject) {
        if (isAsync()) {
            JsonService.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onError(statusCode, e, jsonObject);
                }
            });
        } else {
            onError(statusCode, e, jsonObject);
        }
    }

    /**
     * Transport failures pass the IOException with FAILURE and no JSON.
     */
    @Override
    public final void onFailure(Call call, IOException e) { LogUtils.logException(e);
        dispatchError(ResultCodes.FAILURE, e, null);
    }
}
