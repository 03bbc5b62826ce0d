/*
 * OkHttp interceptor that adds an Authorization header to each outgoing request based on the
 * configured mode. MODE_TWO sends Basic credentials from the user name and password, MODE_THREE
 * sends a Bearer token, and any other mode sends no header.
 */
package com.belvilor.http.authentication;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belvilor.http.util.HttpStringUtil;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求中请求头
 *
 */
public class AuthenticatorRequest implements Interceptor {

	private HttpConfig httpConfig;

	public AuthenticatorRequest(HttpConfig httpConfig) {
		this.httpConfig = httpConfig;
	}

	public void setHttpConfig(HttpConfig httpConfig) {
		this.httpConfig = httpConfig;
	}

	@Override
	@NonNull
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();
		String Authorization = "";

		if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_TWO) {
			Authorization = Credentials.basic(httpConfig.userName, httpConfig.password);
		} else if (httpConfig.httpAuthentication == HttpAuthenticationType.MODE_THREE) {
			String accessToken = "";

			try {
				String url = request.url().uri().toString();
				// The token endpoint itself is called with the refresh token. Every other URL, and
				// any failure while reading the URL, uses the access token.
				if (url.contains("/uas/v1/api/user/token")) {
					accessToken = HttpStringUtil.getRefreshToken();
				} else {
					accessToken = HttpStringUtil.getAccessToken();
				}
			} catch (Exception e) {
				e.printStackTrace();
				accessToken = HttpStringUtil.getAccessToken();
			}
			Authorization = "Bearer " + accessToken;
		}
		// An empty value means neither MODE_TWO nor MODE_THREE applied, so the request goes on
		// without an Authorization header.
		if (TextUtils.isEmpty(Authorization)) {
			return chain.proceed(request.newBuilder().build());
		} else {
			return chain.proceed(request.newBuilder().header("Authorization", Authorization).build());
		}
	}
}
