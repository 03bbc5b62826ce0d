/*
 * Uploads a local file as a multipart form POST through one shared OkHttp client, which allows a
 * longer write timeout than its connect and read timeouts. upload builds the body with fileForm
 * and enqueues the call with the same callback. That callback gets the response and, when it is a
 * ResponseCallback, the progress from FileBody as the file streams out. fileForm is public and
 * static so that other senders can reuse the same progress-reporting body.
 */
package lib.common.base.http;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.kit.common.http.ResponseCallback;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** Sends a local file to an upload url as the multipart part "file", telling the callback the bytes sent so far. */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return instance;
    }

    public void upload(String url, String path, MediaType mediaType, Callback callback) {
        // The callback goes both into the body, for progress, and to enqueue, for the response.
        RequestBody body = fileForm(path, mediaType, callback);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /** The local file as the multipart part "file", telling a {@link ResponseCallback} the bytes written so far. */
    public static RequestBody fileForm(String path, MediaType mediaType, Callback callback) {
        File file = new File(path);
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), new FileBody(file, mediaType, callback))
                .build();
    }

    private static class FileBody extends RequestBody {
        private final File file;
        private final MediaType mediaType;
        private final Callback callback;

        FileBody(File file, MediaType mediaType, Callback callback) {
            this.file = file;
            this.mediaType = mediaType;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            // The multipart body uses this length to size its part, so it must match the bytes
            // that writeTo writes.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once, so progress is reported against the file size at the moment
            // writing starts.
            long total = file.length(), sent = 0;
            try (Source source = Okio.source(file)) {
                // Each read moves at most 2048 bytes into the sink's buffer. When every read fills
                // its limit, a 5000-byte file reports 2048, 4096 and then 5000 of 5000.
                for (long n; (n = source.read(sink.buffer(), 2048)) != -1; ) {
                    sent += n;
                    // Flushing after each chunk pushes the bytes out, so the reported count
                    // follows what has actually been written rather than what is buffered.
                    sink.flush();
                    if (callback instanceof ResponseCallback) {
                        ((ResponseCallback) callback).onProgress(sent, total);
                    }
                }
            }
        }
    }
}
