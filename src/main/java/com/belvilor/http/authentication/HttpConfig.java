/*
 * Holds the connection and authentication settings read by the interceptor and the authenticator:
 * base URLs, credentials, the Digest generator, TLS and DNS objects, and the authentication mode.
 * Instances come only from Builder, whose setters write directly into one object. updateFrom
 * merges another config into an existing one.
 */
package com.belvilor.http.authentication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;

/**
 * HTTP配置信息
 *
 */
public class HttpConfig {

	/**
	 * 默认不使用RESTfull风格url
	 */
	boolean restful = false;

	/**
	 * 基础url(HTTP)
	 */
	String httpUrl;

	/**
	 * 基础url(HTTPS)
	 */
	String httpsUrl;

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * 密码
	 */
	public String password;

	/**
	 * Digest实现器
	 */
	HttpDigest httpDigest;

	public HostnameVerifier hostnameVerifier;

	public SSLSocketFactory sslSocketFactory;

	public X509TrustManager x509TrustManager;

	public Dns dns;

	/**
	 * http认证模式
	 */
	public int httpAuthentication = HttpAuthenticationType.MODE_ONE;

	/**
	 * 更新配置信息，采用覆盖策略
	 *
	 * @param config
	 */
	public void updateFrom(HttpConfig config) {
		// restful is copied even when it is false, so a source config that never called restful()
		// turns it off in the target.
		this.restful = config.restful;

		if (null != config.httpUrl) {
			this.httpUrl = config.httpUrl;
		}

		if (null != config.httpsUrl) {
			this.httpsUrl = config.httpsUrl;
		}

		if (null != config.userName) {
			this.userName = config.userName;
		}

		if (null != config.password) {
			this.password = config.password;
		}

		if (null != config.httpDigest) {
			this.httpDigest = config.httpDigest;
		}

		if (null != config.hostnameVerifier) {
			this.hostnameVerifier = config.hostnameVerifier;
		}

		if (null != config.sslSocketFactory) {
			this.sslSocketFactory = config.sslSocketFactory;
		}

		if (null != config.x509TrustManager) {
			this.x509TrustManager = config.x509TrustManager;
		}

		if (null != config.dns) {
			this.dns = config.dns;
		}

		// -1 means "keep the current mode". The field defaults to MODE_ONE (0), though, so a
		// source config that never set a mode switches the target to MODE_ONE.
		if (-1 != config.httpAuthentication) {
			this.httpAuthentication = config.httpAuthentication;
		}
	}

	/**
	 * Private, so instances are created only through Builder.
	 */
	private HttpConfig() {
	}

	public static class Builder {
		/**
		 * The builder owns one instance from the start, and build returns that same object every
		 * time. Setters called after build therefore change configs that were already handed out.
		 */
		private HttpConfig httpConfig = new HttpConfig();

		public HttpConfig build() {
			return httpConfig;
		}

		public Builder dns(Dns dns) {
			httpConfig.dns = dns;
			return this;
		}

		public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
			httpConfig.hostnameVerifier = hostnameVerifier;
			return this;
		}

		public Builder httpAuthentication(int httpAuthentication) {
			httpConfig.httpAuthentication = httpAuthentication;
			return this;
		}

		public Builder httpDigest(HttpDigest httpDigest) {
			httpConfig.httpDigest = httpDigest;
			return this;
		}

		public Builder httpUrl(String httpUrl) {
			httpConfig.httpUrl = httpUrl;
			return this;
		}

		public Builder httpsUrl(String httpsUrl) {
			httpConfig.httpsUrl = httpsUrl;
			return this;
		}

		public Builder password(String password) {
			httpConfig.password = password;
			return this;
		}

		public Builder restful() {
			httpConfig.restful = true;
			return this;
		}

		public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
			httpConfig.sslSocketFactory = sslSocketFactory;
			return this;
		}

		public Builder userName(String userName) {
			httpConfig.userName = userName;
			return this;
		}

		public Builder x509TrustManager(X509TrustManager x509TrustManager) {
			httpConfig.x509TrustManager = x509TrustManager;
			return this;
		}
	}
}
