/*
 * greenDAO mapping between ChatSetting objects and table_chat_setting. bindValues writes an entity
 * into a statement's 1-based slots, and readEntity reads the columns back from a cursor starting
 * at offset. The auto-increment _id is the Long key, and it is copied back into the entity after
 * insert. The column order in createTable, the Properties ordinals, the bind slots (ordinal + 1)
 * and the cursor reads (offset + ordinal) must stay aligned. Nullable Boolean columns are stored
 * as 1 or 0, or left unbound as NULL.
 */
package com.belvilor.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * ChatSettingBean表 数据脚本
 *
 */
public class ChatSettingDao extends org.greenrobot.greendao.AbstractDao<ChatSetting, Long> {

	/**
	 * 表名
	 */
	public static final String TABLENAME = "table_chat_setting";

	public ChatSettingDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	public ChatSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * 删除表，如果存在进行删除，不存在跳过
	 *
	 * @param db       数据库
	 * @param ifExists 是否检查存在删除
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes execSQL throw an SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ChatSetting entity) {
		// Unwraps to the Android statement so both overloads share one body; the cast requires an
		// Android-backed database.
		bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ChatSetting entity) {
		// Needed because null fields are skipped below; without clearing, a slot would keep the
		// previous entity's value instead of NULL.
		stmt.clearBindings();

		// 主键
		Long id = entity.getId();
		if (null != id) {
			// A null id leaves slot 1 as NULL, so SQLite assigns the next autoincrement rowid.
			stmt.bindLong(1, id);
		}

		// 登录用户ID
		stmt.bindString(2, entity.getUserId());

		// 会话标识
		stmt.bindString(3, entity.getRemark());

		// 屏蔽
		Boolean block = entity.getNotify();
		// Slot 4 is the BLOCK column, and it takes getNotify: true binds 1, false binds 0, and
		// null leaves NULL.
		if (null != block) {
			stmt.bindLong(4, block ? 1L : 0L);
		}

		// 静音
		Boolean silence = entity.getPinned();
		// Slot 5 is the SILENCE column, and it takes getPinned.
		if (null != silence) {
			stmt.bindLong(5, silence ? 1L : 0L);
		}

		// 置顶
		Boolean stickyTop = entity.getMuted();
		// Slot 6 is the STICKY_TOP column, and it takes getMuted.
		if (null != stickyTop) {
			stmt.bindLong(6, stickyTop ? 1L : 0L);
		}
	}

	@Override
	public Long getKey(ChatSetting entity) {
		// A null entity gives a null key instead of throwing.
		return null != entity ? entity.getId() : null;
	}

	@Override
	public ChatSetting readEntity(Cursor cursor, int offset) {
		// 主键
		int index = offset;
		// Arguments follow the column order. USER_ID and CHAT_TO are read without a null check
		// because both are NOT NULL. Any nonzero flag reads as true, e.g. a stored 1 gives true
		// and 0 gives false, while NULL stays null.
		return new ChatSetting(!cursor.isNull(index + 0) ? cursor.getLong(index + 0) : null, cursor.getString(
				index + 1), // 登录用户ID
				cursor.getString(index + 2), // 会话标识
				!cursor.isNull(index + 3) ? cursor.getShort(index + 3) != 0 : null, // 是否屏蔽
				!cursor.isNull(index + 4) ? cursor.getShort(index + 4) != 0 : null, // 是否静音
				!cursor.isNull(index + 5) ? cursor.getShort(index + 5) != 0 : null // 是否置顶
		);
	}

	@Override
	public void readEntity(Cursor cursor, ChatSetting entity, int offset) {
		int index = offset;
		// 主键
		entity.setId(!cursor.isNull(index + 0) ? cursor.getLong(index + 0) : null);

		// 登录用户ID
		entity.setUserId(cursor.getString(index + 1));

		// 会话标识
		entity.setRemark(cursor.getString(index + 2));

		// 屏蔽
		entity.setNotify(!cursor.isNull(index + 3) ? cursor.getShort(index + 3) != 0 : null);

		// 静音
		entity.setPinned(!cursor.isNull(index + 4) ? cursor.getShort(index + 4) != 0 : null);

		// 置顶
		entity.setMuted(!cursor.isNull(index + 5) ? cursor.getShort(index + 5) != 0 : null);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column; offset points at _id.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected boolean hasKey(ChatSetting entity) {
		// hasKey depends on getKey, so an entity counts as stored only once its id is set.
		return getKey(entity) != null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets the DAO write values back into existing entity objects, for example
		// the id after insert.
		return true;
	}

	@Override
	protected Long updateKeyAfterInsert(ChatSetting entity, long rowId) {
		// The insert's rowId is the _id, because an INTEGER PRIMARY KEY column is SQLite's rowid.
		entity.setId(rowId);
		return rowId;
	}

	/**
	 * Properties of entity ChatSetting container.
	 */
	public static class Properties {

		/**
		 * Ordinal 0 is the primary key and maps to the "_id" column.
		 */
		public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id",
				true, "_id");

		// 用户Id
		public final static org.greenrobot.greendao.Property userId = new org.greenrobot.greendao.Property(1,
				String.class, "userId", false, "USER_ID");

		// 会话标识
		public final static org.greenrobot.greendao.Property chatTo = new org.greenrobot.greendao.Property(2,
				String.class, "chatTo", false, "CHAT_TO");

		// 屏蔽
		public final static org.greenrobot.greendao.Property block = new org.greenrobot.greendao.Property(3, Boolean.class, "block", false,
				"BLOCK");

		// 静音
		public final static org.greenrobot.greendao.Property silence = new org.greenrobot.greendao.Property(4, Boolean.class, "silence", false,
				"SILENCE");

		// 置顶
		public final static org.greenrobot.greendao.Property stickyTop = new org.greenrobot.greendao.Property(5, Boolean.class, "stickyTop", false,
				"STICKY_TOP");
	}

	/**
	 * 创建表
	 *
	 * @param db         数据库
	 * @param ifNotExist 是否检查存在创建
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExist) {
		// 建表
		String builder = "CREATE TABLE " + (ifNotExist ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 主键ID
				+ "\"USER_ID\" TEXT NOT NULL ," // 用户Id
				+ "\"CHAT_TO\" TEXT NOT NULL ," // 会话标识
				+ "\"BLOCK\" INTEGER," // 是否屏蔽
				+ "\"SILENCE\" INTEGER," // 是否静音
				+ "\"STICKY_TOP\" INTEGER" // 是否置顶
				+ ");";
		// With ifNotExist false, creating an existing table makes execSQL throw an SQLException.
		db.execSQL(builder);
	}
}
