/*
 * Stores and reads chat messages and per-conversation history entries in two SQLite tables,
 * through one shared instance for the whole process. init opens a writable database through
 * MessageDbHelper and keeps it in db. Every other method checks db first and, while it is null,
 * returns an empty list or a blank object, or does nothing. Read methods run SELECT * and copy
 * each row into a ChatMessage or HistoryMessage, finding every column by name. Write methods bind
 * the object's getters in the same order as the column list in their SQL.
 */
package app.chat.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {

    /**
     * Returns the one shared DAO; it still needs init before it can reach the database.
     */
    public static MessageDao getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class on the first call to getInstance, so the instance is
     * built lazily and only once, without explicit locking.
     */
    private static class SingletonHolder {
        static MessageDao instance = new MessageDao();
    }

    /**
     * Helper that owns the database file; close uses it.
     */
    private MessageDbHelper dbHelper;
    /**
     * Handle used by every query and write; null means not opened yet or already closed.
     */
    private SQLiteDatabase db;
    private Context context;

    /**
     * Must run before any query or write. getWritableDatabase creates the file and both tables on
     * first use through MessageDbHelper.onCreate. A second call builds a new helper and handle in
     * place of the old ones.
     */
    public void init(Context context) {
        this.context = context;
        // A null factory makes SQLite hand back its default cursor type.
        dbHelper = new MessageDbHelper(context, null);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Rows of one user's type 1 conversation with username, in both directions: username as sender
     * or as receiver.
     */
    public List<ChatMessage> queryChatMessages(String userId, String username) {
        List<ChatMessage> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        // The parentheses matter because AND binds tighter than OR. For example, userId "u1" and
        // username "bob" match only type 1 rows of u1 where bob sent or received. Without the
        // parentheses, any row sent by bob would match, whatever its userId or type. The type is
        // bound as the text "1", and the column's INTEGER affinity turns it into 1 before
        // comparing.
        Cursor cursor = db.rawQuery("SELECT * FROM chat_message_table WHERE userId = ? AND type = ? AND (receiverId = ? OR senderId = ?)", new String[]{userId, String.valueOf(1), username, username});
        // moveToFirst is false on an empty result, so the loop is skipped and an empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // A new object per row, so each list entry holds its own row.
                ChatMessage tempMsg = new ChatMessage();
                // Columns are looked up by name, so the column order that SELECT * returns does
                // not matter here.
                tempMsg.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tempMsg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                tempMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                tempMsg.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                tempMsg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                tempMsg.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                tempMsg.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                tempMsg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                tempMsg.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                tempMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                tempMsg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                tempMsg.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                tempMsg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                tempMsg.setReceiverId(cursor.getString(cursor.getColumnIndex("receiverId")));
                tempMsg.setReceiverName(cursor.getString(cursor.getColumnIndex("receiverName")));
                tempMsg.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                tempMsg.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                list.add(tempMsg);
            } while (cursor.moveToNext());
        }
        // Releases the cursor's window once all rows are copied.
        cursor.close();
        return list;
    }

    /**
     * Looks up one chat message by primary key. When no row matches, or db is not open, the fresh,
     * unfilled ChatMessage is returned as it was constructed.
     */
    public ChatMessage getChatMessage(int id) {
        ChatMessage tempMsg = new ChatMessage();
        if (db == null) {
            return tempMsg;
        }
        // id is the primary key, so at most one row comes back.
        Cursor cursor = db.rawQuery("SELECT * FROM chat_message_table WHERE id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            // Every pass writes into the same object, so if several rows came back the last one
            // would win.
            do {
                tempMsg.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tempMsg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                tempMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                tempMsg.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                tempMsg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                tempMsg.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                tempMsg.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                tempMsg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                tempMsg.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                tempMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                tempMsg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                tempMsg.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                tempMsg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                tempMsg.setReceiverId(cursor.getString(cursor.getColumnIndex("receiverId")));
                tempMsg.setReceiverName(cursor.getString(cursor.getColumnIndex("receiverName")));
                tempMsg.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                tempMsg.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tempMsg;
    }

    /**
     * Every chat message of every user and type.
     */
    public List<ChatMessage> getAllChatMessages() {
        List<ChatMessage> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        // There is no ORDER BY, so the list order is whatever SQLite yields, not necessarily send
        // order.
        Cursor cursor = db.rawQuery("SELECT * FROM chat_message_table", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ChatMessage tempMsg = new ChatMessage();
                tempMsg.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tempMsg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                tempMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                tempMsg.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                tempMsg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                tempMsg.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                tempMsg.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                tempMsg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                tempMsg.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                tempMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                tempMsg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                tempMsg.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                tempMsg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                tempMsg.setReceiverId(cursor.getString(cursor.getColumnIndex("receiverId")));
                tempMsg.setReceiverName(cursor.getString(cursor.getColumnIndex("receiverName")));
                tempMsg.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                tempMsg.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                list.add(tempMsg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Every history entry in the table, for all users and types, in no set order.
     */
    public List<HistoryMessage> getAllHistoryMessages() {
        List<HistoryMessage> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        // There is no WHERE clause, so rows of all users come back together.
        Cursor cursor = db.rawQuery("SELECT * FROM history_message_table", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HistoryMessage historyMessage = new HistoryMessage();
                historyMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                historyMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                historyMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                historyMessage.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                historyMessage.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                historyMessage.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                historyMessage.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                historyMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                historyMessage.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                historyMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                // These conversation fields exist only in the history table; the chat table has
                // receiver columns instead.
                historyMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
                historyMessage.setConversationName(cursor.getString(cursor.getColumnIndex("conversationName")));
                historyMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                historyMessage.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                historyMessage.setNewMsgCount(cursor.getInt(cursor.getColumnIndex("newMsgCount")));
                historyMessage.setLastMsg(cursor.getString(cursor.getColumnIndex("lastMsg")));
                // lastTime is a TEXT column, so it is read as a string, unlike sendTime, which is
                // a long.
                historyMessage.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                historyMessage.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                historyMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                historyMessage.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                historyMessage.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                list.add(historyMessage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Type 2 messages of userId whose receiverId equals the given id. getChatMessages reaches this
     * method with a group id.
     */
    public List<ChatMessage> queryChatMessagesByReceiver(String userId, String username) {
        List<ChatMessage> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        // Only the receiver side is matched here, unlike the type 1 query, which also matches the
        // sender. For example, userId "u1" and id "g7" return type 2 rows of u1 received into g7.
        Cursor cursor = db.rawQuery("SELECT * FROM chat_message_table WHERE userId = ? AND type = ? AND receiverId = ?", new String[]{userId, String.valueOf(2), username});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ChatMessage tempMsg = new ChatMessage();
                tempMsg.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tempMsg.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                tempMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                tempMsg.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                tempMsg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                tempMsg.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                tempMsg.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                tempMsg.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                tempMsg.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                tempMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                tempMsg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                tempMsg.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                tempMsg.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                tempMsg.setReceiverId(cursor.getString(cursor.getColumnIndex("receiverId")));
                tempMsg.setReceiverName(cursor.getString(cursor.getColumnIndex("receiverName")));
                tempMsg.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                tempMsg.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                list.add(tempMsg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Wipes the whole history table for every user, not just one conversation.
     */
    public void clearHistoryMessages() {
        if (db == null) {
            return;
        }
        db.execSQL("DELETE FROM history_message_table");
    }

    /**
     * Looks up one history entry by primary key. When nothing matches, an unfilled HistoryMessage
     * comes back.
     */
    public HistoryMessage getHistoryMessage(int id) {
        HistoryMessage historyMessage = new HistoryMessage();
        if (db == null) {
            return historyMessage;
        }
        // At most one row, since id is the primary key.
        Cursor cursor = db.rawQuery("SELECT * FROM history_message_table WHERE id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                historyMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                historyMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                historyMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                historyMessage.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                historyMessage.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                historyMessage.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                historyMessage.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                historyMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                historyMessage.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                historyMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                historyMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
                historyMessage.setConversationName(cursor.getString(cursor.getColumnIndex("conversationName")));
                historyMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                historyMessage.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                historyMessage.setNewMsgCount(cursor.getInt(cursor.getColumnIndex("newMsgCount")));
                historyMessage.setLastMsg(cursor.getString(cursor.getColumnIndex("lastMsg")));
                historyMessage.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                historyMessage.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                historyMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                historyMessage.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                historyMessage.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyMessage;
    }

    /**
     * Overwrites all 16 data columns of the row whose id equals chatMessage.getId(). Fields left
     * unset in the object are written as well. If no row has that id, the UPDATE matches nothing
     * and nothing changes.
     */
    public void updateChatMessage(ChatMessage chatMessage) {
        if (db == null) {
            return;
        }
        // Bind values follow the SET list exactly, with the id last for the WHERE clause. Adding a
        // column means adding it in the same place in both. Null for userId, senderId or
        // receiverId breaks a NOT NULL constraint, and execSQL then throws.
        db.execSQL("UPDATE chat_message_table SET userId = ?, msgType = ?, msg = ?, imgUrl = ?, audioUrl = ?, audioDuration = ?, videoUrl = ?, videoDuration = ?, sendTime = ?, type = ?, senderId = ?, senderName = ?, receiverId = ?, receiverName = ?, desc = ?, temp = ? WHERE id = ?", new Object[]{chatMessage.getUserId(), chatMessage.getMsgType(), chatMessage.getMsg(), chatMessage.getImgUrl(), chatMessage.getAudioUrl(), chatMessage.getAudioDuration(), chatMessage.getVideoUrl(), chatMessage.getVideoDuration(), chatMessage.getSendTime(), chatMessage.getType(), chatMessage.getSenderId(), chatMessage.getSenderName(), chatMessage.getReceiverId(), chatMessage.getReceiverName(), chatMessage.getDesc(), chatMessage.getTemp(), chatMessage.getId()});
    }

    /**
     * Adds a new row. The id column is left out, so SQLite assigns it, because an INTEGER primary
     * key is the rowid. The new id is not written back into chatMessage.
     */
    public void insertChatMessage(ChatMessage chatMessage) {
        if (db == null) {
            return;
        }
        // The 16 placeholders line up one-to-one with the column list. userId, msgType, sendTime,
        // type, senderId and receiverId are NOT NULL in the schema.
        db.execSQL("INSERT INTO chat_message_table (userId,msgType,msg,imgUrl,audioUrl,audioDuration,videoUrl,videoDuration,sendTime,type,senderId,senderName,receiverId,receiverName,desc,temp) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{chatMessage.getUserId(), chatMessage.getMsgType(), chatMessage.getMsg(), chatMessage.getImgUrl(), chatMessage.getAudioUrl(), chatMessage.getAudioDuration(), chatMessage.getVideoUrl(), chatMessage.getVideoDuration(), chatMessage.getSendTime(), chatMessage.getType(), chatMessage.getSenderId(), chatMessage.getSenderName(), chatMessage.getReceiverId(), chatMessage.getReceiverName(), chatMessage.getDesc(), chatMessage.getTemp()});
    }

    /**
     * Removes every chat message of every user.
     */
    public void clearChatMessages() {
        if (db == null) {
            return;
        }
        db.execSQL("DELETE FROM chat_message_table");
    }

    /**
     * Overwrites all 20 data columns of the history row with historyMessage.getId(). It changes
     * nothing if that id does not exist.
     */
    public void updateHistoryMessage(HistoryMessage historyMessage) {
        if (db == null) {
            return;
        }
        // The id is bound last, after the 20 SET values, to fill the WHERE placeholder.
        // conversationId, newMsgCount, lastMsg and lastTime must not be null, or execSQL throws.
        db.execSQL("UPDATE history_message_table SET userId = ?, msgType = ?, msg = ?, imgUrl = ?, audioUrl = ?, audioDuration = ?, videoUrl = ?, videoDuration = ?, sendTime = ?, conversationId = ?, conversationName = ?, type = ?, count = ?, newMsgCount = ?, lastMsg = ?, lastTime = ?, senderId = ?, senderName = ?, desc = ?, temp = ? WHERE id = ?", new Object[]{historyMessage.getUserId(), historyMessage.getMsgType(), historyMessage.getMsg(), historyMessage.getImgUrl(), historyMessage.getAudioUrl(), historyMessage.getAudioDuration(), historyMessage.getVideoUrl(), historyMessage.getVideoDuration(), historyMessage.getSendTime(), historyMessage.getConversationId(), historyMessage.getConversationName(), historyMessage.getType(), historyMessage.getCount(), historyMessage.getNewMsgCount(), historyMessage.getLastMsg(), historyMessage.getLastTime(), historyMessage.getSenderId(), historyMessage.getSenderName(), historyMessage.getDesc(), historyMessage.getTemp(), historyMessage.getId()});
    }

    /**
     * Deletes the chat row with this id. An unknown id deletes nothing.
     */
    public void deleteChatMessage(int id) {
        if (db == null) {
            return;
        }
        db.execSQL("DELETE FROM chat_message_table WHERE id = ?", new Object[]{id});
    }

    /**
     * History entries of one user with the given type, in no set order.
     */
    public List<HistoryMessage> queryHistoryMessages(String userId, int type) {
        List<HistoryMessage> list = new ArrayList<>();
        if (db == null) {
            return list;
        }
        // type is bound as text, and the INTEGER column affinity converts it for the comparison.
        Cursor cursor = db.rawQuery("SELECT * FROM history_message_table WHERE userId = ? AND type = ?", new String[]{userId, String.valueOf(type)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HistoryMessage historyMessage = new HistoryMessage();
                historyMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                historyMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                historyMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                historyMessage.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                historyMessage.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                historyMessage.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                historyMessage.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                historyMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                historyMessage.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                historyMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                historyMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
                historyMessage.setConversationName(cursor.getString(cursor.getColumnIndex("conversationName")));
                historyMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                historyMessage.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                historyMessage.setNewMsgCount(cursor.getInt(cursor.getColumnIndex("newMsgCount")));
                historyMessage.setLastMsg(cursor.getString(cursor.getColumnIndex("lastMsg")));
                historyMessage.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                historyMessage.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                historyMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                historyMessage.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                historyMessage.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                list.add(historyMessage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes the history row with this id. An unknown id deletes nothing.
     */
    public void deleteHistoryMessage(int id) {
        if (db == null) {
            return;
        }
        db.execSQL("DELETE FROM history_message_table WHERE id = ?", new Object[]{id});
    }

    /**
     * Finds the history entry for one conversation of a user and type. When nothing matches, the
     * unfilled object is returned, so callers have to tell "not found" from its empty fields.
     */
    public HistoryMessage getHistoryMessageByConversation(String userId, int type, String conversationId) {
        HistoryMessage historyMessage = new HistoryMessage();
        if (db == null) {
            return historyMessage;
        }
        // The schema has no unique constraint on userId, type and conversationId together, so
        // several rows can match.
        Cursor cursor = db.rawQuery("SELECT * FROM history_message_table WHERE userId = ? AND type = ? AND conversationId = ?", new String[]{userId, String.valueOf(type), conversationId});
        if (cursor != null && cursor.moveToFirst()) {
            // All matches are written into one object in turn, so the values of the last row read
            // are the ones returned.
            do {
                historyMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                historyMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                historyMessage.setMsgType(cursor.getInt(cursor.getColumnIndex("msgType")));
                historyMessage.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                historyMessage.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                historyMessage.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                historyMessage.setAudioDuration(cursor.getLong(cursor.getColumnIndex("audioDuration")));
                historyMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                historyMessage.setVideoDuration(cursor.getLong(cursor.getColumnIndex("videoDuration")));
                historyMessage.setSendTime(cursor.getLong(cursor.getColumnIndex("sendTime")));
                historyMessage.setConversationId(cursor.getString(cursor.getColumnIndex("conversationId")));
                historyMessage.setConversationName(cursor.getString(cursor.getColumnIndex("conversationName")));
                historyMessage.setType(cursor.getInt(cursor.getColumnIndex("type")));
                historyMessage.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                historyMessage.setNewMsgCount(cursor.getInt(cursor.getColumnIndex("newMsgCount")));
                historyMessage.setLastMsg(cursor.getString(cursor.getColumnIndex("lastMsg")));
                historyMessage.setLastTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                historyMessage.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                historyMessage.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
                historyMessage.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                historyMessage.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyMessage;
    }

    /**
     * Adds a history row and lets SQLite assign its id through the rowid. The assigned id is not
     * copied back into the object.
     */
    public void insertHistoryMessage(HistoryMessage historyMessage) {
        if (db == null) {
            return;
        }
        // The 20 placeholders follow the column list in order. A value out of place would land
        // silently in the wrong column whenever the types allow it.
        db.execSQL("INSERT INTO history_message_table (userId,msgType,msg,imgUrl,audioUrl,audioDuration,videoUrl,videoDuration,sendTime,conversationId,conversationName,type,count,newMsgCount,lastMsg,lastTime,senderId,senderName,desc,temp) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{historyMessage.getUserId(), historyMessage.getMsgType(), historyMessage.getMsg(), historyMessage.getImgUrl(), historyMessage.getAudioUrl(), historyMessage.getAudioDuration(), historyMessage.getVideoUrl(), historyMessage.getVideoDuration(), historyMessage.getSendTime(), historyMessage.getConversationId(), historyMessage.getConversationName(), historyMessage.getType(), historyMessage.getCount(), historyMessage.getNewMsgCount(), historyMessage.getLastMsg(), historyMessage.getLastTime(), historyMessage.getSenderId(), historyMessage.getSenderName(), historyMessage.getDesc(), historyMessage.getTemp()});
    }

    /**
     * The db field is cleared here, so the db == null guards in the other methods stop them
     * after close until init runs again.
     */
    public void close() {
        // The helper is closed before the handle is cleared. After this, every method behaves as
        // it does before init.
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Messages of a group chat: type 2 rows of userId received into groupId. */
    public List<ChatMessage> getChatMessages(String userId, String groupId) {
        // Same query and arguments; only the name differs.
        return queryChatMessagesByReceiver(userId, groupId);
    }
}
