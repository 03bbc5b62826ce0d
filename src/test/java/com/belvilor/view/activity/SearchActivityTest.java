package com.belvilor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.EditText;
import com.belvilor.view.searchView.SearchContentView;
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

/** Job 19: searching a camera by name and picking the hit, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {
    private static final String NONCE = "frame-search";
    private PlatformServer server;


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
            SearchActivityTest.await(() -> value != null);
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

    private static RecyclerView results(SearchActivity activity) {
        SearchContentView content = activity.findViewById(R.id.search_content);
        return content.findViewById(R.id.rv_status_list);
    }

    private static SearchActivity search(String text) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_input_content)).setText(text);
        activity.findViewById(R.id.tv_sure).performClick();
        return activity;
    }

    @Test
    public void aHitIsListedAndPickingItReturnsTheCamera() {
        SearchActivity activity = search("东门入口");
        RecyclerView list = results(activity);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_content).getVisibility());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cam-2011", shadowOf(activity).getResultIntent().getStringExtra("NODE_BEAN_ID"));
    }

    @Test
    public void camerasOutsideTheUsersDepartmentsAreNotFound() {
        SearchActivity activity = search("西门");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        RecyclerView list = results(activity);
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        assertFalse(activity.isFinishing());
    }
}
