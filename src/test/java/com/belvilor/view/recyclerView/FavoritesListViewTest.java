package com.belvilor.view.recyclerView;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.ApiSession;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belvilor.newsteel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 20: the favourite folders in FavoritesListView: loaded from the server, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesListViewTest {
    @Rule
    public final ApiSession session = new ApiSession("guard", "Guard@123");

    private void folder(String id, String name, String parentId) {
        JsonObject f = new JsonObject();
        f.addProperty("favoriteId", id);
        f.addProperty("favoriteName", name);
        f.addProperty("parentId", parentId);
        f.addProperty("userId", "2");
        f.add("cameraIds", new JsonArray());
        session.server.state().array("favorites").add(f);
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
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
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
        assertTrue(await(() -> shown(view).size() == 1));
        assertEquals("Gates", shown(view).get(0).getFavoriteName());
        assertEquals(2, session.server.state().array("favorites").size());
    }

    @Test
    public void deletingAFolderAlsoDropsTheFoldersUnderIt() {
        FavoritesListView view = show();
        view.deleteFavorite("f1");
        assertTrue(await(() -> shown(view).size() == 1));
        assertEquals("Yard", shown(view).get(0).getFavoriteName());
        view.showChildren("f1");
        assertTrue(shown(view).isEmpty());
    }
}
