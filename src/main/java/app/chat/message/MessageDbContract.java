/*
 * Holds, as interface constants, the SQL text and names for a local message store of two tables: a
 * chat table with one row per message between a sender and a receiver, and a history table with
 * one row per conversation that also carries its last message, last time and new-message count.
 * Every statement uses positional ? placeholders, so callers must bind values in exactly the
 * column order written in each string. Table and column names appear both inside the SQL text and
 * as separate constants, so renaming a column means editing both places.
 */
package app.chat.message;

public interface MessageDbContract {
    /**
     * Names the temp column, which both tables declare as their last column before the primary
     * key.
     */
    String TEMP = "temp";

    /**
     * Each chat row has 17 columns, keyed on id alone; sendTime is an INTEGER here, while the
     * history table's lastTime is declared as text.
     */
    String CREATE_CHAT_MESSAGE_TABLE = "CREATE TABLE \"chat_message_table\" (\n" +
            "  \"id\" INTEGER NOT NULL,\n" +
            "  \"userId\" TEXT(30) NOT NULL,\n" +
            "  \"msgType\" INTEGER NOT NULL,\n" +
            "  \"msg\" TEXT(200),\n" +
            "  \"imgUrl\" TEXT(60),\n" +
            "  \"audioUrl\" TEXT(60),\n" +
            "  \"audioDuration\" INTEGER,\n" +
            "  \"videoUrl\" TEXT(60),\n" +
            "  \"videoDuration\" INTEGER,\n" +
            "  \"sendTime\" INTEGER NOT NULL,\n" +
            "  \"type\" INTEGER NOT NULL,\n" +
            "  \"senderId\" TEXT(30) NOT NULL,\n" +
            "  \"senderName\" TEXT(20),\n" +
            "  \"receiverId\" TEXT(30) NOT NULL,\n" +
            "  \"receiverName\" TEXT(20),\n" +
            "  \"desc\" TEXT(50),\n" +
            "  \"temp\" TEXT(50),\n" +
            "  PRIMARY KEY (\"id\")\n" +
            ")";

    String SELECT_ALL_CHAT_MESSAGES = "SELECT * FROM chat_message_table";

    String SELECT_CHAT_MESSAGES_BY_USER_TYPE_RECEIVER = "SELECT * FROM chat_message_table WHERE userId = ? AND type = ? AND receiverId = ?";

    /**
     * The parentheses are needed because AND binds tighter than OR; without them any row with the
     * given senderId would match, whatever its userId or type. Binding the other party's id to
     * both of the last two placeholders returns messages in both directions.
     */
    String SELECT_CHAT_MESSAGES_BY_USER_TYPE_PARTY = "SELECT * FROM chat_message_table WHERE userId = ? AND type = ? AND (receiverId = ? OR senderId = ?)";

    String SELECT_CHAT_MESSAGE_BY_ID = "SELECT * FROM chat_message_table WHERE id = ?";

    /**
     * Names every column except id, so the caller never binds id; the 16 placeholders follow the
     * listed order, userId first and temp last.
     */
    String INSERT_CHAT_MESSAGE = "INSERT INTO chat_message_table (userId,msgType,msg,imgUrl,audioUrl,audioDuration,videoUrl,videoDuration,sendTime,type,senderId,senderName,receiverId,receiverName,desc,temp) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    String DELETE_ALL_CHAT_MESSAGES = "DELETE FROM chat_message_table";

    String DELETE_CHAT_MESSAGE_BY_ID = "DELETE FROM chat_message_table WHERE id = ?";

    /**
     * Binds 17 values: the same 16 columns in the INSERT order, then the row's id as the final
     * placeholder.
     */
    String UPDATE_CHAT_MESSAGE = "UPDATE chat_message_table SET userId = ?, msgType = ?, msg = ?, imgUrl = ?, audioUrl = ?, audioDuration = ?, videoUrl = ?, videoDuration = ?, sendTime = ?, type = ?, senderId = ?, senderName = ?, receiverId = ?, receiverName = ?, desc = ?, temp = ? WHERE id = ?";


