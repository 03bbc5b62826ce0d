package com.belvilor.view.recyclerView;

import static org.junit.Assert.assertEquals;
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
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import app.context.ApplicationContextHolder;
import e.l.a.l.e_2;
import platform.server.PlatformServer;

/** Job 20: the favourite folders in FavoritesListView: loaded from the server, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesListViewTest {
    private static final String NONCE = "frame-fav";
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
            FavoritesListViewTest.await(() -> value != null);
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

    private void folder(String id, String name, String parentId) {
        JsonObject f = new JsonObject();
        f.addProperty("favoriteId", id);
        f.addProperty("favoriteName", name);
        f.addProperty("parentId", parentId);
        f.addProperty("userId", "2");
        f.add("cameraIds", new JsonArray());
        server.state().array("favorites").add(f);
    }

    private FavoritesListView show() {
        folder("f1", "Gates", "");
        folder("f2", "North gate", "f1");
        folder("f3", "Yard", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoritesListView view = new FavoritesListView(activity);
        activity.setContentView(view);
        view.getFavoritesList();
        RecyclerView list = view.findViewById(R.id.ry_favorite);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return view;
    }

    private static List<FavoriteInfoResponse> shown(FavoritesListView view) {
        RecyclerView list = view.findViewById(R.id.ry_favorite);
        return ((app.view.adapter.FavoriteAdapter) list.getAdapter()).getData();
    }

    @Test
    public void aFolderOpensOnItsChildrenAndTheTopOnTheTopFolders() {
        FavoritesListView view = show();
        view.showChildren("");
        assertEquals(2, shown(view).size());
        assertEquals("Gates", shown(view).get(0).getFavoriteName());
        assertEquals("Yard", shown(view).get(1).getFavoriteName());

        view.showChildren("f1");
        assertEquals(1, shown(view).size());
        assertEquals("North gate", shown(view).get(0).getFavoriteName());
    }

    @Test
    public void deletingAFolderRemovesItOnTheServerAndInTheList() {
        FavoritesListView view = show();
        view.deleteFavorite("f3");
        await(() -> shown(view).size() == 1);
        assertEquals("Gates", shown(view).get(0).getFavoriteName());
        assertEquals(2, server.state().array("favorites").size());
    }

    @Test
    public void deletingAFolderAlsoDropsTheFoldersUnderIt() {
        FavoritesListView view = show();
        view.deleteFavorite("f1");
        await(() -> shown(view).size() == 1);
        assertEquals("Yard", shown(view).get(0).getFavoriteName());
        view.showChildren("f1");
        assertTrue(shown(view).isEmpty());
    }
}
