package app.base.database.dao;

import androidx.room.d1;
import androidx.room.e2;

import app.db.entity.RoundPlan;

import java.util.List;

@d1
public interface RoundPlanDao extends BaseDao<RoundPlan> {
    @e2("SELECT * FROM round_plan WHERE userName LIKE :userName")
    List<RoundPlan> getByUserName(String userName);


    /**
     * LIKE treats % and _ in planName as wildcards and ignores ASCII case.
     */
    @e2("SELECT * FROM round_plan WHERE planName LIKE :planName")
    RoundPlan getByPlanName(String planName);

    @e2("SELECT * FROM round_plan")
    List<RoundPlan> getAll();

}
