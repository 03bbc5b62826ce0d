/*
 * Sends a request bean through the RequestSender registered in JsonService, using itself as the
 * OkHttp callback, and turns each outcome into a fresh bean of the configured ApiResponse
 * subclass. Replies flow from onJsonResponse or onError through handleResult to
 * dispatchJsonResponse, which lets the sender fill the bean from JSON, normalizes ret, delivers it
 * to the one-shot per-call callback or else the default callback, then passes a simple copy to
 * sender.onBean. The requesting flag and lastRequestTime form a short duplicate guard;
 * JsonService.init must run before construction because getSender throws otherwise.
 */
package net.valnelor.service;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context.ApplicationContextHolder;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import org.json.JSONObject;

/** Sends post requests that result in a single JSON response. */
public class JsonRequester<T extends ApiResponse> extends JsonCallback {
    /**
     * Handles asynchronous responses caused by
     * {@link JsonRequester#send(ErrorMessage, ResultCallback)} or
     * {@link JsonRequester#JsonRequester(Class, ResultCallback)}.
     *
     * @param <T> The type of {@link ApiResponse} expected
     */
    public interface ResultCallback<T extends ApiResponse> {
        void onResult(@Nullable T respBean);
    }

    /** The name AppUpdate uses for {@link ResultCallback}. */
    public interface ResponseCallback<T extends ApiResponse> extends ResultCallback<T> {
    }

    /** Sends requests and receives the parsed response beans. */
    public interface RequestSender {
        /**
         * Receives the fresh bean together with the response JSON; the requester never parses the
         * JSON itself, so the bean's fields come only from this call.
         */
        void onBeanWithJson(@Nullable ApiResponse respBean,
                            @Nullable JSONObject json);

        /**
         * Gets the simple copy after delivery, even when stop() has cleared the callbacks.
         */
        void onBean(@Nullable ApiResponse respBean);

        /**
         * Returns 0 when the request went out; any other value is posted back as the response code
         * without waiting for a reply.
         */
        int sendRequest(JsonCallback callback, ErrorMessage reqBean);
    }

    /** Receives failed responses and maps server result codes. */
    public interface GlobalResponseHandler {
        void onGlobalBean(ApiResponse respBean);

        int mapRetCode(int ret);
    }

    private RequestSender sender;
    private Class<T> beanClass;
    @Nullable
    private ResultCallback<T> defaultCallback;
    private long lastRequestTime=0;
    private boolean requesting=false;
    @Nullable
    private ResultCallback<T> callback;


    public JsonRequester(@NonNull Class<T> beanClass) {
        this(beanClass, null);
    }

    public JsonRequester(@NonNull Class<T> beanClass,@Nullable ResultCallback<T> defaultCallback) {
        this(beanClass, defaultCallback, true);
    }

    public JsonRequester(@NonNull Class<T> beanClass,@Nullable ResultCallback<T> defaultCallback, boolean async) {
        super(async);
        this.sender=JsonService.getInstance().getSender();
        this.beanClass=beanClass;
        this.defaultCallback=defaultCallback;
    }


    /**
     * Only beans with ret 0 reach the given callback; any other result goes to the global handler
     * if one is set and is otherwise dropped.
     */
    public void sendWithHandler(ErrorMessage reqBean,
                                final ResultCallback<T> callback) {

        send(reqBean, new ResultCallback<T>() {
            @Override
            public void onResult(T respBean) {
                if (respBean.success()) {
                    callback.onResult(respBean);
                } else if (JsonService.getInstance().getGlobalHandler() != null) {
                    JsonService.getInstance().getGlobalHandler().onGlobalBean(respBean);
                }
            }
        });
    }

    public boolean isRequesting() { return requesting; }

    public void resend(ErrorMessage reqBean) {
        this.callback= null;
        doPost(reqBean);
    }

    public void send(ErrorMessage reqBean, ResultCallback<T> callback) {
        this.callback=callback;
        doPost(reqBean);
    }

    /**
     * After stop, late replies are still built and handed to sender.onBean but reach no callback,
     * and the next send is not blocked by the duplicate guard.
     */
    public void stop() {
        this.requesting=false;
        this.defaultCallback=null;
        this.callback=null;
    }

    /**
     * The per-call callback is cleared after one use, while the default callback stays for every
     * later reply.
     */
    private void deliver(T respBean) {
        if (this.callback != null) {
            this.callback.onResult(respBean);
            this.callback=null;
        } else if (this.defaultCallback != null) {
            this.defaultCallback.onResult(respBean);
        }
    }

