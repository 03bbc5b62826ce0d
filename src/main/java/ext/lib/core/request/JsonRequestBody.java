/*
 * Turns a JSON object into UTF-8 bytes once, when the body is built, so the body can report its
 * exact length and write the same bytes on every send.
 */
package ext.lib.core.request;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body holding one JSON object.
 */
public class JsonRequestBody extends RequestBody {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final byte[] bytes;

    public JsonRequestBody(JSONObject json) {
        // The text is taken here, so later changes to the JSONObject do not reach this body.
        bytes = json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }
}
