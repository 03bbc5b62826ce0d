package app.base.database.dao;

import android.database.Cursor;

import androidx.room.g3.b;
import androidx.room.g3.c_2;
import androidx.room.l1;
import androidx.room.m1;
import androidx.room.p2;
import androidx.room.s2;

import app.db.entity.VideoRecord;

import d.y.a.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordVideoDaoImpl implements RecordVideoDao {
    private final p2 __db;

    private final m1<VideoRecord> __insertionAdapterOfVideoRecord;

    private final m1<VideoRecord> __insertionAdapterOfVideoRecord_1;

    private final l1<VideoRecord> __deletionAdapterOfVideoRecord;

    private final l1<VideoRecord> __updateAdapterOfVideoRecord;

    // Each statement below binds values by position, so index 1 to 6 must follow the column order
    // of its SQL string. Reordering one side alone writes values into the wrong columns.
    public RecordVideoDaoImpl(p2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoRecord = new m1<VideoRecord>(__db) {
            @Override
            public String c() {
                // getRecordId is stored in the startTime column, which is also the key that delete
                // and update match on.
                return "INSERT OR REPLACE INTO `record_video` (`startTime`,`cameraId`,`cameraName`,`endTime`,`time`,`url`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void a(h_2 stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.e(1);
                } else {
                    stmt.a(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.e(2);
                } else {
                    stmt.a(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.e(3);
                } else {
                    stmt.a(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.e(4);
                } else {
                    stmt.a(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.e(5);
                } else {
                    stmt.a(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.e(6);
                } else {
                    stmt.a(6, value.getUrl());
                }
            }
        };
        this.__insertionAdapterOfVideoRecord_1 = new m1<VideoRecord>(__db) {
            @Override
            public String c() {
                // Used only by insertAll. On a conflict, ABORT fails the statement, where the
                // REPLACE used by insert would overwrite the existing row.
                return "INSERT OR ABORT INTO `record_video` (`startTime`,`cameraId`,`cameraName`,`endTime`,`time`,`url`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void a(h_2 stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.e(1);
                } else {
                    stmt.a(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.e(2);
                } else {
                    stmt.a(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.e(3);
                } else {
                    stmt.a(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.e(4);
                } else {
                    stmt.a(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.e(5);
                } else {
                    stmt.a(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.e(6);
                } else {
                    stmt.a(6, value.getUrl());
                }
            }
        };
        this.__deletionAdapterOfVideoRecord = new l1<VideoRecord>(__db) {
            @Override
            public String c() {
                // Only the record id is bound here; every other field of the passed record is
                // ignored.
                return "DELETE FROM `record_video` WHERE `startTime` = ?";
            }

            @Override
            public void a(h_2 stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.e(1);
                } else {
                    stmt.a(1, value.getRecordId());
                }
            }
        };
        this.__updateAdapterOfVideoRecord = new l1<VideoRecord>(__db) {
            @Override
            public String c() {
                // Positions 1 and 7 both take getRecordId, so update cannot move a row to a new
                // startTime. It only rewrites the other five columns of the row it matches.
                return "UPDATE OR REPLACE `record_video` SET `startTime` = ?,`cameraId` = ?,`cameraName` = ?,`endTime` = ?,`time` = ?,`url` = ? WHERE `startTime` = ?";
            }

            @Override
            public void a(h_2 stmt, VideoRecord value) {
                if (value.getRecordId() == null) {
                    stmt.e(1);
                } else {
                    stmt.a(1, value.getRecordId());
                }
                if (value.getCameraId() == null) {
                    stmt.e(2);
                } else {
                    stmt.a(2, value.getCameraId());
                }
                if (value.getCameraName() == null) {
                    stmt.e(3);
                } else {
                    stmt.a(3, value.getCameraName());
                }
                if (value.getEndTime() == null) {
                    stmt.e(4);
                } else {
                    stmt.a(4, value.getEndTime());
                }
                if (value.getTime() == null) {
                    stmt.e(5);
                } else {
                    stmt.a(5, value.getTime());
                }
                if (value.getUrl() == null) {
                    stmt.e(6);
                } else {
                    stmt.a(6, value.getUrl());
                }
                // This is the WHERE key, bound from the same getter as position 1.
                if (value.getRecordId() == null) {
                    stmt.e(7);
                } else {
                    stmt.a(7, value.getRecordId());
                }
            }
        };
    }

    @Override
    public List<VideoRecord> getAll() {
        // The 0 here, and the 1 in RoundPlanDaoImpl's filtered queries, each equal that query's
        // count of ? placeholders.
        final s2 _statement = s2.b("SELECT * FROM record_video", 0);
        __db.b();
        final Cursor _cursor = c_2.a(__db, _statement, false, null);
        try {
            // Indices are looked up by column name once before the loop, so the mapping does not
            // depend on the column order of SELECT *.
            final int _cursorIndexOfRecordId = b.c(_cursor, "startTime");
            final int _cursorIndexOfCameraId = b.c(_cursor, "cameraId");
            final int _cursorIndexOfCameraName = b.c(_cursor, "cameraName");
            final int _cursorIndexOfEndTime = b.c(_cursor, "endTime");
            final int _cursorIndexOfTime = b.c(_cursor, "time");
            final int _cursorIndexOfUrl = b.c(_cursor, "url");
            // Capacity is the row count; an empty table yields an empty list, never null.
            final List<VideoRecord> _result = new ArrayList<VideoRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VideoRecord _item;
                final String _tmpRecordId;
                // Every column is read as a String, and a NULL column becomes a null field rather
                // than an empty string.
                if (_cursor.isNull(_cursorIndexOfRecordId)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                }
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
            // Runs even if mapping a row throws, so the cursor is never left open.
            _cursor.close();
            _statement.c();
        }
    }

    @Override
    public void insertAll(List<VideoRecord> t) {
        // r() is reached only when the write returns without throwing, while g() in finally runs
        // in every case.
        __db.b();
        __db.c();
        try {
            // The whole list goes through one call inside a single c()/g() bracket, rather than
            // one bracket per row.
            __insertionAdapterOfVideoRecord_1.a(t);
            __db.r();
        } finally {
            __db.g();
        }
    }

    @Override
    public void insert(VideoRecord t) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfVideoRecord.a(t);
            __db.r();
        } finally {
            __db.g();
        }
    }

    @Override
    public void update(VideoRecord t) {
        __db.b();
        __db.c();
        try {
            __updateAdapterOfVideoRecord.a(t);
            __db.r();
        } finally {
            __db.g();
        }
    }

    @Override
    public void delete(VideoRecord t) {
        __db.b();
        __db.c();
        try {
            __deletionAdapterOfVideoRecord.a(t);
            __db.r();
        } finally {
            __db.g();
        }
    }

    // Empty because every column here is bound and read as a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections
                .emptyList();
    }
}
