/*
 * Settings are plain fields read back by getters; into() requires a server and then publishes this
 * object for getInstance.
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyConfig (com.hjq.http.EasyConfig): the process-wide client, server,
 * handler, interceptor and retry settings.
 */
public final class EasyConfig {

    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private boolean logEnabled;
    private IRequestServer server;
    private IRequestHandler handler;
    private IRequestInterceptor interceptor;
    private int retryCount;
    private long retryTime = 2000;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** Throws while into() has not run, as the library does. */
    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You haven't initialized the configuration yet");
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    /** In milliseconds. */
    public EasyConfig setRetryTime(long millis) {
        retryTime = Math.max(0, millis);
        return this;
    }

    /** Makes this the configuration every request uses. */
    public void into() {
        if (server == null) {
            throw new IllegalArgumentException("The server configuration object cannot be empty");
        }
        instance = this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public IRequestServer getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
