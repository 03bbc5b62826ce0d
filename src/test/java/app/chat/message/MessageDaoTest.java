/*
 * Checks the chat store's singleton MessageDao: chat messages are read back by owner and peer or
 * group, and conversations by owner and conversation type. The DAO is opened with the application
 * and emptied before each test, and closed after it.
 */
package app.chat.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat messages and conversations kept in the local SQLite store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDaoTest {
    /**
     * getInstance returns the one shared DAO, so rows from an earlier test would remain without
     * the clearing in open.
     */
    private final MessageDao dao = MessageDao.getInstance();

    @Before public void open() {
        dao.init(RuntimeEnvironment.getApplication());
        dao.clearChatMessages();
        dao.clearHistoryMessages();
    }

    @After public void close() {
        dao.close();
    }

    /**
     * Every message is owned by "me", lasts 3 and has time 1000; only the type, sender, receiver
     * and text vary.
     */
    private static ChatMessage message(int type, String from, String to, String text) {
        ChatMessage m = new ChatMessage();
        m.setUserId("me");
        m.setType(type);
        m.setSenderId(from);
        m.setReceiverId(to);
        m.setContent(text);
        m.setDuration(3);
        m.setTime(1000L);
        return m;
    }

    @Test public void groupMessagesAreReadBackByGroupAndPrivateOnesBySide() {
        // Type 2 is used with a group as receiver and type 1 with a person, as the test name pairs
        // them.
        dao.insertChatMessage(message(2, "bob", "group-1", "hello group"));
        dao.insertChatMessage(message(2, "bob", "group-2", "other group"));
        dao.insertChatMessage(message(1, "me", "bob", "hi bob"));
        dao.insertChatMessage(message(1, "bob", "me", "hi back"));

        // Only the row for owner "me" and group "group-1" comes back; the "group-2" row is
        // excluded.
        List<ChatMessage> group = dao.getChatMessages("me", "group-1");
        assertEquals(1, group.size());
        assertEquals("hello group", group.get(0).getContent());
        assertEquals(3, group.get(0).getDuration());
        // Both directions between "me" and "bob" count, so the result is 2.
        assertEquals(2, dao.queryChatMessages("me", "bob").size());
        // Another owner sees none of "me"'s rows, even for the same group.
        assertEquals(0, dao.getChatMessages("someone-else", "group-1").size());
    }

    @Test public void conversationsKeepTheirPreviewAndKind() {
        HistoryMessage h = new HistoryMessage();
        h.setUserId("me");
        h.setConversationId("group-1");
        h.setConversationType(2);
        h.setSenderId("bob");
        h.setContent("hello");
        h.setTime(5L);
        h.setLastMessage("bob : hello");
        h.setTimeText("12:00");
        dao.insertHistoryMessage(h);

        // Conversations are filtered by owner and by type: type 2 finds the one row and type 1
        // finds none. The preview stored through setLastMessage reads back through getLastMsg.
        List<HistoryMessage> found = dao.queryHistoryMessages("me", 2);
        assertEquals(1, found.size());
        assertEquals("bob : hello", found.get(0).getLastMsg());
        assertEquals(0, dao.queryHistoryMessages("me", 1).size());
    }
}
