package com.garvira.sportal.gateway;

import com.garvira.sportal.jni.ShadowLibSecurePortal;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A test's gateway: the native library's stand-in reset and its local proxy pointed at a new
 * loopback peer before each test, the peer closed after it; and a worker thread for the SDK's
 * blocking calls, which refuse the main thread as on a device.
 */
public final class GatewaySession extends ExternalResource {
    public GatewayPeer peer;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    protected void before() throws Exception {
        ShadowLibSecurePortal.reset();
        peer = new GatewayPeer();
        ShadowLibSecurePortal.proxyPort = peer.port();
    }

    @Override
    protected void after() {
        worker.shutdownNow();
        try {
            peer.close();
        } catch (Exception ignored) {
            // already closed by the test
        }
    }

    public <T> T offMain(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }
}
