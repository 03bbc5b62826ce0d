package com.belvilor.view.recyclerView;

import static com.belvilor.smartpark.AppHost.await;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.dialog;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.pick;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.row;
import static com.belvilor.smartpark.ui.module.realtime.VideoScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllVideoView;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.realtime.PlayView;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.ApiError;
import platform.server.State;

/**
 * From a camera's details in live video, which show it online, the user makes a folder
 * and collects the camera in it; the favourites tab lists the folder, which opened lists the camera,
 * which plays on a tap; the camera is uncollected from its details, and the folder, slid left in the
 * favourites dialog, is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesListViewTest {
    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /** Gives the user a favourites folder "Gates" holding camera cam-2011 (东门入口). */
    private void addGatesFolder() {
        synchronized (session.server.state()) {
            JsonObject folder = new JsonObject();
            folder.addProperty("favoriteId", "fav-gates");
            folder.addProperty("favoriteName", "Gates");
            folder.addProperty("parentId", "");
            folder.addProperty("userId", "1");
            JsonArray cameras = new JsonArray();
            cameras.add("cam-2011");
            folder.add("cameraIds", cameras);
            session.server.state().array("favorites").add(folder);
        }
    }

    /** The favourites list that shows the given row. */
    private static FavoritesListView listOf(View row) {
        View list = row;
        while (!(list instanceof FavoritesListView)) {
            list = (View) list.getParent();
        }
        return (FavoritesListView) list;
    }

    private JsonArray folders() {
        synchronized (session.server.state()) {
            return session.server.state().array("favorites").deepCopy();
        }
    }

    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText hit = input(((ViewGroup) view).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** From the camera's details, the favourites dialog with the user's folders. */
    private static View favourites(View details) {
        View collect = details.findViewById(R.id.btn_collect);
        assertTrue(await(() -> collect.getBackground() != null));
        tap(collect);
        return dialog();
    }

    @Test
    public void aCameraIsCollectedInANewFolderListedUncollectedAndTheFolderDeleted() {
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        pick(screen, "园区总部", "东区");
        tap(row(screen, R.id.rv_status_list, "东门入口").findViewById(R.id.btn_detail));
        View details = dialog();
        TextView status = details.findViewById(R.id.tv_status);
        assertTrue(await(() -> live.getString(R.string.module_detail_cam_online).contentEquals(status.getText())));

        // a new folder, then the camera collected in it
        View folders = favourites(details);
        tap(folders.findViewById(R.id.dialog_camera_detail_tv_add));
        View name = dialog();
        input(name).setText("Gates");
        tap(name.findViewById(R.id.tv_ui_confirm));
        tap(row(folders, R.id.ry_favorite, "Gates"));
        tap(folders.findViewById(R.id.btn_confirm));
        assertTrue(await(() -> folders().size() == 1 && folders().get(0).getAsJsonObject().getAsJsonArray("cameraIds").size() == 1));
        assertEquals("Gates", folders().get(0).getAsJsonObject().get("favoriteName").getAsString());
        assertEquals("cam-2011", folders().get(0).getAsJsonObject().getAsJsonArray("cameraIds").get(0).getAsString());

        // the favourites tab lists the folder; opened, it lists only its camera, which plays on a tap
        tap(live.findViewById(R.id.btn_collection));
        tap(row(screen, R.id.ry_favorite, "Gates"));
        assertTrue(await(() -> VideoScreens.text(screen.findViewById(R.id.ry_favorite), "Gates") == null));
        tap(row(screen, R.id.ry_favorite, "东门入口"));
        PlayView window = live.findViewById(R.id.cam_video_1);
        assertTrue(await(window::isPlaying));
        assertTrue(((AllVideoView) window.findViewById(R.id.video_view)).getUrl().contains("/live/cam-2011/"));

        // uncollected from its details
        tap(row(screen, R.id.ry_favorite, "东门入口").findViewById(R.id.iv_right_image));
        View collect = dialog().findViewById(R.id.btn_collect);
        assertTrue(await(() -> live.getString(R.string.module_collect_cancel).contentEquals(((TextView) collect).getText())));
        tap(collect);
        assertTrue(await(() -> folders().get(0).getAsJsonObject().getAsJsonArray("cameraIds").size() == 0));

        // the folder deleted from the favourites dialog, opened again from the camera's details:
        // its row slid left shows Delete
        tap(live.findViewById(R.id.btn_mode_group));
        tap(row(screen, R.id.rv_status_list, "东门入口").findViewById(R.id.btn_detail));
        View gates = row(favourites(dialog()), R.id.ry_favorite, "Gates");
        View delete = gates.findViewById(R.id.tv_delete);
        assertFalse(delete.getGlobalVisibleRect(new Rect()));
        slideLeft(gates);
        tap(delete);
        assertTrue(await(() -> folders().size() == 0));
    }

    /** A camera whose type the platform has not recorded still shows its details, online. */
    @Test
    public void aCameraOfNoKnownTypeShowsItsDetails() {
        synchronized (session.server.state()) {
            session.server.state().find("devices", "devId", "dev-201").getAsJsonArray("cameras")
                    .get(0).getAsJsonObject().remove("ptzType");
        }
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        pick(screen, "园区总部", "东区");
        tap(row(screen, R.id.rv_status_list, "东门入口").findViewById(R.id.btn_detail));
        TextView status = dialog().findViewById(R.id.tv_status);
        assertTrue(await(() -> live.getString(R.string.module_detail_cam_online).contentEquals(status.getText())));
    }

    /** The favourites tab, once it lists the user's folder, shows the rows with no loading status over them. */
    @Test
    public void theListedFoldersShowWithNoLoadingOverThem() {
        addGatesFolder();
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        tap(live.findViewById(R.id.btn_collection));
        assertFalse(listOf(row(screen, R.id.ry_favorite, "Gates")).getStatusLayout().isShow());
    }

    /** When the user's folders fail to load, back closes the favourites dialog, as at the top folder. */
    @Test
    public void backClosesTheFavouritesWhenTheFoldersFailedToLoad() {
        session.server.route("/uas/v1/api/favorite/get", c -> {
            throw new ApiError("100001", "busy");
        });
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        pick(screen, "园区总部", "东区");
        tap(row(screen, R.id.rv_status_list, "东门入口").findViewById(R.id.btn_detail));
        favourites(dialog());
        Dialog folders = ShadowDialog.getLatestDialog();
        folders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        folders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.idle(300);
        assertFalse(folders.isShowing());
    }

    /** A camera renamed while its folder is open in the favourites tab shows its new name in its row. */
    @Test
    public void aRenamedCameraShowsItsNewNameInTheFavouritesTab() {
        addGatesFolder();
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        tap(live.findViewById(R.id.btn_collection));
        tap(row(screen, R.id.ry_favorite, "Gates"));
        View camera = row(screen, R.id.ry_favorite, "东门入口");
        FavoritesListView list = listOf(camera);
        // as the devices view does once the platform has taken the new name
        list.updateFavoriteName("cam-2011", "East gate",
                ((RecyclerView) camera.getParent()).getChildAdapterPosition(camera));
        assertNotNull(row(screen, R.id.ry_favorite, "East gate"));
    }

    /** A favourites row the platform sends with no type shows in the favourites tab, and a tap on it shows a data error. */
    @Test
    public void aFavouriteWithNoTypeShowsAndATapOnItShowsADataError() {
        session.server.route("/uas/v1/api/favorite-camera/list", c -> {
            JsonObject payload = new JsonObject();
            payload.addProperty("cameraId", "cam-2011");
            payload.addProperty("cameraName", "East gate");
            payload.addProperty("status", 1);
            JsonObject node = new JsonObject();
            node.addProperty("id", "cam-2011");
            node.addProperty("label", "East gate");
            node.add("payload", payload);
            JsonArray nodes = new JsonArray();
            nodes.add(node);
            return State.page(nodes, c, "nodeList");
        });
        PlaceHolderActivity live = VideoScreens.open(session.server, R.string.home_work_bench_browse1);
        View screen = live.getWindow().getDecorView();
        tap(live.findViewById(R.id.btn_collection));
        tap(row(screen, R.id.ry_favorite, "East gate"));
        assertTrue(await(() -> live.getString(R.string.data_error).equals(AppHost.toast().trim())));
    }

    /** A finger drawn leftwards across the row, on its list. */
    private static void slideLeft(View row) {
        View list = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 25 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 125, y, 0));
    }
}
