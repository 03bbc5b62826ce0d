/*
 * OkHttp authenticator that answers a challenged response with a retry request, or with null to
 * stop. authenticate first reads the result code from the body. In MODE_ONE it builds a Digest
 * header from the nonce and opaque in WWW-Authenticate. In other modes, result code 100003 leads
 * to a token refresh through getRequest and refreshToken, and any other code leads to a retry with
 * an empty Bearer token. The refresh posts to the token endpoint on a separate client, stores the
 * new access token in HttpStringUtil and puts it on the original request. httpConfig can be
 * replaced through setHttpConfig and is read again on each call.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ext.lib.core.exception.HttpCodeException;
import ext.lib.core.request.JsonRequestBody;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用{@link Authenticator}实现<br>
 * 
 */
public class HttpAuthenticator implements Authenticator {

    private static final String TAG = HttpAuthenticator.class.getSimpleName();
    private HttpConfig httpConfig;
    /**
     * Original request of the last response that triggered a refresh; it is written and read only
     * inside the synchronized getRequest.
     */
    private Request refreshTokenLast;

    public HttpAuthenticator(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    /**
     * 生成digest<br>
     */
    private String buildDigest(String nonce, String opaque, String url) {
        HttpDigest digest = httpConfig.httpDigest;
        // Without a configured HttpDigest, the Authorization header ends up set to an empty
        // string.
        if (digest == null) {
            return "";
        }

        return digest.buildDigest(httpConfig.userName, httpConfig.password, nonce, opaque, url);
    }

    private String getCode(Response response) {
        String code = "";
        try {
            // Reading the body consumes it. A response with no parsable body yields an empty code,
            // which makes authenticate give up.
            String msg = response.body().string();
            Gson gson = new Gson();
            BaseBean bean = gson.fromJson(msg, BaseBean.class);
            // 响应体为空时没有结果码
            if (bean != null) {
                code = bean.getResultCode();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "getCode:  = " + e.getMessage());
        } catch (JsonParseException e) {
            Log.e(TAG, "getCode:  = " + e.getMessage());
        }
        return code;
    }

    @Nullable
    private synchronized Request getRequest(Response response) throws IOException {
        refreshTokenLast = response.request();

        String refreshToken = refreshToken();

        // An empty token, or a token equal to either listed code, ends the retry by throwing
        // HttpCodeException with code 100003 instead of returning a request.
        if (TextUtils.isEmpty(refreshToken) || refreshToken.equals(String.valueOf(100203)) || refreshToken.equals(String.valueOf(100003)))
            throw new HttpCodeException("登录会话已过期，请重新登录", 100003);

        return refreshTokenLast.newBuilder()
                .header("Authorization", "Bearer " + refreshToken)
                .build();
    }

    private String refreshToken() throws IOException {
        // 使用配置中的证书及主机名校验
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (httpConfig.hostnameVerifier != null) {
            clientBuilder.hostnameVerifier(httpConfig.hostnameVerifier);
        }
        if (httpConfig.sslSocketFactory != null && httpConfig.x509TrustManager != null) {
            clientBuilder.sslSocketFactory(httpConfig.sslSocketFactory, httpConfig.x509TrustManager);
        }
        OkHttpClient refreshToken = clientBuilder.build();

        String refresh_url = httpConfig.httpUrl + "/uas/v1/api/user/token";
        Log.e(TAG, "authenticate: refresh_url = " + refresh_url);

        try {
            JSONObject json = new JSONObject();
            json.putOpt("cuType", 3);
            json.putOpt("clientNonce", BelvilorApi.getInstance().getClientNonce());

            JsonRequestBody requestBody = new JsonRequestBody(json);

            // The refresh call is authorized with the stored refresh token, and its JSON body
            // carries cuType 3 and the client nonce.
            Request request = new Request.Builder().header("Authorization",
                    "Bearer " + HttpStringUtil.getRefreshToken()).url(refresh_url).post(requestBody).build();
            Response response = refreshToken.newCall(request).execute();
            String responseMsg = response.body().string();
            Gson gson = new Gson();
            RefreshTokenResponse refreshTokenResponse = new RefreshTokenResponse();
            refreshTokenResponse = gson.fromJson(responseMsg, RefreshTokenResponse.class);
            if (refreshTokenResponse == null) {
                return "";
            } else {
                // Only a successful response with a non-empty access token counts. The token is
                // stored before it is returned, so later requests pick it up. A JSONException also
                // yields an empty string, while an IOException from the call propagates.
                if (refreshTokenResponse.isSuccess() && !TextUtils.isEmpty(refreshTokenResponse.getAccessToken())) {
                    HttpStringUtil.setAccessToken(refreshTokenResponse.getAccessToken());
                    return refreshTokenResponse.getAccessToken();
                } else {
                    return "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A prior response means this request was already retried once, so a second challenge is
        // not answered.
        if (response == null || response.priorResponse() != null) {
            return null;
        }

        // 原始请求
        Request originRequest = response.request();
        if (originRequest == null) {
            return null;
        }
        // code
        String code = getCode(response);
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        HttpUrl url = originRequest.url();
        if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_ONE) {
            // 解析response中的头信息
            String digestAttr = response.header("WWW-Authenticate");
            String nonce = HttpStringUtil.getValueFromHeader(digestAttr, "nonce=");
            String opaque = HttpStringUtil.getValueFromHeader(digestAttr, "opaque=");

            // 生成新请求
            String digest = buildDigest(nonce, opaque, url.toString());
            Request newRequest = originRequest.newBuilder().header("Authorization", digest).build();
            return newRequest;
        } else {
            // Any other non-empty code retries once with an empty Bearer token; the priorResponse
            // check above stops it from repeating.
            if (code.equals(String.valueOf(100003)))
                return getRequest(response);
            else
                return originRequest.newBuilder().header("Authorization", "Bearer " + "").build();
        }
    }

}
