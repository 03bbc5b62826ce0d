/*
 * Room implementation of RoundPlanDao that moves RoundPlan objects in and out of the round_plan
 * table. The constructor prepares four statement adapters, each a fixed SQL string plus a routine
 * binding getters to numbered placeholders; insert, insertAll, update and delete each run one
 * adapter inside a transaction. The three read methods bind their argument into a pooled query,
 * map cursor rows through setters and close the cursor and release the statement in finally. A
 * plan's recordId lives in the planName column, the key that delete and update match.
 */
package app.base.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.RoundPlan;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoundPlanDaoImpl implements RoundPlanDao {
    // Database that the adapters are built against and that supplies every transaction and query
    // below.
    private final RoomDatabase __db;

    // insert() path: INSERT OR REPLACE, overwriting any row that already has the same planName.
    private final EntityInsertionAdapter<RoundPlan> __insertionAdapterOfRoundPlan;

    // insertAll() path: INSERT OR ABORT, so a duplicate planName throws and the enclosing
    // transaction undoes the whole list.
    private final EntityInsertionAdapter<RoundPlan> __insertionAdapterOfRoundPlan_1;

    // delete() path, keyed on planName alone.
    private final EntityDeletionOrUpdateAdapter<RoundPlan> __deletionAdapterOfRoundPlan;

    // update() path, rewriting every column of the row found by planName.
    private final EntityDeletionOrUpdateAdapter<RoundPlan> __updateAdapterOfRoundPlan;

    public RoundPlanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoundPlan = new EntityInsertionAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder numbers: 1 planName from recordId, 2 userName,
                // 3 cameraNum, 4 cameraInfo.
                return "INSERT OR REPLACE INTO `round_plan` (`planName`,`userName`,`cameraNum`,`cameraInfo`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                // cameraNum is a primitive int, so it needs no null check and is bound as a long;
                // for example 4 binds as 4L and reads back through getInt as 4.
                stmt.bindLong(3, value.getCameraNum());
                if (value.getCameraInfo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCameraInfo());
                }
            }
        };
        // Binds the same way as the adapter above; the conflict clause in the SQL is the only
        // difference.
        this.__insertionAdapterOfRoundPlan_1 = new EntityInsertionAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `round_plan` (`planName`,`userName`,`cameraNum`,`cameraInfo`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                stmt.bindLong(3, value.getCameraNum());
                if (value.getCameraInfo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCameraInfo());
                }
            }
        };
        this.__deletionAdapterOfRoundPlan = new EntityDeletionOrUpdateAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                // Key-only delete: a RoundPlan with just recordId set is enough to remove its row.
                return "DELETE FROM `round_plan` WHERE `planName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                // A null recordId binds NULL, and planName = NULL matches no row, so the delete
                // does nothing.
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
            }
        };
        this.__updateAdapterOfRoundPlan = new EntityDeletionOrUpdateAdapter<RoundPlan>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 4 carry the new values and 5 is the key; both 1 and 5 come
                // from recordId, so update() never changes a plan's planName.
                return "UPDATE OR REPLACE `round_plan` SET `planName` = ?,`userName` = ?,`cameraNum` = ?,`cameraInfo` = ? WHERE `planName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoundPlan value) {
                if (value.getRecordId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRecordId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                stmt.bindLong(3, value.getCameraNum());
                if (value.getCameraInfo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCameraInfo());
                }
                // Placeholder 5 is the WHERE key; when it is null no row matches and nothing is
                // updated.
                if (value.getRecordId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRecordId());
                }
            }
        };
    }

    @Override
    public List<RoundPlan> getAll() {
        // No arguments, hence 0 bind slots on the pooled query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM round_plan", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are looked up by name, so SELECT * column order does not matter; a missing
            // column throws here before any row is read.
            final int _cursorIndexOfPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "planName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfCameraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraNum");
            final int _cursorIndexOfCameraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraInfo");
            // Presized from getCount(); an empty table yields an empty list.
            final List<RoundPlan> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RoundPlan _item;
                final String _tmpRecordId;
                // NULL is tested before getString because reading a NULL string is
                // implementation-defined; a NULL column maps to a null field.
                if (_cursor.isNull(_cursorIndexOfPlanName)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfPlanName);
                }
                _item = new RoundPlan();
                _item.setRecordId(_tmpRecordId);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _item.setUserName(_tmpUserName);
                // Read straight into the setter with no null test because the field is a primitive
                // int.
                _item.setCameraNum(_cursor.getInt(_cursorIndexOfCameraNum));
                final String _tmpCameraInfo;
                if (_cursor.isNull(_cursorIndexOfCameraInfo)) {
                    _tmpCameraInfo = null;
                } else {
                    _tmpCameraInfo = _cursor.getString(_cursorIndexOfCameraInfo);
                }
                _item.setCameraInfo(_tmpCameraInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Always runs, so the cursor is closed and the pooled query released even if mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<RoundPlan> t) {
        // Room throws IllegalStateException here when called from a coroutine context inheriting a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes through one call inside a single beginTransaction()/endTransaction() bracket.
            __insertionAdapterOfRoundPlan_1.insert(t);
            // Reached only when every row went in; skipping it makes endTransaction roll back the
            // partly inserted list.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(RoundPlan t) {
        __db.assertNotSuspendingTransaction();
        // Nests inside any transaction the caller already opened; the outermost bracket then
        // decides the commit.
        __db.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only when the write returns without throwing, while endTransaction() runs in every
            // case.
            __insertionAdapterOfRoundPlan.insert(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(RoundPlan t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One UPDATE for this object's key; zero matching rows is not an error and leaves the
            // table unchanged.
            __updateAdapterOfRoundPlan.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(RoundPlan t) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes the row whose planName equals t's recordId; the other fields of t are not
            // consulted.
            __deletionAdapterOfRoundPlan.handle(t);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns one matching plan, whichever row the cursor yields first, or null when none matches;
    // further matches are ignored.
    @Override
    public RoundPlan getByPlanName(String planName) {
        // LIKE rather than =: SQLite ignores ASCII case and treats % and _ in the argument as
        // wildcards, so "a%" returns a plan whose name starts with a or A.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM round_plan WHERE planName LIKE ?", 1);
        // A null name binds NULL, and LIKE NULL is never true, so the method returns null.
        if (planName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, planName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "planName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfCameraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraNum");
            final int _cursorIndexOfCameraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraInfo");
            final RoundPlan _result;
            // moveToFirst() returning false means no match; otherwise only that first row is
            // mapped.
            if(_cursor.moveToFirst()) {
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfPlanName)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfPlanName);
                }
                _result = new RoundPlan();
                _result.setRecordId(_tmpRecordId);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _result.setUserName(_tmpUserName);
                _result.setCameraNum(_cursor.getInt(_cursorIndexOfCameraNum));
                final String _tmpCameraInfo;
                if (_cursor.isNull(_cursorIndexOfCameraInfo)) {
                    _tmpCameraInfo = null;
                } else {
                    _tmpCameraInfo = _cursor.getString(_cursorIndexOfCameraInfo);
                }
                _result.setCameraInfo(_tmpCameraInfo);
            } else {
                // No row matched, so callers must be ready for a null result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every plan whose userName matches the LIKE pattern; for example "bob" also matches
    // "BOB" but matches "bobby" only when written "bob%".
    @Override
    public List<RoundPlan> getByUserName(String userName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM round_plan WHERE userName LIKE ?", 1);
        // A null userName binds NULL, which matches nothing and so gives an empty list.
        if (userName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "planName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfCameraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraNum");
            final int _cursorIndexOfCameraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraInfo");
            // Empty list, never null, when no user matches.
            final List<RoundPlan> _result = new ArrayList<>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RoundPlan _item;
                final String _tmpRecordId;
                if (_cursor.isNull(_cursorIndexOfPlanName)) {
                    _tmpRecordId = null;
                } else {
                    _tmpRecordId = _cursor.getString(_cursorIndexOfPlanName);
                }
                _item = new RoundPlan();
                _item.setRecordId(_tmpRecordId);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _item.setUserName(_tmpUserName);
                _item.setCameraNum(_cursor.getInt(_cursorIndexOfCameraNum));
                final String _tmpCameraInfo;
                if (_cursor.isNull(_cursorIndexOfCameraInfo)) {
                    _tmpCameraInfo = null;
                } else {
                    _tmpCameraInfo = _cursor.getString(_cursorIndexOfCameraInfo);
                }
                _item.setCameraInfo(_tmpCameraInfo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the statement to Room's pool whether the loop finished
            // or threw.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because cameraNum is a plain integer and the other columns are strings, so no type
    // converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections
                .emptyList();
    }
}
