package app.base.database.dao;

import androidx.room.d1;
import androidx.room.e2;

import app.db.entity.VideoRecord;

import java.util.List;

@d1
public interface RecordVideoDao extends BaseDao<VideoRecord> {
    /**
     * Returns every record_video row, unfiltered and in no guaranteed order.
     */
    @e2("SELECT * FROM record_video")
    List<VideoRecord> getAll();
}
