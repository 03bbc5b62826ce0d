/*
 * Drives the intelligent-retrieval screen, reached from a tile on the main screen, against the
 * server's seeded captures. openCamerasCaptures waits for the default algorithm label and opens
 * the camera tree for a result. It picks the camera by its path of names and hands the tree's
 * result back to the capture screen by hand, because Robolectric does not pass results between
 * activities on its own. The tests then narrow the list by type or by plate, or compare picture
 * colours, and open the first row's detail through openFirst.
 */
package com.belvilor.smartpark.patroldetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.ui.module.realtime.VideoScreens;
import com.belvilor.smartpark.base.PlaceHolderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the workbench: the captures of camera 东门入口 (one face; vehicles 沪A12345, 沪B67890
 * and 京Z99988) over the last seven days, a vehicle found by part of its plate, and a capture's
 * details with its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureSearchJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    /** The capture screen from its tile, with camera 东门入口 picked in the camera tree. */
    private PlaceHolderActivity openCamerasCaptures() {
        // loginToMain returns the main screen, and tapping the tile by its label string gives the
        // intent that launch opens.
        PlaceHolderActivity screen = AppHost.launch(AppHost.tapTile(AppHost.loginToMain(session.server), R.string.main_bottom_intelligent_retrieval));
        TextView algorithm = screen.findViewById(R.id.tv_please_select);
        // The algorithm label changing to its default shows the screen has finished loading.
        assertTrue(AppHost.await(() -> "人车检测".contentEquals(algorithm.getText())));
        AppHost.texts(screen.getWindow().getDecorView());
        View camera = screen.findViewById(R.id.ll_camera_select);
        assertTrue(AppHost.visible(camera));
        camera.performClick();
        // The tap starts the camera tree for a result, and pick holds that request.
        ShadowActivity.IntentForResult pick = AppHost.startedForResult(screen);
        Activity tree = AppHost.launch(pick.intent);
        VideoScreens.pick(tree.findViewById(R.id.search_result), "园区总部", "东区", "东门入口");
        // Returns the tree's result code and intent to the capture screen as the answer to the
        // same request, which selects the camera.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        return screen;
    }

    /** Taps the first row of the capture list and opens the detail it starts. */
    private static PlaceHolderActivity openFirst(RecyclerView list) {
        AppHost.texts(list.getRootView());
        // The first row must already be laid out: findViewHolderForAdapterPosition returns null
        // otherwise, and the click would throw.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // nextScreen gives the intent the row's tap started, and launch opens it as the detail.
        return AppHost.launch(AppHost.nextScreen());
    }

    @Test
    public void aVehicleFoundByItsPlateOpensItsDetail() {
        PlaceHolderActivity screen = openCamerasCaptures();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Only one capture at first, the camera's single face capture.
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));

        screen.findViewById(R.id.ll_type_select).performClick();
        AppHost.texts(screen.getWindow().getDecorView());
        // In the type picker, tv_confirm_yes switches to vehicles, and the list grows to this
        // camera's three vehicle captures.
        View vehicles = screen.findViewById(R.id.tv_confirm_yes);
        assertTrue(AppHost.visible(vehicles));
        vehicles.performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(AppHost.texts(list).contains("沪B67890"));

        // the plate field opens the plate dialog; its plate is searched on
        View plateField = screen.findViewById(R.id.et_car_num);
        AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(AppHost.visible(plateField));
        plateField.performClick();
        AppHost.idle(200);
        Dialog plate = ShadowDialog.getLatestDialog();
        ((TextView) plate.findViewById(R.id.input_view)).setText("京Z999");
        plate.findViewById(R.id.ok).performClick();
        // Tapping tv_car_num runs the search with the plate just entered.
        screen.findViewById(R.id.tv_car_num).performClick();
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));

        PlaceHolderActivity detail = openFirst(list);
        AppHost.texts(detail.getWindow().getDecorView());
        TextView number = detail.findViewById(R.id.tv_car_num);
        assertTrue(AppHost.visible(number));
        // The detail shows the full plate and its brand, and the face block stays hidden for a
        // vehicle.
        assertEquals("京Z99988", number.getText().toString());
        assertEquals("奥迪", ((TextView) detail.findViewById(R.id.tv_car_prebrand)).getText().toString());
        assertFalse(AppHost.visible(detail.findViewById(R.id.ll_face_car)));
    }

    /** A face capture's picture shows in the list and in its detail, which shows the face block, its codes in words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFaceCaptureShowsItsFaceDetails() {
        PlaceHolderActivity screen = openCamerasCaptures();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(AppHost.await(() -> list.getAdapter().getItemCount() == 1));

        ImageView photo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo);
        // Polls because the picture loads off the main thread; NATIVE graphics mode gives real
        // decoded pixels, so the middle colour can be compared.
        assertTrue(AppHost.await(() -> AppHost.middleColour(photo) == 0xFFB04A2F)); // a-1.png of the seed
        PlaceHolderActivity detail = openFirst(list);
        AppHost.texts(detail.getWindow().getDecorView());
        ImageView picture = detail.findViewById(R.id.iv_detail);
        // The detail must show the same seeded picture, once it has loaded.
        assertTrue(AppHost.visible(picture) && AppHost.await(() -> AppHost.middleColour(picture) == 0xFFB04A2F));
        assertTrue(AppHost.visible(detail.findViewById(R.id.tv_mask)));
        assertFalse(AppHost.visible(detail.findViewById(R.id.ll_car_face)));
        // The expression and mask codes must appear as the smile and not_to_wear strings, not as
        // raw codes.
        assertEquals(detail.getString(R.string.smile), ((TextView) detail.findViewById(R.id.tv_expression)).getText().toString());
        assertEquals(detail.getString(R.string.not_to_wear), ((TextView) detail.findViewById(R.id.tv_mask)).getText().toString());
    }
}
