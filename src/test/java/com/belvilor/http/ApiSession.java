package com.belvilor.http;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.smartpark.AppHost;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import com.hjq.http.listener.OnHttpListener;
import platform.server.PlatformServer;

/**
 * BelvilorApi against the platform server stand-in, for tests on the app's Application: the server
 * started and the client pointed at it before each test (logged in when a user is given), a resumed
 * screen to make the calls; the server stopped after it.
 */
public final class ApiSession extends ExternalResource {
    private static final String NONCE = "api-test";
    private final String user;
    private final String password;
    public PlatformServer server;
    public LifecycleOwner owner;

    /** Keeps what a call got; made as an anonymous subclass so that the reply type is known. */
    public abstract static class Reply<T> implements OnHttpListener<T> {
        public T value;
        public Exception error;

        @Override
        public void onSucceed(T result) {
            value = result;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }
    }

    /** Stands for the screen that makes the calls. */
    private static final class Screen implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** No one logged in. */
    public ApiSession() {
        this(null, null);
    }

    public ApiSession(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected void before() throws Exception {
        server = PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = new Screen();
        screen.registry.setCurrentState(Lifecycle.State.RESUMED);
        owner = screen;
        HttpStringUtil.setAccessToken("");
        HttpStringUtil.setRefreshToken("");
        // as MyApplication.onCreate does with the client_request_ip and client_new_request_port settings
        BelvilorApi.getInstance().init(app, server.host(), server.port());
        BelvilorApi.getInstance().setClientNonce(NONCE);
        if (user != null) {
            assertTrue(login(user, password, true).isSuccess());
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Makes the call with the reply and waits for its answer. */
    public static <T> Reply<T> send(Reply<T> reply, Consumer<Reply<T>> call) {
        call.accept(reply);
        assertTrue("no reply", AppHost.await(() -> reply.value != null || reply.error != null));
        return reply;
    }

    /** The login screen's order: the captcha picture, then the Digest login with its code (or a wrong one). */
    public UserLogin login(String user, String password, boolean rightCaptcha) {
        BelvilorApi api = BelvilorApi.getInstance();
        api.updateUserAuth(user, password);
        GetVerificationApi captcha = new GetVerificationApi();
        captcha.setApi("/api/user/login");
        VerificationBean image = send(new Reply<VerificationBean>() {}, r -> api.getVerification(owner, captcha, r)).value;
        assertTrue(image.isSuccess());
        assertTrue(image.getCaptchaData().startsWith("data:image/png;base64,"));
        UserLoginApi login = new UserLoginApi();
        login.setVerifCode(rightCaptcha ? server.state().captchas.get(NONCE) : "x");
        return send(new Reply<UserLogin>() {}, r -> api.userLogin(owner, login, r)).value;
    }
}
