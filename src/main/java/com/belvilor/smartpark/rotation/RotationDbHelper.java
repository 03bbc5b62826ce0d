/*
 * Creates the SQLite schema for rotation plans, in a database file whose name includes the
 * AppConfig id. rotation_plan holds one row per plan with its name and item count.
 * rotation_plan_value holds any number of JSON rows per plan, each under that plan's id.
 */
package com.belvilor.smartpark.rotation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvilor.smartpark.AppConfig;

public class RotationDbHelper extends SQLiteOpenHelper {
    /**
     * Computed once, when the class is loaded, from the id AppConfig holds at that moment.
     */
    public static final String DB_NAME = "belvilor_" + AppConfig.getSharedInstance().getId() + "_data.db";
    public static final int DB_VERSION = 1;


    public RotationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INTEGER primary key "id" makes SQLite assign the id when an insert leaves it out,
        // and RotationPlanDao.insertPlanName depends on that.
        String planSql = "CREATE TABLE \"rotation_plan\" (\n"
                + "\"id\"  INTEGER NOT NULL,\n"
                + "\"name\"  TEXT(100) NOT NULL,\n"
                + "\"number\"  INTEGER NOT NULL,\n"
                + "\"temp1\"  TEXT(100),\n"
                + "\"temp2\"  TEXT(100),\n"
                + "PRIMARY KEY (\"id\")\n"
                + ")";

        db.execSQL(planSql);

        // This table has no key, so the same id can appear on many rows; each row stores one plan
        // item as JSON.
        String valueSql = "CREATE TABLE \"rotation_plan_value\" (\n"
                + "\"id\"  INTEGER NOT NULL,\n"
                + "\"value\"  TEXT(1000) NOT NULL,\n"
                + "\"temp1\"  TEXT(100),\n"
                + "\"temp2\"  TEXT(100)\n"
                + ")";

        db.execSQL(valueSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
