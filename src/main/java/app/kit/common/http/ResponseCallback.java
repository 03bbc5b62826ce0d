package app.kit.common.http;

import okhttp3.Callback;

/** The reply of a file upload (okhttp's onFailure / onResponse) and the bytes sent so far. */
public abstract class ResponseCallback implements Callback {

    public void onProgress(long current, long total) {
    }
}
