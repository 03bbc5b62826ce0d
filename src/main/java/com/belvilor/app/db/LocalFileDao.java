/*
 * greenDAO mapping between LocalFile objects and table_local_file, keyed by a text CONTENT_ID
 * instead of an auto-increment id. bindValues fills slots 1 to 4, and readEntity reads the same
 * columns starting at the cursor offset. Because the key is text, it must be set on the entity
 * before insert, and updateKeyAfterInsert ignores SQLite's rowId. The column order, Properties
 * ordinals, bind slots and cursor reads must stay aligned.
 */
package com.belvilor.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * 本地文件表 数据脚本
 *
 */
public class LocalFileDao extends org.greenrobot.greendao.AbstractDao<LocalFile, String> {

	/**
	 * 表名
	 */
	public static final String TABLENAME = "table_local_file";

	public LocalFileDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	public LocalFileDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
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
	protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LocalFile entity) {
		// Unwraps to the Android statement so both overloads share one body.
		bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, LocalFile entity) {
		// Clears old bindings so that skipped null fields become NULL, not the previous entity's
		// values.
		stmt.clearBindings();

		// 主键
		String fileId = entity.getFileId();
		// A null fileId leaves the key slot NULL, which the NOT NULL constraint on CONTENT_ID
		// rejects.
		if (null != fileId) {
			stmt.bindString(1, fileId);
		}

		// 文件路径
		stmt.bindString(2, entity.getFilePath());

		// 创建时间
		Long updateTime = entity.getUpdateTime();
		// getUpdateTime fills slot 3, the CREATE_TIME column; null stays NULL.
		if (null != updateTime) {
			stmt.bindLong(3, updateTime);
		}

		// 功能类型
		Integer fType = entity.getStatus();
		// getStatus fills slot 4, the FUNCTION_ID column; null stays NULL.
		if (null != fType) {
			stmt.bindLong(4, fType);
		}
	}

	@Override
	protected String updateKeyAfterInsert(LocalFile entity, long rowId) {
		// The key is the caller-supplied text id, so the numeric rowId from the insert is not
		// used.
		return entity.getFileId();
	}

	@Override
	public String getKey(LocalFile entity) {
		// A null entity gives a null key.
		return null != entity ? entity.getFileId() : null;
	}

	@Override
	public LocalFile readEntity(Cursor cursor, int offset) {
		// 主键
		int index = offset;
		// Arguments follow the column order. LOCAL_PATH is read without a null check because it is
		// NOT NULL.
		return new LocalFile(!cursor.isNull(index + 0) ? cursor.getString(index + 0) : null, cursor.getString(
				index + 1), // 文件路径
				!cursor.isNull(index + 2) ? cursor.getLong(index + 2) : null, // 创建时间
				!cursor.isNull(index + 3) ? cursor.getInt(index + 3) : null // 功能类型
		);
	}

	@Override
	public void readEntity(Cursor cursor, LocalFile entity, int offset) {
		int index = offset;
		// 主键
		entity.setFileId(!cursor.isNull(index + 0) ? cursor.getString(index + 0) : null);
		// 文件路径
		entity.setFilePath(cursor.getString(index + 1));
		// 创建时间
		entity.setUpdateTime(!cursor.isNull(index + 2) ? cursor.getLong(index + 2) : null);
		// 功能类型
		entity.setStatus(!cursor.isNull(index + 3) ? cursor.getInt(index + 3) : null);
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		// Reads the text key at offset; NULL gives null.
		return cursor.isNull(offset) ? null : cursor.getString(offset);
	}

	@Override
	protected boolean hasKey(LocalFile entity) {
		// An entity with no fileId counts as having no key.
		return getKey(entity) != null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Properties of entity LocalFile container.
	 */
	public static class Properties {

		/**
		 * Ordinal 0 is the text primary key, CONTENT_ID; the entity stores it as fileId.
		 */
		public final static org.greenrobot.greendao.Property contentId = new org.greenrobot.greendao.Property(0, String.class, "contentId", true,
				"CONTENT_ID");

		// 文件路径
		public final static org.greenrobot.greendao.Property localPath = new org.greenrobot.greendao.Property(1, String.class, "localPath", false,
				"LOCAL_PATH");

		// 创建时间
		public final static org.greenrobot.greendao.Property createTime = new org.greenrobot.greendao.Property(2, Long.class, "createTime", false,
				"CREATE_TIME");

		// 功能类型
		public final static org.greenrobot.greendao.Property functionId = new org.greenrobot.greendao.Property(3, Integer.class, "functionId", false,
				"FUNCTION_ID");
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
				+ "\"CONTENT_ID\" TEXT PRIMARY KEY NOT NULL ," // 主键ID
				+ "\"LOCAL_PATH\" TEXT NOT NULL ," // 文件路径
				+ "\"CREATE_TIME\" INTEGER," // 创建时间
				+ "\"FUNCTION_ID\" INTEGER" // 功能类型
				+ ");";
		// With ifNotExist false, creating an existing table makes execSQL throw an SQLException.
		db.execSQL(builder);
	}
}
