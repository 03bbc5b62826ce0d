package com.belvilor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.http.authentication.HttpAuthenticationType;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.util.HttpStringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import e.l.a.l.e_2;
import ext.lib.core.exception.HttpCodeException;
import platform.server.PlatformServer;

/**
 * The platform HTTP API (job 79) and the session rules under it (job 9) through BelvilorApi, against
 * the platform server stand-in: captcha, Digest login, device tree, logout, Bearer token renewal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BelvilorApiTest {

    private static final String NONCE = "new03-test";
    private PlatformServer server;
    private LifecycleOwner owner;

    /** Stands for the screen that makes the calls. */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** A listener that keeps what it got; subclass it anonymously so the bean type is known. */
    abstract static class Result<T> implements e_2<T> {
        T value;
        Exception error;

        @Override
        public void onSucceed(T result) {
            value = result;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }

        Result<T> await() {
            long end = System.currentTimeMillis() + 20000;
            while (value == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no reply", value != null || error != null);
            return this;
        }
    }

    private static <T> Result<T> send(Result<T> result, java.util.function.Consumer<Result<T>> call) {
        call.accept(result);
        return result.await();
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        Owner screen = new Owner();
        screen.registry.setCurrentState(Lifecycle.State.RESUMED);
        owner = screen;
        HttpStringUtil.setAccessToken("");
        HttpStringUtil.setRefreshToken("");
        // as MyApplication.onCreate does with the client_request_ip and client_new_request_port settings
        BelvilorApi.getInstance().init(RuntimeEnvironment.getApplication(), server.host(), server.port());
        BelvilorApi.getInstance().setClientNonce(NONCE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UserLogin login(String user, String password, boolean rightCaptcha) {
        BelvilorApi api = BelvilorApi.getInstance();
        api.updateUserAuth(user, password);
        GetVerificationApi captcha = new GetVerificationApi();
        captcha.setApi("/api/user/login");
        VerificationBean image = send(new Result<VerificationBean>() {}, r -> api.getVerification(owner, captcha, r)).value;
        assertTrue(image.isSuccess());
        assertTrue(image.getCaptchaData().startsWith("data:image/png;base64,"));
        UserLoginApi login = new UserLoginApi();
        login.setVerifCode(rightCaptcha ? server.state().captchas.get(NONCE) : "x");
        return send(new Result<UserLogin>() {}, r -> api.userLogin(owner, login, r)).value;
    }

    private Result<DeviceTree> tree(String parentId) {
        return send(new Result<DeviceTree>() {}, r -> BelvilorApi.getInstance().getDeviceTree(owner, parentId, null, r));
    }

    @Test
    public void loginWithTheRightPasswordOpensASession() {
        UserLogin reply = login("admin", "Admin@123", true);
        assertTrue(reply.isSuccess());
        assertEquals("admin", reply.getUserInfo().getLoginName());
        assertEquals(1, reply.getUserInfo().getOrganizationId());
        assertEquals(reply.getAccessToken(), HttpStringUtil.getAccessToken());
        assertEquals(reply.getAccessToken(), server.state().byUser("1").accessToken);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        UserLogin reply = login("admin", "Admin@124", true);
        assertFalse(reply.isSuccess());
        assertEquals("200001", reply.getResultCode());
        assertTrue(server.state().sessions.isEmpty());
        assertEquals("", HttpStringUtil.getAccessToken());
    }

    @Test
    public void loginWithAWrongCaptchaIsRefused() {
        UserLogin reply = login("admin", "Admin@123", false);
        assertEquals("100006", reply.getResultCode());
        assertTrue(server.state().sessions.isEmpty());
    }

    @Test
    public void deviceTreeListsTheChildrenOfANode() {
        login("guard", "Guard@123", true);
        List<NodeListBean> root = tree(null).value.getNodeList();
        assertEquals(1, root.size());
        assertEquals("东区", root.get(0).getLabel());
        assertEquals(2, root.get(0).getPayload().getTotalCount());
        assertEquals(1, root.get(0).getPayload().getOnlineCount());

        DeviceTree children = tree(root.get(0).getId()).value;
        assertEquals(0, children.getCode());
        assertEquals(2, children.getNodeList().size());
        assertEquals("2", children.getNodeList().get(0).getType());
        assertEquals("cam-2011", children.getNodeList().get(0).getPayload().getDeviceId());
        // the west district is outside the guard's department
        assertEquals(100006, tree("3").value.getCode());
    }

    @Test
    public void afterLogoutCallsAreRefused() {
        login("admin", "Admin@123", true);
        BaseBean out = send(new Result<BaseBean>() {}, r -> BelvilorApi.getInstance().userLoginOut(owner, new UserLoginOutApi(), r)).value;
        assertTrue(out.isSuccess());
        assertTrue(server.state().sessions.isEmpty());
        assertEquals(100003, tree(null).value.getCode());
    }

    @Test
    public void anExpiredBearerTokenIsRenewedAndTheCallRepeated() {
        String first = login("admin", "Admin@123", true).getAccessToken();
        BelvilorApi.getInstance().updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        server.state().expireAccessTokens();

        DeviceTree reply = tree(null).value;
        assertEquals(0, reply.getCode());
        assertNotEquals(first, HttpStringUtil.getAccessToken());
        assertEquals(HttpStringUtil.getAccessToken(), server.state().byUser("1").accessToken);
    }

    @Test
    public void aRefusedRenewalEndsTheSession() {
        login("admin", "Admin@123", true);
        BelvilorApi.getInstance().updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        server.state().expireAccessTokens();
        HttpStringUtil.setRefreshToken("not-a-token");

        Exception error = tree(null).error;
        assertNotNull(error);
        assertTrue(error instanceof HttpCodeException);
        assertEquals(100003, ((HttpCodeException) error).getCode());
    }
}
