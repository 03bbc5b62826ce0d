/*
 * Text translation client over a plain HTTP GET: translate URL-encodes the text, appends it to a
 * fixed query string and sends it through RequestClient with this object as the callback. A JSON
 * reply is parsed into SimpleResult, and its translation lines are joined with newlines and passed
 * with the error code to onTranslated. Failed requests are only logged, so onTranslated is not
 * called for them. Callers learn of empty input or an encoding failure only from translate
 * returning false.
 */
package app.request;

import app.file.LogUtils;
import core.http.RequestClient;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import net.valnelor.service.JsonCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 有道翻译API客户端
 */
public abstract class TranslateRequest extends JsonCallback {

    private static final String TRANSLATE_URL = "http://fanyi.youdao.com/openapi.do?"
            + "keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&only=translate&q=";

    public TranslateRequest() {
        super(true);
    }

    /**
     * 翻译结果处理
     */
    private void handleSimpleResult(JSONObject respJson) {
        // Without a body, parseFrom does nothing, so the error code stays -1 and the text is
        // empty.
        SimpleResult simpleResult = new SimpleResult();
        simpleResult.parseFrom(respJson);

        String result = "";

        if (simpleResult.translation != null) {

            // Lines are joined with a newline between them but not after the last, e.g. [a, b, c]
            // gives a\nb\nc; an empty list gives an empty string.
            for (int i = 0; i < simpleResult.translation.size(); i++) {
                String one = simpleResult.translation.get(i);

                if (i < simpleResult.translation.size() - 1) {
                    result = StringUtils.join(result, one, "\n");
                } else {
                    result = StringUtils.join(result, one);
                }
            }
        }

        onTranslated(simpleResult.errorCode, result);
    }

    /**
     * 调用有道翻译API翻译文本
     */
    public boolean translate(String words) {

        LogUtils.debug("words: ", words);

        // Empty text sends nothing and returns false.
        if (StringUtils.isEmpty(words)) {
            return false;
        }

        try {

            String url = TRANSLATE_URL;

            // The text ends the query, so it must be encoded: a space becomes + and & becomes %26,
            // and the text cannot split off into another parameter.
            url = StringUtils.join(url, URLEncoder.encode(words, "UTF-8"));

            LogUtils.debug("url:", url);

            // 发送请求
            RequestClient.getInstance().send(url, this);

            // true only means the request was handed off; the outcome arrives later in
            // onTranslated.
            return true;

        } catch (UnsupportedEncodingException e) {

            // Every Java platform must support UTF-8, so this branch exists to satisfy the checked
            // exception.
            LogUtils.logException(e);

            return false;
        }

    }

    @Override
    protected void onJsonResponse(int statusCode, JSONObject respJson) {
        LogUtils.debug("code: ", Integer.toString(statusCode));

        handleSimpleResult(respJson);
    }

    @Override
    protected void onError(int statusCode, IOException exception, JSONObject json) {
        // No callback reaches the subclass here, so a caller waiting on onTranslated hears nothing
        // when a request fails.
        LogUtils.debug("code: ", Integer.toString(statusCode));
    }

    /**
     * 翻译结果
     */
    private void handleTranslateResult(JSONObject respJson) {
        // Joins lines the same way as handleSimpleResult, but over the dst field of each
        // trans_result entry, and reads the error code from error_code.
        TranslateResult simpleResult = new TranslateResult();
        simpleResult.parseFrom(respJson);

        String result = "";

        if (simpleResult.transResult != null) {

            for (int i = 0; i < simpleResult.transResult.size(); i++) {
                TransItem one = simpleResult.transResult.get(i);

                if (i < simpleResult.transResult.size() - 1) {
                    result = StringUtils.join(result, one.dst, "\n");
                } else {
                    result = StringUtils.join(result, one.dst);
                }
            }
        }

        onTranslated(simpleResult.errorCode, result);
    }

    public abstract void onTranslated(int errCode, String result);

    private class SimpleResult extends JsonUtils {

        int errorCode = -1;

        String query;
        List<String> translation;

        @Override
        public void parseFrom(JSONObject jsonObj) {
            if (jsonObj != null) {
                // optInt returns 0 when the key is missing, so a body without errorCode counts as
                // code 0.
                this.errorCode = jsonObj.optInt("errorCode");

                this.query = jsonObj.optString("query");
                this.translation = JsonUtils.parseStringJsonArr(null, jsonObj.optJSONArray("translation"));

                if (this.errorCode == 0) {
                    this.errorCode = 0;
                }
            }
        }
    }

    private class TranslateResult extends JsonUtils {
        int errorCode = -1;
        String from;
        String to;
        String errorMsg;

        List<TransItem> transResult;

        @Override
        public void parseFrom(JSONObject jsonObj) {
            if (jsonObj != null) {
                // Likewise 0 when error_code is absent, and the default -1 remains only for a null
                // body.
                this.errorCode = jsonObj.optInt("error_code");
                this.errorMsg = jsonObj.optString("error_msg");
                this.from = jsonObj.optString("from");
                this.to = jsonObj.optString("to");

                this.transResult = JsonUtils.parseJsonList(TransItem.class, jsonObj.optJSONArray("trans_result"));
            }
        }
    }

    public static class TransItem extends JsonUtils {

        private String src;
        private String dst;

        @Override
        public void parseFrom(JSONObject jsonObj) {
            if (jsonObj != null) {
                // optString gives an empty string for a missing key, so after parsing a non-null
                // object dst is not null.
                this.src = jsonObj.optString("src");
                this.dst = jsonObj.optString("dst");
            }
        }
    }


}
