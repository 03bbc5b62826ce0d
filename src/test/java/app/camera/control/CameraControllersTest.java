package app.camera.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.belvilor.http.util.HttpStringUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import e.l.a.l.e_2;
import platform.server.PlatformServer;

/**
 * Jobs 18, 20, 21 through the app/camera controllers: the device tree, favourite folders and camera
 * details, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraControllersTest {
    private static final String NONCE = "app-camera-test";
    private PlatformServer server;
    private LifecycleOwner owner;

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override public Lifecycle getLifecycle() {
            return registry;
        }
    }

    abstract static class Reply<T> implements e_2<T> {
        T value;
        Exception error;

        @Override public void onSucceed(T result) {
            value = result;
        }

        @Override public void onFail(Exception e) {
            error = e;
        }
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    @Before public void logIn() throws Exception {
        server = PlatformServer.start();
        Owner screen = new Owner();
        screen.registry.setCurrentState(Lifecycle.State.RESUMED);
        owner = screen;
        HttpStringUtil.setAccessToken("");
        HttpStringUtil.setRefreshToken("");
        BelvilorApi api = BelvilorApi.getInstance();
        api.init(RuntimeEnvironment.getApplication(), server.host(), server.port());
        api.setClientNonce(NONCE);
        api.updateUserAuth("admin", "Admin@123");
        GetVerificationApi captcha = new GetVerificationApi();
        captcha.setApi("/api/user/login");
        Reply<VerificationBean> image = new Reply<VerificationBean>() {};
        api.getVerification(owner, captcha, image);
        await(() -> image.value != null || image.error != null);
        UserLoginApi login = new UserLoginApi();
        login.setVerifCode(server.state().captchas.get(NONCE));
        Reply<UserLogin> session = new Reply<UserLogin>() {};
        api.userLogin(owner, login, session);
        await(() -> session.value != null || session.error != null);
        assertTrue(session.value.isSuccess());
    }

    @After public void stop() {
        server.stop();
    }

    @Test public void deviceTreeListsADepartmentsCameras() {
        DeviceTreePresenter presenter = new DeviceTreePresenter(RuntimeEnvironment.getApplication());
        presenter.setLifecycleOwner(owner);
        List<String> ids = new ArrayList<>();
        boolean[] result = new boolean[2];
        presenter.setCallback(new DeviceTreePresenter.DeviceTreeCallback() {
            @Override public void onTree(boolean ok, List<NodeListBean> nodes, int code, String message) {
                result[0] = true;
                result[1] = ok;
                if (nodes != null) for (NodeListBean n : nodes) ids.add(n.getId());
            }

            @Override public void onLocation(boolean ok, DeviceTreeNodeLocationResponse r, String code, String desc) {
            }
        });
        presenter.loadDeviceTree("2");
        await(() -> result[0]);
        assertTrue(result[1]);
        assertTrue(ids.toString(), ids.contains("cam-2011") && ids.contains("cam-2012"));
    }

    private static class CameraEvents implements CameraController.CameraCallback {
        CameraDetailInfoResponse detail;
        String detailCode;
        String updatedCode;

        @Override public void onCollectResult(boolean ok, String code, String desc) {
        }

        @Override public void onSyncStatus(boolean ok, Integer status, String code, String desc) {
        }

        @Override public void onCameraDetail(boolean ok, CameraDetailInfoResponse info, String code, String desc) {
            detail = info;
            detailCode = code;
        }

        @Override public void onCameraUpdated(boolean ok, String cameraId, String name, String code, String desc) {
            updatedCode = code;
        }
    }

    @Test public void cameraDetailsAndRenameReachThePlatform() {
        CameraController controller = new CameraController(RuntimeEnvironment.getApplication());
        controller.setLifecycleOwner(owner);
        CameraEvents events = new CameraEvents();
        controller.setCallback(events);

        controller.updateCameraInfo("cam-2011", "东门主入口");
        await(() -> events.updatedCode != null);
        assertEquals("0", events.updatedCode);
        controller.loadCameraDetail("cam-2011");
        await(() -> events.detailCode != null);
        assertEquals("0", events.detailCode);
        assertEquals("东门主入口", events.detail.getCameraBaseInfo().getCameraName());

        events.detailCode = null;
        controller.loadCameraDetail("cam-9999");
        await(() -> events.detailCode != null);
        assertEquals("100006", events.detailCode);
    }

    private static class FavoriteEvents implements FavoritesController.FavoritesCallback {
        List<String> created = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        FavoriteGroupListResponse groups;
        String collectCode;

        @Override public void onCollectResult(boolean ok, String code, String desc) {
            collectCode = code;
        }

        @Override public void onGroupList(boolean ok, FavoriteGroupListResponse r, String code, String desc) {
            groups = r;
        }

        @Override public void onCatalogCreated(boolean ok, String name, String id, String parentId, String code, String desc) {
            if (ok) created.add(id); else failures.add(code);
        }

        @Override public void onCatalogInfo(FavoriteInfoResponse r) {
        }

        @Override public void onCatalogDeleted(boolean ok, String favoriteId, String code, String desc) {
        }
    }

    @Test public void aFolderIsCreatedOnceAndCollectsACamera() {
        FavoritesController controller = new FavoritesController(RuntimeEnvironment.getApplication());
        controller.setLifecycleOwner(owner);
        FavoriteEvents events = new FavoriteEvents();
        controller.setCallback(events);

        controller.addCatalog2("常用", "", "", false);
        await(() -> events.created.size() == 1);
        String folder = events.created.get(0);
        controller.addCatalog2("常用", "", "", false);
        await(() -> events.failures.size() == 1);
        assertEquals("100006", events.failures.get(0));

        controller.collectCamera("cam-2011", folder);
        await(() -> events.collectCode != null);
        assertEquals("0", events.collectCode);
        JsonObject stored = server.state().find("favorites", "favoriteId", folder);
        boolean has = false;
        for (JsonElement id : stored.getAsJsonArray("cameraIds")) has |= "cam-2011".equals(id.getAsString());
        assertTrue(has);

        controller.loadFavoriteGroups();
        await(() -> events.groups != null);
        assertFalse(events.groups.getFavoriteList().isEmpty());
    }
}
