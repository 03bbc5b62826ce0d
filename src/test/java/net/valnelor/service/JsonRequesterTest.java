/*
 * Each test posts a request to a local PlatformServer and checks how the reply becomes an
 * ApiResponse. The server is started once for the class. Before every test, JsonService gets an
 * AppProtocol and a PassThroughHandler, and SerialGenerator gets the server's host and port. post
 * sends the path inside an ErrorMessage, then idles the Robolectric main looper until the callback
 * fills an AtomicReference. The tests cover ret 0 on success, the server's result code and
 * message, 520 for a refused connection, a callback given to the constructor, and a service with
 * no global handler.
 */
package net.valnelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.towerlibrary.protocol.AppProtocol;
import com.belvilor.towerlibrary.protocol.PassThroughHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import platform.server.PlatformServer;
import sdk.common.service.http.SerialGenerator;

/** A request bean posted through JsonRequester and AppProtocol to the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequesterTest {
    /**
     * Shared by every test, and live from startServer until stopServer.
     */
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Both init calls run before every test, so a test that passes a null handler or an
        // unreachable port does not pass it on to the next test.
        JsonService.getInstance().init(new AppProtocol(), new PassThroughHandler());
        SerialGenerator.getInstance().init(server.host(), server.port());
    }

    private static ApiResponse post(JsonRequester<ApiResponse> requester, String path) {
        // The reference stays null until the callback stores a reply, and the polling loop stops
        // on that condition.
        final AtomicReference<ApiResponse> result = new AtomicReference<>();
        // The ErrorMessage carries the path; the unknown-path test shows that this path reaches
        // the server.
        requester.send(new ErrorMessage(path), result::set);
        long end = System.currentTimeMillis() + 10000;
        // The reply is delivered only while queued main-looper work runs. The loop gives up after
        // 10000 ms, so a lost reply fails at assertNotNull instead of hanging the test.
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no reply for " + path, result.get());
        return result.get();
    }

    @Test
    public void successReplyHasRetZero() {
        ApiResponse resp = post(new JsonRequester<>(ApiResponse.class), "/uas/v1/api/version/check");
        assertEquals(0, resp.getRet());
        assertTrue(resp.success());
    }

    @Test
    public void serverErrorCodeBecomesRet() {
        // An unknown path answers HTTP 404 with resultCode 100008.
        ApiResponse resp = post(new JsonRequester<>(ApiResponse.class), "/uas/v1/api/no/such/path");
        // The server's resultCode, not the HTTP status, ends up in ret, together with its message.
        assertEquals(100008, resp.getRet());
        assertEquals("unknown path /uas/v1/api/no/such/path", resp.getRetMsg());
    }

    @Test
    public void refusedConnectionCountsAsTimeout() {
        // A refused connection is a SocketException, which JsonRequester reports as 520.
        SerialGenerator.getInstance().init("127.0.0.1", 1);
        ApiResponse resp = post(new JsonRequester<>(ApiResponse.class), "/uas/v1/api/version/check");
        // 520 shows the failure reached the callback as a reply, not as a thrown exception.
        assertEquals(520, resp.getRet());
    }

    @Test
    public void defaultCallbackGetsResultWithoutOneShotCallback() {
        final AtomicReference<ApiResponse> result = new AtomicReference<>();
        // This callback is given once at construction and is used when a send supplies none.
        JsonRequester<ApiResponse> requester = new JsonRequester<>(ApiResponse.class, result::set);
        // resend takes no callback, so only the constructor's callback can deliver the reply.
        requester.resend(new ErrorMessage("/uas/v1/api/version/check"));
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(result.get());
        assertEquals(0, result.get().getRet());
    }

    @Test
    public void aServiceWithoutGlobalHandlerStillDeliversTheServerCode() {
        JsonService.getInstance().init(new AppProtocol(), null);
        ApiResponse resp = post(new JsonRequester<>(ApiResponse.class), "/uas/v1/api/no/such/path");
        // The server code still arrives when the service has a null handler.
        assertEquals(100008, resp.getRet());
    }
}
