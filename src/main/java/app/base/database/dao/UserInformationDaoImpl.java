/*
 * Maps AppSettings objects to rows of the UserInformation table through Room's adapter and query
 * helpers. The constructor builds one insertion adapter and one deletion adapter around the given
 * database. insert and delete run those adapters inside a transaction. getAll and getByIds each
 * build a statement and hand it to the shared query method, which turns each cursor row back into
 * an AppSettings. Writes cover id, the text columns and the two coordinates, with the remaining
 * flag columns set to 0; reads fill the same fields and ignore the rest.
 */
package app.base.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes AppSettings rows in the UserInformation table. Only the columns that
 * AppSettings has a field for are written and read; id is its configId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserInformationDaoImpl implements UserInformationDao {
  // Every statement runs against this database, and it owns the transactions begun in insert and
  // delete.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppSettings> __insertionAdapterOfAppSettings;

  private final EntityDeletionOrUpdateAdapter<AppSettings> __deletionAdapterOfAppSettings;

  public UserInformationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once here and reused: Room's adapter prepares the statement from createQuery and calls
    // bind for each entity it writes.
    this.__insertionAdapterOfAppSettings = new EntityInsertionAdapter<AppSettings>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a configId of 0 into NULL for id. isActive, pwdExpireDay,
        // isLastLogin, organizationId and isLocked are always written as the literal 0. OR ABORT
        // makes a conflicting row throw, which ends the surrounding transaction without marking it
        // successful.
        return "INSERT OR ABORT INTO `UserInformation` (`id`,`password`,`userName`,`phone`,`alias`,`sessionId`,`refreshToken`,`mobile`,`email`,`address`,`userLongitude`,`userLatitude`,`isActive`,`pwdExpireDay`,`isLastLogin`,`organizationId`,`isLocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,0,0,0,0,0)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSettings value) {
        // Indexes follow the twelve ? marks of createQuery in order; the two coordinates are bound
        // as doubles.
        stmt.bindLong(1, value.getConfigId());
        bindText(stmt, 2, value.getPassword());
        bindText(stmt, 3, value.getUserName());
        bindText(stmt, 4, value.getPhone());
        bindText(stmt, 5, value.getAlias());
        bindText(stmt, 6, value.getSessionId());
        bindText(stmt, 7, value.getRefreshToken());
        bindText(stmt, 8, value.getMobile());
        bindText(stmt, 9, value.getEmail());
        bindText(stmt, 10, value.getAddress());
        stmt.bindDouble(11, value.getLongitude());
        stmt.bindDouble(12, value.getLatitude());
      }
    };
    this.__deletionAdapterOfAppSettings = new EntityDeletionOrUpdateAdapter<AppSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserInformation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSettings value) {
        // Only the id is bound, so a row is matched by configId alone; when no row matches,
        // nothing is deleted.
        stmt.bindLong(1, value.getConfigId());
      }
    };
  }

  // Sends null text to bindNull, so a null field is stored as SQL NULL instead of being passed to
  // bindString.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final AppSettings... settings) {
    // Room's check that this blocking call is not made inside a suspending transaction. begin,
    // setTransactionSuccessful and endTransaction must stay in this order: all given rows commit
    // together, or, if any insert throws, none do.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AppSettings user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds this entity's configId and runs the DELETE once.
      __deletionAdapterOfAppSettings.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppSettings> getAll() {
    // The statement takes no arguments, so it is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserInformation", 0);
    return query(_statement);
  }

  @Override
  public List<AppSettings> getByIds(final int[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Example: userIds {3, 7} gives IN (?,?), with 3 bound at index 1 and 7 at index 2. The slot
    // count passed to acquire must equal the number of placeholders.
    _stringBuilder.append("SELECT * FROM UserInformation WHERE userId IN (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return query(_statement);
  }

  // Shared by getAll and getByIds. It runs the statement without a cancellation signal, then
  // closes the cursor and releases the statement in finally, even when reading a row throws.
  private List<AppSettings> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop; a column missing from the result
      // throws here instead of being read at a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "userLongitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "userLatitude");
      // Sized to the row count so the list does not have to grow.
      final List<AppSettings> _result = new ArrayList<AppSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSettings _item = new AppSettings();
        _item.setConfigId(_cursor.getInt(_cursorIndexOfId));
        // NULL text columns come back as null rather than as a string.
        _item.setPassword(_cursor.isNull(_cursorIndexOfPassword) ? null : _cursor.getString(_cursorIndexOfPassword));
        _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
        _item.setPhone(_cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone));
        _item.setAlias(_cursor.isNull(_cursorIndexOfAlias) ? null : _cursor.getString(_cursorIndexOfAlias));
        _item.setSessionId(_cursor.isNull(_cursorIndexOfSessionId) ? null : _cursor.getString(_cursorIndexOfSessionId));
        _item.setRefreshToken(_cursor.isNull(_cursorIndexOfRefreshToken) ? null : _cursor.getString(_cursorIndexOfRefreshToken));
        _item.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
        _item.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
        _item.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because this DAO names no other classes it depends on.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
