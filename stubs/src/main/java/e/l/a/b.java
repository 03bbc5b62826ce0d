package e.l.a;

import e.l.a.j.IRequestHandler;
import e.l.a.j.f_2;
import e.l.a.j.i_2;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyConfig (com.hjq.http.EasyConfig), under the obfuscated name its
 * callers use: the process-wide client, server, handler, interceptor and retry settings.
 */
public final class b {

    private static volatile b instance;

    private final OkHttpClient client;
    private boolean logEnabled;
    private i_2 server;
    private IRequestHandler handler;
    private f_2 interceptor;
    private int retryCount;
    private long retryTime = 2000;

    private b(OkHttpClient client) {
        this.client = client;
    }

    /** with(client) */
    public static b b(OkHttpClient client) {
        return new b(client);
    }

    /** getInstance(); throws while into() has not run, as the library does */
    public static b m() {
        if (instance == null) {
            throw new IllegalStateException("You haven't initialized the configuration yet");
        }
        return instance;
    }

    /** getClient() */
    public OkHttpClient a() {
        return client;
    }

    /** setLogEnabled */
    public b a(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    /** setServer */
    public b a(i_2 server) {
        this.server = server;
        return this;
    }

    /** setHandler */
    public b a(IRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    /** setInterceptor */
    public b a(f_2 interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** setRetryCount */
    public b a(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    /** setRetryTime (milliseconds) */
    public b a(long millis) {
        retryTime = Math.max(0, millis);
        return this;
    }

    /** into(): makes this the configuration every request uses */
    public void k() {
        if (server == null) {
            throw new IllegalArgumentException("The server configuration object cannot be empty");
        }
        instance = this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public i_2 getServer() {
        return server;
    }

    public IRequestHandler getHandler() {
        return handler;
    }

    public f_2 getInterceptor() {
        return interceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
