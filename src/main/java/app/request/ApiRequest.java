/*
 * Base for JSON requests that wrap a body in a MessageEnvelope and report one ResponseMessage to
 * the subclass. send stores the envelope; when the network is down, it reports code 520 on the
 * shared executor. Otherwise doPost hands the envelope's JSON to RequestClient, synchronously or
 * asynchronously depending on sync. The JsonCallback hooks feed handleResponse, which clears the
 * in-flight flag and turns timeouts into 520. For other replies, the subclass parses MsgBody
 * through parseResponse, then the result code is normalized and onResult is called.
 */
package app.request;

import app.dispatch.ResponseDispatcher;
import app.env.AppEnvironment;
import app.env.AppHandlers;
import app.file.LogUtils;
import e.c.b.d.message.BaseMessage;
import e.c.b.d.message.MessageEnvelope;
import e.c.b.d.message.ResponseMessage;
import core.http.RequestClient;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;
import net.valnelor.service.JsonCallback;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Api Request
 */
public abstract class ApiRequest extends JsonCallback {

    /**
     *  接口
     */
    private RequestClient client;

    private MessageEnvelope requestBean;
    /**
     * 上次post的时间，用来判断是否有必要阻止doPost
     */
    private long lastPostTime;
    /**
     * 标识消息是否同步下发
     */
    private boolean sync = false;

    /**
     * True from a send that executeRequest accepted until handleResponse runs.
     */
    private boolean posting = false;

    public ApiRequest(boolean async) {

        super(async);

        client = RequestClient.getInstance();
    }

    private void dispatchJsonResponse(int statusCode, JSONObject json) {
        LogUtils.info("respCode is: " + statusCode);

        ResponseMessage response = new ResponseMessage(json);

        if (json != null) {
            JSONObject msgBody = json.optJSONObject("MsgBody");

            JsonUtils respBean = parseResponse(msgBody);

            response.setBody(respBean);
        }

        int protoErrCode = response.getResult().getResultCode();

        // When the result code is -1, the HTTP status takes its place: 0 becomes -1, 200 becomes
        // 0, and any other status, such as 404, is kept as is.
        if (-1 == protoErrCode) {
            if (0 == statusCode) {

                statusCode = -1;

            } else if (HttpURLConnection.HTTP_OK == statusCode) {

                statusCode = 0;
            }

            response.getResult().setResultCode(statusCode);

        } else {

            // Every other code passes through the dispatcher's mapper.
            protoErrCode = ResponseDispatcher.getInstance().mapCode(protoErrCode);

            response.getResult().setResultCode(protoErrCode);
        }

        onResult(response);
    }

    /**
     * 发送请求，上次请求未结束且间隔不足60毫秒时忽略
     */
    private void doPost() {

        // A call is dropped only while a post is still open and the last one started under 60 ms
        // ago. For example, with a post at 1000 ms and no reply yet, a call at 1030 ms is dropped
        // and one at 1070 ms is sent.
        if (posting && System.currentTimeMillis() - lastPostTime < 60L) {
            LogUtils.info("doPost already in request");
            return;
        }

        // A return of 0 marks the request as in flight; any other value leaves posting false, so
        // the next call is not throttled.
        posting = executeRequest() == 0;

        if (posting) {
            lastPostTime = System.currentTimeMillis();
        }
    }

    public MessageEnvelope getRequestBean() {
        // With no envelope yet, an empty one is created and kept, so later calls reuse it.
        if (requestBean == null) {
            LogUtils.warn("reqBean is null");
            requestBean = new MessageEnvelope();
        }

        return requestBean;
    }

    /**
     * 发送消息
     */
    protected int executeRequest() {

        if (sync) {
            return client.sendSync(getRequestBean().toJson(), this);
        }

        return client.send(getRequestBean().toJson(), this);
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * 发送请求，body为空
     */
    public void postEmpty(String beanPath) {
        postBody(beanPath, new BaseMessage());
    }

    /**
     * 发送带消息体的请求
     */
    public void postBody(String beanPath, JsonUtils body) {
        MessageEnvelope messageBase = new MessageEnvelope(beanPath);
        messageBase.setBody(body);
        send(messageBase);
    }

    public void send(MessageEnvelope requestBean) {
        this.requestBean = requestBean;

        // The offline path never calls doPost, so posting and lastPostTime stay as they were; the
        // 520 result still arrives later through onResult.
        if (!CollectionUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            AppHandlers.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 520: 超时
                    dispatchJsonResponse(520, null);
                }
            });

            return;
        }

        // 发送
        doPost();
    }

    /**
     * 返回结果
     */
    public abstract void onResult(ResponseMessage response);

    @Override
    protected void onJsonResponse(int statusCode, JSONObject json) {
        LogUtils.info("statusCode:" + statusCode);

        handleResponse(statusCode, null, json);
    }

    @Override
    protected void onError(int statusCode, IOException exception, JSONObject json) {
        LogUtils.info("statusCode:" + statusCode);

        // The error body is dropped; only the status and exception reach handleResponse.
        handleResponse(statusCode, exception, null);
    }

    private void handleResponse(int statusCode, Throwable throwable, JSONObject json) {

        // Cleared first, so every return path below lets the next post through.
        posting = false;

        // A 7101 status skips parsing and mapping; onResult gets an empty response carrying 7101.
        if (statusCode == 7101) {
            ResponseMessage response = new ResponseMessage();
            response.getResult().setResultCode(statusCode);
            onResult(response);

            return;
        }

        if (isTimeout(throwable)) {

            return;
        }

        // 结果分发
        dispatchJsonResponse(statusCode, json);
    }

    private boolean isTimeout(Throwable throwable) {
        if (null == throwable) {

            return false;
        }

        // SocketTimeoutException is an InterruptedIOException, so read timeouts are caught here
        // along with refused connections and messages containing "timed out".
        boolean timeout = throwable instanceof ConnectException
                || throwable instanceof InterruptedIOException
                || (null != throwable.getMessage() && throwable.getMessage().contains("timed out"));

        if (timeout) {
            LogUtils.info("TIME_OUT");

            // The 520 is reported here, so handleResponse returns right after without dispatching
            // again.
            dispatchJsonResponse(520, null);
        }

        return timeout;
    }

    /**
     * 解析消息内容
     */
    public abstract JsonUtils parseResponse(JSONObject respMsg);
}
