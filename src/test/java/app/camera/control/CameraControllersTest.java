/*
 * Drives the camera controllers against the platform server held by an ApiSession rule. Each
 * controller gets the session's lifecycle owner and a callback, and each call answers later
 * through that callback. So every test waits through await on a field the callback sets before it
 * asserts. The tests cover the device tree of department "2", renaming and loading a camera, an
 * unknown camera, a folder name used twice, and collecting a camera into a folder. That last step
 * is checked in the server's stored state.
 */
package app.camera.control;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvilor.http.ApiSession;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app/camera controllers: the device tree, favourite folders and camera
 * details, against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControllersTest {
    /**
     * The rule logs in for each test; its owner and server fields are used below.
     */
    @Rule public final ApiSession session = new ApiSession("admin", "Admin@123");

    @Test public void deviceTreeListsADepartmentsCameras() {
        DeviceTreePresenter presenter = new DeviceTreePresenter(RuntimeEnvironment.getApplication());
        presenter.setLifecycleOwner(session.owner);
        List<String> ids = new ArrayList<>();
        // The anonymous callback can write only to effectively final locals, so results go into
        // arrays: result[0] records that the callback ran and result[1] its ok flag.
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
        // The callback comes asynchronously, so the test waits on the flag before reading anything
        // it wrote.
        assertTrue(await(() -> result[0]));
        assertTrue(result[1]);
        // The id list is the failure message, so a miss shows what the tree actually held.
        assertTrue(ids.toString(), ids.contains("cam-2011") && ids.contains("cam-2012"));
    }

    /**
     * Records only what the assertions read; a null code means that answer has not come yet.
     */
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
        controller.setLifecycleOwner(session.owner);
        CameraEvents events = new CameraEvents();
        controller.setCallback(events);

        // Renames first, so the detail loaded afterwards must show the new name. A code of "0" is
        // what a success reports here.
        controller.updateCameraInfo("cam-2011", "东门主入口");
        assertTrue(await(() -> events.updatedCode != null));
        assertEquals("0", events.updatedCode);
        controller.loadCameraDetail("cam-2011");
        assertTrue(await(() -> events.detailCode != null));
        assertEquals("0", events.detailCode);
        assertEquals("东门主入口", events.detail.getCameraBaseInfo().getCameraName());

        // The code is reset so the next await waits for the second answer rather than seeing the
        // first one's "0".
        events.detailCode = null;
        controller.loadCameraDetail("cam-9999");
        assertTrue(await(() -> events.detailCode != null));
        // An unknown camera id answers with code "100006" instead of a detail.
        assertEquals("100006", events.detailCode);
    }

    /**
     * Created folder ids and failure codes go into separate lists, so each await can count exactly
     * the outcome it expects.
     */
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
        controller.setLifecycleOwner(session.owner);
        FavoriteEvents events = new FavoriteEvents();
        controller.setCallback(events);

        controller.addCatalog("常用", "", "", false);
        assertTrue(await(() -> events.created.size() == 1));
        String folder = events.created.get(0);
        // The same name a second time fails with code "100006", so a name yields only one folder.
        controller.addCatalog("常用", "", "", false);
        assertTrue(await(() -> events.failures.size() == 1));
        assertEquals("100006", events.failures.get(0));

        controller.collectCamera("cam-2011", folder);
        assertTrue(await(() -> events.collectCode != null));
        assertEquals("0", events.collectCode);
        // The collect is checked in the server's stored favorites row for the new folder, not
        // through a callback.
        JsonObject stored = session.server.state().find("favorites", "favoriteId", folder);
        boolean has = false;
        // OR-ing over every id finds the camera wherever it sits in the array.
        for (JsonElement id : stored.getAsJsonArray("cameraIds")) has |= "cam-2011".equals(id.getAsString());
        assertTrue(has);

        controller.loadFavoriteGroups();
        assertTrue(await(() -> events.groups != null));
        // The group list cannot be empty, since a folder was created above.
        assertFalse(events.groups.getFavoriteList().isEmpty());
    }
}
