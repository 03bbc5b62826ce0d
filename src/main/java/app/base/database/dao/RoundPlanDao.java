/*
 * Room DAO for the round_plan table offering lookups by user or plan name and a full read; the two
 * default methods just forward to those queries.
 */
package app.base.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import app.db.entity.RoundPlan;

import java.util.List;

@Dao
public interface RoundPlanDao extends BaseDao<RoundPlan> {
    @Query("SELECT * FROM round_plan WHERE userName LIKE :userName")
    List<RoundPlan> getByUserName(String userName);


    @Query("SELECT * FROM round_plan WHERE planName LIKE :planName")
    RoundPlan getByPlanName(String planName);

    @Query("SELECT * FROM round_plan")
    List<RoundPlan> getAll();

    /**
     * Forwards its argument unchanged to getByPlanName.
     */
    default RoundPlan queryByRecordId(String planName) {
        return getByPlanName(planName);
    }

    default List<RoundPlan> queryByUserName(String userName) {
        return getByUserName(userName);
    }

}
