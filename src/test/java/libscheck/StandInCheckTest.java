package libscheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInCheckTest {

    public static class Api implements e.l.a.j.c_2 {
        private String cid = "abc";
        @Override
        public String getApi() {
            return "/uas/v1/api/user/login";
        }
    }

    public static class Bean {
        String resultCode;
        String token;
    }

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void easyHttp() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<String> lang = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            body.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " " + ex.getRequestURI());
            lang.set(ex.getRequestHeaders().getFirst("Accept-Language"));
            byte[] out = "{\"resultCode\":\"0\",\"token\":\"t1\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        e.l.a.b.b(new OkHttpClient()).a(true).a(new e.l.a.j.i_2() {
            public String getHost() { return host; }
            public e.l.a.m.a getType() { return e.l.a.m.a.JSON; }
            public String getPath() { return e.l.a.j.h_2.a(this); }
        }).a((e.l.a.j.f_2) (h, p, params, headers) -> {
            params.a("cuType", 3);
            params.a("clientNonce", null);
            headers.a("Accept-Language", "zh-CN");
        }).a(1).a(100L).k();
        AtomicReference<Bean> got = new AtomicReference<>();
        e.l.a.c_2.g(new Owner()).a(new Api()).a(new e.l.a.l.e_2<Bean>() {
            public void onSucceed(Bean result) { got.set(result); }
            public void onFail(Exception e) { fail(e.toString()); }
        });
        waitFor(() -> got.get() != null);
        server.stop(0);
        assertEquals("t1", got.get().token);
        assertEquals("{\"cid\":\"abc\",\"cuType\":3} /uas/v1/api/user/login", body.get());
        assertEquals("zh-CN", lang.get());
    }

    @Test
    public void smartRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new TextView(activity));
        activity.setContentView(layout);
        int[] calls = new int[2];
        layout.a((com.scwang.smartrefresh.layout.g.d_2) l -> calls[0]++);
        layout.setOnLoadMoreListener(l -> calls[1]++);
        assertTrue(layout.i());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(RefreshState.Refreshing, layout.getState());
        layout.c();
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void webSocket() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake h) { conn.send("{\"type\":\"x\",\"content\":\"e30=\"}"); open.countDown(); }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onMessage(WebSocket conn, String message) { }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { }
        };
        ws.start();
        Thread.sleep(300);
        e.b0.a.m_2 setting = new e.b0.a.m_2();
        setting.a("ws://127.0.0.1:" + ws.getPort() + "/wsapp/client?token=t");
        setting.a(5000);
        setting.a(new e.b0.a.f_2() {
            @Override
            public void a(String message, e.b0.a.o.e_2 delivery) {
                delivery.a(message, "parsed");
            }
        });
        setting.a(true);
        AtomicReference<String> msg = new AtomicReference<>();
        boolean[] connected = new boolean[1];
        e.b0.a.k_2.a(setting).a(setting);
        e.b0.a.k_2.d().a(new e.b0.a.g_2() {
            public void onConnected() { connected[0] = true; }
            public <T> void a(String s, T t) { msg.set(s + "|" + t); }
        });
        waitFor(() -> msg.get() != null);
        assertTrue(connected[0]);
        assertEquals("{\"type\":\"x\",\"content\":\"e30=\"}|parsed", msg.get());
        e.b0.a.k_2.d().b();
        ws.stop(100);
    }

    @Test
    public void mmkv() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        app.getSharedPreferences("old", 0).edit().putString("k", "v").putInt("n", 4).commit();
        MMKV kv = MMKV.mmkvWithID("old", MMKV.MULTI_PROCESS_MODE);
        kv.importFromSharedPreferences(app.getSharedPreferences("old", 0));
        app.getSharedPreferences("old", 0).edit().clear().commit();
        assertEquals("v", kv.getString("k", ""));
        assertEquals(4, kv.getInt("n", 0));
        kv.encode("d", 2.5);
        assertEquals(2.5, MMKV.mmkvWithID("old", 2).decodeDouble("d"), 0);
    }

    static class Popup extends razerdp.basepopup.f_2 {
        Popup(android.content.Context c) { super(c); }
        @Override
        public View g() { return new TextView(getContext()); }
    }

    @Test
    public void popup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Popup popup = new Popup(activity);
        boolean[] dismissed = new boolean[1];
        popup.a(new razerdp.basepopup.f_2.k_2() {
            public void onDismiss() { dismissed[0] = true; }
        });
        popup.S();
        assertTrue(popup.L());
        popup.i();
        assertFalse(popup.L());
        assertTrue(dismissed[0]);
        Popup appPopup = new Popup(org.robolectric.RuntimeEnvironment.getApplication());
        appPopup.S();
        assertTrue(appPopup.L());
    }

    @Test
    public void picker() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(activity).openGallery(1).selectionMode(2).forResult(909);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        File f = new File(activity.getCacheDir(), "a.jpg");
        try (OutputStream o = new FileOutputStream(f)) { o.write(1); }
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(new Intent().setData(Uri.fromFile(f)));
        assertEquals(1, list.size());
        assertEquals(f.getAbsolutePath(), list.get(0).getPath());
        assertEquals("image/jpeg", list.get(0).getMimeType());
    }
}
