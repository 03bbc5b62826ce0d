/*
 * Room DAO for the record_video table, adding a whole-table read to the inherited writes.
 */
package app.base.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.db.entity.VideoRecord;

import java.util.List;

@Dao
public interface RecordVideoDao extends BaseDao<VideoRecord> {
    @Query("SELECT * FROM record_video")
    List<VideoRecord> getAll();
}
