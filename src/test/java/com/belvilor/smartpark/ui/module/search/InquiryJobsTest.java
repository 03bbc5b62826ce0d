/*
 * Opens HomeSearchActivity directly under an admin session and checks the search form's rules by
 * what it starts. A valid search starts the result screen, with the matching cars as a
 * serializable list extra; an empty form starts nothing. nextStarted checks the activity first and
 * then the application, so a start through either context is seen. The first test also builds
 * PlaceHolderActivity from that same intent and checks that its result list shows the one car.
 */
package com.belvilor.smartpark.ui.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.towerlibrary.protocol.car.CarInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Started by naming its screen (nothing opens it): the vehicle inquiry by owner, brand
 * and plate, and its result list (cars: 沪A12345 大众 张伟, 沪B67890 丰田 李娜).
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryJobsTest {

    /**
     * This session signs in with the admin account and its password.
     */
    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");
    /**
     * Built fresh before each test; every test types into and clicks on this instance.
     */
    private HomeSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup runs the activity to resumed, so its views can be found and clicked.
        activity = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
    }

    /**
     * A start may be recorded on the activity or, when it goes through the application context, on
     * the application's shadow. Each getNextStartedActivity call removes the intent it returns, so
     * every found intent is read only once.
     */
    private Intent nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anOwnersCarIsListed() {
        AppHost.texts(activity.getWindow().getDecorView());
        EditText owner = activity.findViewById(R.id.tv_vehicle_car_name);
        assertTrue(AppHost.visible(owner));
        // Only the owner field is filled. Of the two seeded cars, only 李娜's 沪B67890 matches.
        owner.setText("李娜");
        View search = activity.findViewById(R.id.tv_vehicle_car_confirm);
        assertTrue(AppHost.visible(search));
        search.performClick();
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        Intent[] list = new Intent[1];
        assertTrue(AppHost.await(() -> (list[0] = nextStarted()) != null));
        // The cast from the Serializable extra is unchecked, which is why the method suppresses
        // that warning.
        List<CarInfo> cars = (List<CarInfo>) list[0].getSerializableExtra(InquiryListFragment.EXTRA_DATA_LIST);
        assertEquals(1, cars.size());
        assertEquals("沪B67890", cars.get(0).getNumber());

        // setClass points the intent at PlaceHolderActivity, so the results are built from the
        // very extras the search produced.
        PlaceHolderActivity results = Robolectric.buildActivity(PlaceHolderActivity.class, list[0].setClass(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)).setup().get();
        RecyclerView rows = results.findViewById(R.id.rv_inquiry_list_recycler);
        // One car in the extra gives one row, and that row must also be laid out and visible.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(AppHost.texts(results.getWindow().getDecorView()).contains("沪B67890"));
        assertTrue(AppHost.visible(rows.getChildAt(0)));
    }

    /** The brand is sent as the brand, not as the plate: owner and brand together find the car. */
    @Test
    public void theBrandNarrowsTheSearch() {
        ((EditText) activity.findViewById(R.id.tv_vehicle_car_name)).setText("张伟");
        ((EditText) activity.findViewById(R.id.tv_vehicle_car_brand)).setText("大众");
        // 张伟 owns 沪A12345, a 大众, so this owner-and-brand pair must yield exactly one car.
        activity.findViewById(R.id.tv_vehicle_car_confirm).performClick();
        Intent[] list = new Intent[1];
        assertTrue(AppHost.await(() -> (list[0] = nextStarted()) != null));
        assertEquals(1, ((List<?>) list[0].getSerializableExtra(InquiryListFragment.EXTRA_DATA_LIST)).size());
    }

    /** Without a full plate or an owner name no search is sent. */
    @Test
    public void aSearchNeedsAPlateOrAName() {
        // Both the plate and the name are empty when confirm is tapped.
        activity.findViewById(R.id.tv_vehicle_car_confirm).performClick();
        // Gives any start the click might queue 500 ms to be recorded before checking that there
        // is none.
        AppHost.idle(500);
        assertEquals(null, nextStarted());
    }
}
