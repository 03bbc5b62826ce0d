package com.belvilor.view.recyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.newsteel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.context.ApplicationContextHolder;
import e.l.a.l.e_2;
import platform.server.PlatformServer;

/** Job 18: browsing the device tree in DeviceListView and picking a camera, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListViewTest {
    private static final String NONCE = "frame-tree";
    private PlatformServer server;

    private final StringBuilder results = new StringBuilder();
    private PayloadBean selected;

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Keeps the reply; made as an anonymous subclass so the reply type is known. */
    abstract static class Box<T> implements e_2<T> {
        Object value;

        @Override
        public void onSucceed(T result) {
            value = result;
        }

        @Override
        public void onFail(Exception e) {
            value = e;
        }

        @SuppressWarnings("unchecked")
        T await() {
            DeviceListViewTest.await(() -> value != null);
            return (T) value;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextHolder.instance.setContext(app);
        HttpStringUtil.setAccessToken("");
        HttpStringUtil.setRefreshToken("");
        BelvilorApi api = BelvilorApi.getInstance();
        api.init(app, server.host(), server.port());
        api.setClientNonce(NONCE);
        api.updateUserAuth("guard", "Guard@123");
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry r = new LifecycleRegistry(this);

            {
                r.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return r;
            }
        };
        GetVerificationApi captcha = new GetVerificationApi();
        captcha.setApi("/api/user/login");
        Box<VerificationBean> image = new Box<VerificationBean>() {};
        api.getVerification(owner, captcha, image);
        assertTrue(image.await().isSuccess());
        UserLoginApi login = new UserLoginApi();
        login.setVerifCode(server.state().captchas.get(NONCE));
        Box<UserLogin> reply = new Box<UserLogin>() {};
        api.userLogin(owner, login, reply);
        assertTrue(reply.await().isSuccess());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeviceListView show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListView view = new DeviceListView(activity);
        view.setDeviceListViewCallBack(new DeviceListView.DeviceListViewCallBack() {
            @Override
            public void onAttached() {
            }

            @Override
            public void onListResult(boolean success, String code, String msg) {
                results.append(success ? "ok;" : "fail " + code + ";");
            }

            @Override
            public void onTreeResult(boolean success, String code, String msg) {
            }

            @Override
            public void onDeviceSelected(PayloadBean node) {
                selected = node;
            }

            @Override
            public void onDetailClick(PayloadBean node, int position) {
            }
        });
        activity.setContentView(view);
        return view;
    }

    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void openingADistrictListsItsCamerasAndPickingOneReportsIt() {
        DeviceListView view = show();
        await(() -> results.length() > 0);
        assertEquals("ok;", results.toString());
        RecyclerView list = view.findViewById(R.id.rv_status_list);
        assertEquals(1, list.getAdapter().getItemCount());

        click(list, 0);
        await(() -> results.length() > "ok;".length());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(view.canGoBack());

        click(list, 0);
        assertNotNull(selected);
        assertEquals("cam-2011", selected.getDeviceId());
    }

    @Test
    public void withoutASessionTheTreeFailsAndShowsRetry() {
        server.state().sessions.clear();
        DeviceListView view = show();
        await(() -> results.length() > 0);
        assertFalse(results.toString().startsWith("ok"));
        assertTrue(view.getStatusLayout().isShow());
    }
}
