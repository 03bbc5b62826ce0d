/*
 * Defines the SQLite file and its two tables: chat_message_table for single messages and
 * history_message_table for per-conversation summaries. MessageDao builds this helper, and the
 * first getWritableDatabase call runs onCreate.
 */
package app.chat.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class MessageDbHelper extends SQLiteOpenHelper implements MessageDbContract {

    public MessageDbHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        // Schema version 1. Raising it makes SQLiteOpenHelper call onUpgrade on devices with an
        // older file.
        super(context, "smart_patrol_db.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is declared INTEGER with PRIMARY KEY(id), which makes it the rowid, so inserts that
        // leave it out get one assigned. SQLite does not enforce the lengths in TEXT(n).
        db.execSQL("CREATE TABLE \"chat_message_table\" (\n  \"id\" INTEGER NOT NULL,\n  \"userId\" TEXT(30) NOT NULL,\n  \"msgType\" INTEGER NOT NULL,\n  \"msg\" TEXT(200),\n  \"imgUrl\" TEXT(60),\n  \"audioUrl\" TEXT(60),\n  \"audioDuration\" INTEGER,\n  \"videoUrl\" TEXT(60),\n  \"videoDuration\" INTEGER,\n  \"sendTime\" INTEGER NOT NULL,\n  \"type\" INTEGER NOT NULL,\n  \"senderId\" TEXT(30) NOT NULL,\n  \"senderName\" TEXT(20),\n  \"receiverId\" TEXT(30) NOT NULL,\n  \"receiverName\" TEXT(20),\n  \"desc\" TEXT(50),\n  \"temp\" TEXT(50),\n  PRIMARY KEY (\"id\")\n)");
        // Same layout as the chat table, with conversation, count and last-message columns in
        // place of the receiver columns.
        db.execSQL("CREATE TABLE \"history_message_table\" (\n  \"id\" INTEGER NOT NULL,\n  \"userId\" TEXT(30) NOT NULL,\n  \"msgType\" INTEGER NOT NULL,\n  \"msg\" TEXT(200),\n  \"imgUrl\" TEXT(60),\n  \"audioUrl\" TEXT(60),\n  \"audioDuration\" INTEGER,\n  \"videoUrl\" TEXT(60),\n  \"videoDuration\" INTEGER,\n  \"sendTime\" INTEGER NOT NULL,\n  \"conversationId\" TEXT(30) NOT NULL,\n  \"conversationName\" TEXT(20),\n  \"type\" INTEGER NOT NULL,\n  \"count\" INTEGER,\n  \"newMsgCount\" INTEGER NOT NULL,\n  \"lastMsg\" TEXT(60) NOT NULL,\n  \"lastTime\" TEXT(18) NOT NULL,\n  \"senderId\" TEXT(30) NOT NULL,\n  \"senderName\" TEXT(20),\n  \"desc\" TEXT(50),\n  \"temp\" TEXT(50),\n  PRIMARY KEY (\"id\")\n)");
    }

    /**
     * The loop body is empty, so a version raise leaves both tables and their rows as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no upgrade steps for any version yet
        while (++oldVersion <= newVersion) {}
    }
}
