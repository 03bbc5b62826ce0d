/*
 * Room DAO reading and writing AppSettings rows in the UserInformation table; getByIds expands the
 * array into the IN list, and insert accepts any number of settings.
 */
package app.base.database.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Delete;
import androidx.room.Insert;

import app.db.entity.AppSettings;

import java.util.List;

@Dao
public interface UserInformationDao {
    @Query("SELECT * FROM UserInformation")
    List<AppSettings> getAll();

    @Query("SELECT * FROM UserInformation WHERE userId IN (:userIds)")
    List<AppSettings> getByIds(int[] userIds);

    @Insert
    void insert(AppSettings... settings);

    @Delete
    void delete(AppSettings user);
}
