/*
 * Room database with a single process-wide instance, which is built on first request and upgraded
 * from schema version 1 to 2 by a migration that adds the record_video table. Callers get DAOs
 * from the instance, and queries may run on the main thread because the builder allows it.
 */
package com.belvilor.basemodule.db.date;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.base.database.dao.RecordVideoDao;
import app.base.database.dao.RoundPlanDao;
import app.base.database.dao.UserInformationDao;
import app.db.entity.AppSettings;
import app.db.entity.RoundPlan;
import app.db.entity.VideoRecord;

@Database(entities = {
        AppSettings.class,
        RoundPlan.class,
        VideoRecord.class
}, version = 2, exportSchema = false)
public abstract class AppDateBase extends RoomDatabase {
    private static volatile AppDateBase instance;
    private static final String DATABASE_NAME = "AppDateBase.db";

    // Double-checked locking on the volatile field: the first caller builds the database under the
    // class lock, and later callers return without locking. The application context is used so no
    // shorter-lived Context is held.
    public static AppDateBase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDateBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDateBase.class,
                            DATABASE_NAME)
                            .addMigrations(MIGRATION_1_2)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract UserInformationDao userInformationDao();

    public abstract RoundPlanDao roundPlanDao();

    public abstract RecordVideoDao recordVideoDao();

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Creates record_video with startTime as a non-null text primary key and the other
            // columns as nullable text, matching the shape the schema check expects for that table
            // after an upgrade.
            database.execSQL("CREATE TABLE record_video (startTime  TEXT NOT NULL," +
                    "cameraId TEXT," +
                    "cameraName TEXT," +
                    "endTime TEXT," +
                    "time TEXT," +
                    "url TEXT," +
                    "  PRIMARY KEY(startTime))");
        }
    };
}