    private void doPost(ErrorMessage reqBean) {
        if (reqBean == null) {
            LogUtils.info("doPost reqBean is null");
        } else {
            Handler mainHandler=JsonService.getInstance().getMainHandler();

            Context context=ApplicationContextHolder.instance.getContext();
            // With a known context and no network, a 520 result is posted without sending; a null
            // context skips this check.
            if(context!=null&&!CollectionUtils.isNetworkAvailable(context)){
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        dispatchJsonResponse(520, null);
                    }
                });
                return;
            }else{
                long interval= System.currentTimeMillis()-lastRequestTime;
                // Drops a repeat only while the previous send is marked running and less than 60
                // ms old: sending at 1000 ms and again at 1030 ms drops the second, while at 1100
                // ms it goes out.
                if(this.requesting&&interval<60){
                    LogUtils.info("doPost already in request");
                    return;
                }
                final int code=sender.sendRequest(this, reqBean);
                // A non-zero return, e.g. 7102, is posted back as the response code, so the
                // callback gets a bean with ret 7102.
                this.requesting = code == 0;
                if(requesting){
                    lastRequestTime= System.currentTimeMillis();
                }else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchJsonResponse(code, null);
                        }
                    });
                }
            }

        }
    }

    private void dispatchJsonResponse(final int respCode, final JSONObject json) {
        LogUtils.info("respCode is: ", Integer.toString(respCode));
        // If the bean class cannot be instantiated, nothing is delivered and sender.onBean is not
        // called.
        T typedBean = CollectionUtils.newInstance(beanClass);
        if (typedBean == null) {
            return;
        }
        if (json != null) {
            sender.onBeanWithJson(typedBean, json);
        }
        // ret still -1 means the JSON set none: respCode 0 becomes FAILURE, 200 becomes SUCCESS,
        // and any other code is used as is. A ret from the JSON goes through mapRetCode when a
        // global handler is set.
        if (-1 == typedBean.getRet()) {
            if (respCode == 0) {
                typedBean.setRet(ResultCodes.FAILURE);
            } else if (respCode == 200) {
                typedBean.setRet(ResultCodes.SUCCESS);
            } else {
                typedBean.setRet(respCode);
            }
        } else if (JsonService.getInstance().getGlobalHandler() != null) {
            typedBean.setRet(JsonService.getInstance().getGlobalHandler().mapRetCode(typedBean.getRet()));
        }
        ApiResponse simpleBean = typedBean.simple();
        deliver(typedBean);
        sender.onBean(simpleBean);
    }

    private void handleResult(int respCode, @Nullable Throwable tossMe, JSONObject jsonObject) {
        // Cleared first so every finished reply releases the duplicate guard.
        this.requesting = false;

        // A TIMEOUT code delivers a bean with only ret set, skipping onBeanWithJson and
        // sender.onBean.
        if (respCode == ResultCodes.TIMEOUT) {
            T typedBean= CollectionUtils.newInstance(beanClass);
            typedBean.setRet(respCode);
            deliver(typedBean);
            return;
        }
        if (!isTimeout(tossMe))
            dispatchJsonResponse(respCode, jsonObject);
    }



    /**
     * @return true if the error was a timeout
     */
    private boolean isTimeout(@Nullable Throwable tossMe) {
        if (tossMe == null) {
            return false;
        }
        String msg = tossMe.getMessage();
        // Besides testing, a detected timeout dispatches a 520 result itself in place of the
        // original code: a SocketTimeoutException from onFailure arrives as FAILURE with that
        // exception and is delivered as ret 520.
        if (tossMe instanceof SocketException ||
                tossMe instanceof InterruptedIOException ||
                (msg != null && msg.toLowerCase().contains("timed out"))) {
            LogUtils.info("TIME_OUT");
            dispatchJsonResponse(520, null);
            return true;
        }
        return false;
    }

    @Override
    protected void onError(int statusCode, @Nullable IOException tossMe,
                           @Nullable JSONObject jsonObject) {
        LogUtils.info("statusCode:" + statusCode);
        handleResult(statusCode, tossMe, jsonObject);
    }

    @Override
    protected void onJsonResponse(int statusCode, JSONObject jsonObject) {
        LogUtils.info("statusCode:" + statusCode);
        handleResult(statusCode, null, jsonObject);
    }

}
