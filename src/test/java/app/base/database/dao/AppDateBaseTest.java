/*
 * Checks the Room AppDateBase through three of its DAOs. Each test gets a fresh in-memory
 * database, opened before it and closed after it. Round plans are keyed by their record id: a
 * plain insert replaces a row, a bulk insert aborts on a clash, and delete matches on the key
 * alone. Video records are updated in place. Settings rows are read back and deleted as returned.
 */
package app.base.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.belvilor.basemodule.db.date.AppDateBase;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.db.entity.AppSettings;
import app.db.entity.RoundPlan;
import app.db.entity.VideoRecord;

/** Round plans, video records and settings kept in the Room AppDateBase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDateBaseTest {
    private AppDateBase db;

    @Before public void open() {
        // The database is in memory, so no rows carry over between tests. Main-thread queries are
        // allowed because every DAO call here runs synchronously on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDateBase.class)
                .allowMainThreadQueries().build();
    }

    @After public void close() {
        db.close();
    }

    /**
     * Builds a plan keyed by name, with an empty JSON array as camera info so that field is never
     * null.
     */
    private static RoundPlan plan(String name, String user, int cameras) {
        RoundPlan p = new RoundPlan();
        p.setRecordId(name);
        p.setUserName(user);
        p.setCameraNum(cameras);
        p.setCameraInfo("[]");
        return p;
    }

    @Test public void roundPlansAreSavedReplacedAndDeletedByName() {
        RoundPlanDao dao = db.roundPlanDao();
        dao.insert(plan("gate", "alice", 2));
        dao.insert(plan("yard", "bob", 1));
        // A second "gate" with 5 cameras replaces the first row. The lookup gives 5, and getAll
        // later sees only "gate" and "yard".
        dao.insert(plan("gate", "alice", 5));
        assertEquals(5, dao.queryByRecordId("gate").getCameraNum());
        assertEquals(1, dao.queryByUserName("bob").size());
        // The plan passed to delete carries only its key, with a null user and 0 cameras, so the
        // delete matches on the record id.
        dao.delete(plan("gate", null, 0));
        assertNull(dao.queryByRecordId("gate"));
        // Only "yard" is left.
        assertEquals(1, dao.getAll().size());
    }

    @Test(expected = android.database.sqlite.SQLiteConstraintException.class)
    public void insertAllAbortsOnADuplicateName() {
        db.roundPlanDao().insert(plan("gate", "alice", 2));
        // Unlike insert, insertAll does not replace: an existing "gate" key makes it throw
        // SQLiteConstraintException.
        db.roundPlanDao().insertAll(Arrays.asList(plan("gate", "alice", 3)));
    }

    @Test public void videoRecordsUpdateByStartTime() {
        VideoRecord r = new VideoRecord();
        r.setRecordId("20240101120000");
        r.setCameraId("c1");
        r.setUrl("a.mp4");
        db.recordVideoDao().insert(r);
        r.setUrl("b.mp4");
        // The update finds the row by its record id, a start time, so the table still holds one
        // row, now with the new url.
        db.recordVideoDao().update(r);
        List<VideoRecord> all = db.recordVideoDao().getAll();
        assertEquals(1, all.size());
        assertEquals("b.mp4", all.get(0).getUrl());
    }

    @Test public void settingsRowsGetAnIdAndCanBeDeleted() {
        AppSettings s = new AppSettings();
        s.setUserName("alice");
        s.setLongitude(120.5);
        db.userInformationDao().insert(s);
        List<AppSettings> all = db.userInformationDao().getAll();
        assertEquals(1, all.size());
        assertEquals("alice", all.get(0).getUserName());
        assertEquals(120.5, all.get(0).getLongitude(), 0);
        // Deletes the row as read back from getAll, not the object that was inserted.
        db.userInformationDao().delete(all.get(0));
        assertEquals(0, db.userInformationDao().getAll().size());
    }
}
