/*
 * Process-wide singleton, created lazily through a holder class, that stores the request sender,
 * the global response handler, a main-looper Handler and a table of messages keyed by integer
 * code. init must run before putMessage, getMessage, getSender or getGlobalHandler, which throw
 * while the message table is still null; getMainHandler and dispatchResponse work without it.
 */
package net.valnelor.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class JsonService {
    public static JsonService getInstance() { return InstanceHolder.instance; }

    private Handler mainHandler;
    private JsonRequester.RequestSender sender;
    private JsonRequester.GlobalResponseHandler globalHandler;
    private SparseArray<String> messages;

    private JsonService() {
        // Bound to the main looper, so runnables posted here run on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void putMessage(int code, String msg) {
        if (messages == null) {
            throw new RuntimeException("JsonService not init !");
        }
        messages.put(code, msg);
    }

    public String getMessage(int code) {
        if (messages == null) {
            throw new RuntimeException("JsonService not init !");
        }
        String message = messages.get(code);
        if (message == null) {
            message = "unknown";
        }
        return message;
    }

    public void dispatchResponse(ApiResponse apiResponse){
        if(this.globalHandler!=null){
            globalHandler.onGlobalBean(apiResponse);
        }
    }

    Handler getMainHandler() {
        return mainHandler;
    }

    protected JsonRequester.RequestSender getSender() {
        if (messages == null) {
            throw new RuntimeException("JsonService not init !");
        }
        return this.sender;
    }

    protected JsonRequester.GlobalResponseHandler getGlobalHandler() {
        if (messages == null) {
            throw new RuntimeException("JsonService not init !");
        }
        return this.globalHandler;
    }

    /**
     * Each call replaces the message table with an empty one, so messages put before a repeated
     * init are lost.
     */
    public void init(JsonRequester.RequestSender sender, JsonRequester.GlobalResponseHandler globalHandler) {
        this.sender = sender;
        this.globalHandler = globalHandler;
        this.messages = new SparseArray<>();
    }

    private static class InstanceHolder {
        static JsonService instance = new JsonService();
    }
}
