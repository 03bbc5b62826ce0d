package com.belvilor.http.model;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnTokenErrorListener;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the platform's replies into the listener's bean (Gson). A reply that is not JSON is a
 * failure, and so is a non-2xx reply unless its JSON carries a resultCode, which the caller then
 * sees. The tokens of a successful login are kept for the Bearer mode and the token renewal.
 */
public class RequestHandler implements IRequestHandler {

    private static final Gson GSON = new Gson();
    private OnTokenErrorListener onTokenErrorListener;

    public RequestHandler(Context context) {
    }

    public void setOnTokenErrorListener(OnTokenErrorListener listener) {
        onTokenErrorListener = listener;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (type == String.class) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return text;
        }
        Object bean;
        try {
            bean = GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new IOException("HTTP " + response.code() + ": reply is not JSON", e);
        }
        if (bean == null) {
            throw new IOException("HTTP " + response.code() + ": empty reply");
        }
        if (!response.isSuccessful()
                && !(bean instanceof BaseBean && !HttpStringUtil.isEmpty(((BaseBean) bean).getResultCode()))) {
            throw new IOException("HTTP " + response.code());
        }
        if (bean instanceof UserLogin && ((UserLogin) bean).isSuccess()) {
            HttpStringUtil.setAccessToken(((UserLogin) bean).getAccessToken());
            HttpStringUtil.setRefreshToken(((UserLogin) bean).getRefreshToken());
        }
        return bean;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        return e;
    }
}
