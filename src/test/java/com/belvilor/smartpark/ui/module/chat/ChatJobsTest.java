package com.belvilor.smartpark.ui.module.chat;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppHost;
import com.belvilor.smartpark.Rows;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.im.GroupManager;
import com.belvilor.smartpark.ui.module.chat.group.GroupListAdapter;
import com.belvilor.starrtc.ui.superroom.SuperRoomActivity;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.chat.message.ChatMessage;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;

/** Jobs 57 (group text messaging), 58 (entering a group voice room) and 61 (picking a user). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Rule
    public final AppHost.Session session = new AppHost.Session("admin", "Admin@123");

    @Before
    public void setUp() {
        MessageDao.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (XHClient.getInstance().getIsOnline()) {
            XHClient.getInstance().getLoginManager().logout();
        }
    }

    private static RecyclerView loadedList(Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.rv_smart_refresh_recycler);
        assertTrue("rows loaded", await(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    /** Opens the first group's chat from the conversation list (the server's groups become conversations). */
    private ChatActivity openGroupChat(String[] groupId) {
        ChatListActivity conversations = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        RecyclerView list = loadedList(conversations, 2);
        HistoryMessage first = ((GroupListAdapter) list.getAdapter()).i().get(0);
        groupId[0] = first.getConversationId();
        Rows.tap(list, 0);
        Intent open = shadowOf(conversations).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    private static List<ChatMessage> sent(String groupId) {
        return MessageDao.getInstance().queryChatMessagesByReceiver(AppConfig.getSharedInstance().getId(), groupId);
    }

    /** Job 57: with the RTC login, a typed message is sent to the group, stored and the input cleared. */
    @Test
    public void groupTextMessageIsSentAndKept() {
        XHClient.getInstance().getLoginManager().loginFree(null);
        String[] groupId = new String[1];
        ChatActivity chat = openGroupChat(groupId);
        AppHost.type(chat, R.id.et_group_chat_input, "今晚巡逻改到八点");
        chat.findViewById(R.id.tv_group_chat_send).performClick();
        ShadowLooper.idleMainLooper();

        List<ChatMessage> messages = sent(groupId[0]);
        assertEquals(1, messages.size());
        assertEquals("今晚巡逻改到八点", messages.get(0).getMsg());
        assertEquals("", AppHost.texts(chat.findViewById(R.id.et_group_chat_input)).trim());
    }

    /** Job 57: a message the group receives is stored and shown in the open chat, under the sender's name. */
    @Test
    public void receivedGroupMessageIsShown() {
        String[] groupId = new String[1];
        ChatActivity chat = openGroupChat(groupId);
        XHIMMessage message = new XHIMMessage();
        message.fromId = "guard";
        message.targetId = groupId[0];
        message.contentData = "东门换班完成";
        message.time = System.currentTimeMillis();
        GroupManager.getInstance().onReceivedMessage(message);
        ShadowLooper.idleMainLooper();

        List<ChatMessage> messages = sent(groupId[0]);
        assertEquals(1, messages.size());
        assertEquals("guard", messages.get(0).getSenderId());
        RecyclerView shown = chat.findViewById(R.id.rv_group_chat_recycler);
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    /** Job 57, error path: without the RTC login the message is refused, nothing is stored and the text stays. */
    @Test
    public void messageIsNotKeptWhenSendingFails() {
        String[] groupId = new String[1];
        ChatActivity chat = openGroupChat(groupId);
        AppHost.type(chat, R.id.et_group_chat_input, "收到");
        chat.findViewById(R.id.tv_group_chat_send).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(sent(groupId[0]) == null || sent(groupId[0]).isEmpty());
        assertTrue(AppHost.texts(chat.findViewById(R.id.et_group_chat_input)).contains("收到"));
    }

    /** Job 58: a group with a voice room opens the room screen with its id and name; one without opens nothing. */
    @Test
    public void groupVoiceRoomIsEntered() {
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView list = loadedList(groups, 2);
        Rows.tap(list, 0);
        Intent room = shadowOf(groups).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(SuperRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room-1", room.getStringExtra(SuperRoomActivity.EXTRA_ROOM_ID));
        assertEquals("园区值班群", room.getStringExtra(SuperRoomActivity.EXTRA_ROOM_NAME));

        Rows.tap(list, 1);
        assertNull("a group without a room opens nothing", shadowOf(groups).getNextStartedActivity());
    }

    /** Job 61: in pick mode, tapping a colleague returns them to the caller. */
    @Test
    public void userIsPicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceHolderActivity.class)
                .putExtra(PlaceHolderActivity.FRAGMENT_CLASS_NAME_KEY, UserSelectFragment.class.getName())
                .putExtra(UserSelectFragment.EXTRA_CLICK, true);
        PlaceHolderActivity screen = Robolectric.buildActivity(PlaceHolderActivity.class, intent).setup().get();
        RecyclerView list = loadedList(screen, 2);
        Rows.tap(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra(UserSelectFragment.EXTRA_CONTENT).contains("guard"));
        assertTrue(screen.isFinishing());
    }

    /** Job 61: without pick mode the list only shows the colleagues. */
    @Test
    public void userListWithoutPickModeReturnsNothing() {
        PlaceHolderActivity screen = AppHost.openPage(UserSelectFragment.class);
        RecyclerView list = loadedList(screen, 2);
        Rows.tap(list, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            assertTrue(f instanceof UserSelectFragment);
        }
    }
}
