/*
 * Request whose reply body is ignored: parseResponse returns null, and onResult forwards only the
 * result code to a DeleteListener, which stop clears. delete itself only logs a warning and sends
 * nothing.
 */
package app.request;

import app.file.LogUtils;
import e.c.b.d.message.ResponseMessage;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * Delete Request
 */
public class DeleteRequest extends PathRequest {

    private DeleteListener listener;

    public DeleteRequest(String path) {
        this(path, true);
    }

    public DeleteRequest(String path, boolean async) {
        super(path, async);
    }

    @Override
    public final JsonUtils parseResponse(JSONObject jObj) {
        // Returning null leaves the response body unset; the listener receives only the code.
        return null;
    }

    @Override
    public final void onResult(ResponseMessage response) {
        if (listener != null) {
            listener.onDeleted(response.getResult().getResultCode());
        }
    }

    public void delete(String id) {
        LogUtils.warn("you should override this method to handle delete.");
    }

    public void stop(){
        listener = null;
    }
    
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDeleted(int code);
    }
}
