package app.base.database.dao;

import androidx.room.d1;
import androidx.room.e2;
import androidx.room.i1;
import androidx.room.w1;

import app.db.entity.AppSettings;

import java.util.List;

@d1
public interface UserInformationDao {
    @e2("SELECT * FROM UserInformation")
    List<AppSettings> getAll();

    /**
     * Returns rows whose userId is in the array; a duplicate id in the array adds no extra rows.
     */
    @e2("SELECT * FROM UserInformation WHERE userId IN (:userIds)")
    List<AppSettings> getByIds(int[] userIds);

    /**
     * Takes varargs, so one call can write several settings rows.
     */
    @w1
    void insert(AppSettings... settings);

    @i1
    void delete(AppSettings user);
}
