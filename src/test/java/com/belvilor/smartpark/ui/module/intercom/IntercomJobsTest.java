package com.belvilor.smartpark.ui.module.intercom;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.ui.module.intercom.adapter.UserInfoAdapter;
import com.belvilor.starrtc.ui.voip.VoipActivity;
import com.belvilor.starrtc.ui.voip.VoipAudioActivity;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 59: calling a colleague from the address book. */
@RunWith(RobolectricTestRunner.class)
public class IntercomJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    private static AddressBookActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(AddressBookActivity.class, intent).setup().get();
    }

    /** The address book lists colleagues under their initials: B, 保安一, G, 管理员. */
    private static RecyclerView book(AddressBookActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 4));
        List<UserInfo> rows = ((UserInfoAdapter) list.getAdapter()).i();
        assertEquals("B", rows.get(0).getUserName());
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("保安一", rows.get(1).getUserName());
        assertEquals("G", rows.get(2).getUserName());
        assertEquals("管理员", rows.get(3).getUserName());
        return list;
    }

    /** Job 59: a video intercom to a colleague opens the video call addressed by login name. */
    @Test
    public void videoCallToColleague() {
        AddressBookActivity screen = open(20201);
        Rows.tap(book(screen), 1);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("guard", call.getStringExtra("targetId"));
        assertEquals("保安一", call.getStringExtra("showId"));
        assertEquals(VoipActivity.CALL_MODE_SINGLE, call.getStringExtra(VoipActivity.EXTRA_CALL_MODE));
    }

    /** Job 59: any other type is a voice call; a letter row calls no one. */
    @Test
    public void voiceCallToColleague() {
        AddressBookActivity screen = open(20203);
        RecyclerView list = book(screen);
        Rows.tap(list, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        Rows.tap(list, 1);
        assertEquals(VoipAudioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 59, rule: one cannot call oneself; a tip says so. */
    @Test
    public void callingOneselfShowsATip() {
        AddressBookActivity screen = open(20203);
        Rows.tap(book(screen), 3);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.video_intercom_voice_error_tip), ShadowToast.getTextOfLatestToast());
    }
}
