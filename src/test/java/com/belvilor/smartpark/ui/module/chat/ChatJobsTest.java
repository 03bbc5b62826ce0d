/*
 * Exercises the chat features reached from the workbench: group text chat, group voice rooms, and
 * the colleague picker opened from the map and from a chat. setUp logs in to the main screen and
 * waits for XHClient to report being online, and every test starts from that state. The RTC
 * client's peers object both records what the app sends and delivers messages from colleagues.
 * MessageDao shows what the app stored for the current user and a group. Lists come from the
 * server, so loadedList waits for a given row count before any tap.
 */
package com.belvilor.smartpark.ui.module.chat;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.starrtc.ui.superroom.SuperRoomActivity;
import com.starrtc.starrtcsdk.api.XHClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.chat.message.ChatMessage;
import app.chat.message.MessageDao;

/** Group text messaging, entering a group voice room and picking a colleague, from the workbench. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session();

    private ParkMainActivity main;

    @Before
    public void setUp() {
        main = AppHost.loginToMain(session.server);
        // This waits for the RTC login that the main screen starts, since sending and joining
        // rooms need the client online.
        assertTrue("the main screen's RTC login", await(() -> XHClient.getInstance().getIsOnline()));
    }

    /**
     * Every list screen used here shows its rows in rv_smart_refresh_recycler. The wait fails
     * unless the adapter reaches exactly the given count.
     */
    private static RecyclerView loadedList(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue("rows loaded", await(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    /** The group chat tile lists the server's groups of the user; the first row opens its chat. */
    private ChatActivity openGroupChat() {
        ChatListActivity conversations = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_group_chat));
        RecyclerView list = loadedList(conversations, 2);
        String rows = AppHost.texts(list);
        // The user is in two of the groups, and the third group, "西区保洁群", must not be listed.
        assertTrue(rows, rows.contains("园区值班群") && rows.contains("东区巡逻群") && !rows.contains("西区保洁群"));
        Rows.tap(list, 0);
        return AppHost.launch(AppHost.nextScreen());
    }

    private static List<ChatMessage> stored(String groupId) {
        // Stored messages are keyed by the current user's id from AppConfig and by the receiver,
        // which here is the group.
        return MessageDao.getInstance().queryChatMessagesByReceiver(AppConfig.getSharedInstance().getId(), groupId);
    }

    /** A typed message goes to the group, is stored and shown; a colleague's reply appears under their name. */
    @Test
    public void groupMessagesAreSentKeptAndReceived() {
        ChatActivity chat = openGroupChat();
        String group = ((TextView) chat.findViewById(R.id.title_text)).getText().toString();
        // The test does not fix which group row 0 is, so the chat's title decides between g1 and
        // g2.
        String groupId = "园区值班群".equals(group) ? "g1" : "g2";
        assertTrue(AppHost.visible(chat.findViewById(R.id.et_group_chat_input)) && AppHost.visible(chat.findViewById(R.id.tv_group_chat_send)));
        AppHost.type(chat, R.id.et_group_chat_input, "今晚巡逻改到八点");
        chat.findViewById(R.id.tv_group_chat_send).performClick();
        AppHost.idle(200);

        // The peers record a sent group message as "group", then the group id, then the text.
        assertTrue(XHClient.getInstance().getPeers().received().contains("group " + groupId + " 今晚巡逻改到八点"));
        List<ChatMessage> messages = stored(groupId);
        assertEquals(1, messages.size());
        // A message that was sent clears the input field.
        assertEquals("", AppHost.texts(chat.findViewById(R.id.et_group_chat_input)).trim());
        RecyclerView shown = chat.findViewById(R.id.rv_group_chat_recycler);
        assertTrue(AppHost.texts(shown).contains("今晚巡逻改到八点"));

        // A reply from the guard to the same group is both stored and shown, so both counts reach
        // 2.
        XHClient.getInstance().getPeers().sendGroupMessage("guard", groupId, "东门换班完成");
        AppHost.idle(200);
        assertEquals(2, stored(groupId).size());
        assertEquals(2, shown.getAdapter().getItemCount());
        String thread = AppHost.texts(shown);
        // The guard's message is shown with the sender's display name, "保安一".
        assertTrue(thread, thread.contains("东门换班完成") && thread.contains("保安一"));
    }

    /** Error path: when the link to the chat servers is down the message is refused, kept nowhere, and the text stays. */
    @Test
    public void messageIsNotKeptWhenSendingFails() {
        ChatActivity chat = openGroupChat();
        // disconnect cuts the peers' link before the send.
        XHClient.getInstance().getPeers().disconnect();
        AppHost.type(chat, R.id.et_group_chat_input, "收到");
        chat.findViewById(R.id.tv_group_chat_send).performClick();
        AppHost.idle(200);

        // Both groups are checked because the test does not know which one it opened.
        assertTrue(stored("g1").isEmpty() && stored("g2").isEmpty());
        assertTrue(AppHost.texts(chat.findViewById(R.id.et_group_chat_input)).contains("收到"));
        assertEquals(chat.getString(R.string.group_chat_send_message_failure), AppHost.toast().trim());
    }

    /** The voice room tile lists the groups; one with a room is entered and left; one without says so. */
    @Test
    public void groupVoiceRoomIsEnteredAndLeft() {
        GroupListActivity groups = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_group_voice));
        RecyclerView list = loadedList(groups, 2);
        // Row 1 is the group without a room, and tapping it starts no screen.
        Rows.tap(list, 1);
        assertNull("a group without a room opens nothing", AppHost.startedScreen());

        Rows.tap(list, 0);
        // Built with Robolectric rather than launched, so the test keeps the controller and can
        // drive the room through pause, stop and destroy.
        ActivityController<SuperRoomActivity> entered = Robolectric.buildActivity(SuperRoomActivity.class, AppHost.nextScreen()).setup();
        SuperRoomActivity room = entered.get();
        AppHost.idle(200);
        assertEquals("园区值班群", ((TextView) room.findViewById(R.id.super_room_tv_name)).getText().toString());
        assertEquals(room.getString(R.string.super_room_joined),
                ((TextView) room.findViewById(R.id.super_room_tv_status)).getText().toString());
        // Entering joins the group's super room on the RTC client, here "room-1".
        assertEquals("room-1", XHClient.getInstance().getSuperRoomManager().getRoomId());

        assertTrue(AppHost.visible(room.findViewById(R.id.super_room_btn_leave)));
        room.findViewById(R.id.super_room_btn_leave).performClick();
        assertTrue(room.isFinishing());
        // The finished room is taken through destroy before the room id is checked to be cleared.
        entered.pause().stop().destroy();
        assertNull(XHClient.getInstance().getSuperRoomManager().getRoomId());
    }

    /** From the map, the colleague picker returns the colleague tapped to the map. */
    @Test
    public void colleagueIsPickedFromTheMap() {
        Activity map = AppHost.launch(AppHost.tapTile(main, R.string.home_work_bench_digital_map));
        // On the map, iv_refresh opens the colleague picker.
        map.findViewById(R.id.iv_refresh).performClick();
        PlaceHolderActivity picker = AppHost.launch(AppHost.nextScreen());
        // Row 1 is expected to be the guard, whose name the result's EXTRA_CONTENT must contain.
        Rows.tap(loadedList(picker, 2), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra(UserSelectFragment.EXTRA_CONTENT).contains("guard"));
        assertTrue(picker.isFinishing());
    }

    /** The chat's members icon lists the colleagues; there a tap picks no one. */
    @Test
    public void chatMembersAreListed() {
        ChatActivity chat = openGroupChat();
        assertTrue(AppHost.visible(chat.findViewById(R.id.iv_refresh)));
        chat.findViewById(R.id.iv_refresh).performClick();
        PlaceHolderActivity members = AppHost.launch(AppHost.nextScreen());
        Rows.tap(loadedList(members, 2), 0);
        // Opened from a chat, the same list answers a tap with no pick: the result stays
        // RESULT_CANCELED and the screen stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(members).getResultCode());
        assertFalse(members.isFinishing());
    }
}
