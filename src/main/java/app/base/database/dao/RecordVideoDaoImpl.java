/*
 * Moves VideoRecord objects in and out of the record_video table as the Room implementation of
 * RecordVideoDao. The constructor builds four statement adapters once, each pairing a fixed SQL
 * string with a bind routine that copies getters into numbered placeholders. Each write method
 * runs one adapter inside a transaction on the shared database, and getAll maps cursor rows back
 * through setters. A record's recordId is stored in the startTime column, which is also the key
 * that delete and update match on.
 */
package app.base.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.VideoRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordVideoDaoImpl implements RecordVideoDao {
    // Database that every adapter and query here runs against; it also provides the transaction
    // bracket used by the write methods.
    private final RoomDatabase __db;

    // Used by insert(): INSERT OR REPLACE, so a row whose startTime already exists is overwritten
    // instead of failing.
    private final EntityInsertionAdapter<VideoRecord> __insertionAdapterOfVideoRecord;

    // Used by insertAll(): INSERT OR ABORT, so a duplicate startTime throws a constraint error,
    // and because the list shares one transaction, rows already written in that call are rolled
    // back.
    private final EntityInsertionAdapter<VideoRecord> __insertionAdapterOfVideoRecord_1;

    // Used by delete(): matches on startTime alone, so the other fields of the passed object play
    // no part.
    private final EntityDeletionOrUpdateAdapter<VideoRecord> __deletionAdapterOfVideoRecord;

    // Used by update(): rewrites all six columns of the row whose startTime equals the object's
    // recordId.
    private final EntityDeletionOrUpdateAdapter<VideoRecord> __updateAdapterOfVideoRecord;

    public RecordVideoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholder numbers must follow the column list in the SQL: 1 startTime (from recordId),
        // 2 cameraId, 3 cameraName, 4 endTime, 5 time, 6 url.
        this.__insertionAdapterOfVideoRecord = new EntityInsertionAdapter<VideoRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `record_video` (`startTime`,`cameraId`,`cameraName`,`endTime`,`time`,`url`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
                // Each string field binds SQL NULL when its getter returns null, because Android's
                // bindString rejects a null value.
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
            }
        };
        // Binds exactly like the replace adapter above; only the conflict clause in the SQL
        // differs.
        this.__insertionAdapterOfVideoRecord_1 = new EntityInsertionAdapter<VideoRecord>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `record_video` (`startTime`,`cameraId`,`cameraName`,`endTime`,`time`,`url`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
            }
        };
        this.__deletionAdapterOfVideoRecord = new EntityDeletionOrUpdateAdapter<VideoRecord>(__db) {
            @Override
            public String createQuery() {
                // A null recordId binds NULL, and since startTime = NULL is never true in SQL,
                // such a delete removes nothing.
                return "DELETE FROM `record_video` WHERE `startTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
            }
        };
        this.__updateAdapterOfVideoRecord = new EntityDeletionOrUpdateAdapter<VideoRecord>(__db) {
            @Override
            public String createQuery() {
                // Seven placeholders: 1 to 6 carry the new values and 7 selects the row; OR
                // REPLACE means a clash with another row's unique constraint deletes that row
                // instead of failing.
                return "UPDATE OR REPLACE `record_video` SET `startTime` = ?,`cameraId` = ?,`cameraName` = ?,`endTime` = ?,`time` = ?,`url` = ? WHERE `startTime` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUrl());
                }
                // The WHERE key is bound from the same recordId as placeholder 1, so update()
                // never moves a row to a different startTime.
                if (value.getRecordId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRecordId());
                }
            }
        };
    }

    @Override
    public List<VideoRecord> getAll() {
        // The query has no arguments, so it is acquired with 0 bind slots; the pooled statement
        // must be released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM record_video", 0);
        // Room check that throws IllegalStateException when called from a coroutine context
        // inheriting a suspending transaction, which this blocking read would not join.
        __db.assertNotSuspendingTransaction();
        // false returns the live cursor rather than a copy; null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are resolved by name once before the loop, so SELECT * column order does not
            // matter; recordId is read from the startTime column, and a missing column throws
            // here.
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfCameraId = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraId");
            final int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraName");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            // Presized to the row count; an empty table gives an empty list, never null.
            final List<VideoRecord> _result = new ArrayList<VideoRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoRecord _item;
                final String _tmpRecordId;
                // Checking isNull first matters because Cursor.getString on a NULL column is
                // implementation-defined; a NULL column becomes a null field.
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
                // The mapping relies on a no-argument VideoRecord constructor and one setter per
                // column.
                _item = new VideoRecord();
                _item.setRecordId(_tmpRecordId);
                final String _tmpCameraId;
                if (_cursor.isNull(_cursorIndexOfCameraId)) {
                    _tmpCameraId = null;
                } else {
                    _tmpCameraId = _cursor.getString(_cursorIndexOfCameraId);
                }
                _item.setCameraId(_tmpCameraId);
                final String _tmpCameraName;
                if (_cursor.isNull(_cursorIndexOfCameraName)) {
                    _tmpCameraName = null;
                } else {
                    _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
                }
                _item.setCameraName(_tmpCameraName);
                final String _tmpEndTime;
                if (_cursor.isNull(_cursorIndexOfEndTime)) {
                    _tmpEndTime = null;
                } else {
                    _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
                }
                _item.setEndTime(_tmpEndTime);
                final String _tmpTime;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                    _tmpTime = null;
                } else {
                    _tmpTime = _cursor.getString(_cursorIndexOfTime);
                }
                _item.setTime(_tmpTime);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception alike, so neither the cursor nor the pooled
            // statement is left open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<VideoRecord> t) {
        // setTransactionSuccessful() is reached only when the write returns without throwing, while endTransaction() in finally runs
        // in every case.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes through one call inside a single beginTransaction()/endTransaction() bracket, rather than
            // one bracket per row.
            __insertionAdapterOfVideoRecord_1.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(VideoRecord t) {
        __db.assertNotSuspendingTransaction();
        // If the caller already holds a transaction this one nests inside it, and the outermost
        // bracket decides whether anything commits.
        __db.beginTransaction();
        try {
            // REPLACE path: an existing row with the same startTime is deleted and this record
            // written in its place.
            __insertionAdapterOfVideoRecord.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(VideoRecord t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() runs the UPDATE once; when no row has the key, nothing changes and no error
            // is raised.
            __updateAdapterOfVideoRecord.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(VideoRecord t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletion by key only; a record that is not in the table is a no-op.
            __deletionAdapterOfVideoRecord.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Empty because every column binds and reads as a plain string, so no type converters are
    // involved.
    public static List<Class<?>> getRequiredConverters() {
        return Collections
                .emptyList();
    }
}