    /**
     * Each history row has 21 columns; newMsgCount, lastMsg and lastTime are NOT NULL, so an
     * insert must always supply them.
     */
    String CREATE_HISTORY_MESSAGE_TABLE = "CREATE TABLE \"history_message_table\" (\n" +
            "  \"id\" INTEGER NOT NULL,\n" +
            "  \"userId\" TEXT(30) NOT NULL,\n" +
            "  \"msgType\" INTEGER NOT NULL,\n" +
            "  \"msg\" TEXT(200),\n" +
            "  \"imgUrl\" TEXT(60),\n" +
            "  \"audioUrl\" TEXT(60),\n" +
            "  \"audioDuration\" INTEGER,\n" +
            "  \"videoUrl\" TEXT(60),\n" +
            "  \"videoDuration\" INTEGER,\n" +
            "  \"sendTime\" INTEGER NOT NULL,\n" +
            "  \"conversationId\" TEXT(30) NOT NULL,\n" +
            "  \"conversationName\" TEXT(20),\n" +
            "  \"type\" INTEGER NOT NULL,\n" +
            "  \"count\" INTEGER,\n" +
            "  \"newMsgCount\" INTEGER NOT NULL,\n" +
            "  \"lastMsg\" TEXT(60) NOT NULL,\n" +
            "  \"lastTime\" TEXT(18) NOT NULL,\n" +
            "  \"senderId\" TEXT(30) NOT NULL,\n" +
            "  \"senderName\" TEXT(20),\n" +
            "  \"desc\" TEXT(50),\n" +
            "  \"temp\" TEXT(50),\n" +
            "  PRIMARY KEY (\"id\")\n" +
            ")";

    String SELECT_ALL_HISTORY_MESSAGES = "SELECT * FROM history_message_table";

    String SELECT_HISTORY_MESSAGE_BY_ID = "SELECT * FROM history_message_table WHERE id = ?";

    String SELECT_HISTORY_MESSAGES_BY_USER_TYPE = "SELECT * FROM history_message_table WHERE userId = ? AND type = ?";

    String SELECT_HISTORY_MESSAGES_BY_USER_TYPE_CONVERSATION = "SELECT * FROM history_message_table WHERE userId = ? AND type = ? AND conversationId = ?";

    /**
     * Takes 20 values; here type comes after conversationId and conversationName, not straight
     * after sendTime as in the chat INSERT, so reusing the chat binding order would misplace
     * values.
     */
    String INSERT_HISTORY_MESSAGE = "INSERT INTO history_message_table (userId,msgType,msg,imgUrl,audioUrl,audioDuration,videoUrl,videoDuration,sendTime,conversationId,conversationName,type,count,newMsgCount,lastMsg,lastTime,senderId,senderName,desc,temp) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    String DELETE_ALL_HISTORY_MESSAGES = "DELETE FROM history_message_table";

    String DELETE_HISTORY_MESSAGE_BY_ID = "DELETE FROM history_message_table WHERE id = ?";

    /**
     * Binds 21 values: the 20 INSERT columns in the same order, then the row's id last.
     */
    String UPDATE_HISTORY_MESSAGE = "UPDATE history_message_table SET userId = ?, msgType = ?, msg = ?, imgUrl = ?, audioUrl = ?, audioDuration = ?, videoUrl = ?, videoDuration = ?, sendTime = ?, conversationId = ?, conversationName = ?, type = ?, count = ?, newMsgCount = ?, lastMsg = ?, lastTime = ?, senderId = ?, senderName = ?, desc = ?, temp = ? WHERE id = ?";


    String DATABASE_NAME = "smart_patrol_db.db";

    int DATABASE_VERSION = 1;

    String CHAT_MESSAGE_TABLE = "chat_message_table";

    String HISTORY_MESSAGE_TABLE = "history_message_table";

    String COLUMN_ID = "id";
    String COLUMN_USER_ID = "userId";
    String COLUMN_MSG_TYPE = "msgType";
    String COLUMN_MSG = "msg";
    String COLUMN_IMG_URL = "imgUrl";
    String COLUMN_AUDIO_URL = "audioUrl";
    String COLUMN_AUDIO_DURATION = "audioDuration";
    String COLUMN_VIDEO_URL = "videoUrl";
    String COLUMN_VIDEO_DURATION = "videoDuration";
    String COLUMN_SEND_TIME = "sendTime";

    /**
     * type and the sender columns exist in both tables, while the receiver columns exist only in
     * the chat table.
     */
    String COLUMN_TYPE = "type";
    String COLUMN_SENDER_ID = "senderId";
    String COLUMN_SENDER_NAME = "senderName";
    String COLUMN_RECEIVER_ID = "receiverId";
    String COLUMN_RECEIVER_NAME = "receiverName";

    //会话表独有
    String COLUMN_CONVERSATION_ID = "conversationId";
    String COLUMN_CONVERSATION_NAME = "conversationName";
    String COLUMN_COUNT = "count";
    String COLUMN_NEW_MSG_COUNT = "newMsgCount";
    String COLUMN_LAST_MSG = "lastMsg";
    String COLUMN_LAST_TIME = "lastTime";

    /**
     * Names the desc column, which both tables declare.
     */
    String COLUMN_DESC = "desc";
}
