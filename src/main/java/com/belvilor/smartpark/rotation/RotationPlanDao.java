/*
 * Stores rotation plans in the two tables of RotationDbHelper. Each plan has one row in
 * rotation_plan and one JSON row in rotation_plan_value for every item, and rows are handled as
 * string maps keyed "id", "name" and "number". The writable database is opened in the constructor
 * and held until close, and every query uses it. addPlan and updatePlan reject a duplicate name,
 * and addPlan also rejects a plan past the limit; both show a toast and return false. Reads
 * rebuild a plan from its row plus its parsed value rows.
 */
package com.belvilor.smartpark.rotation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RotationPlanDao {
    /**
     * addPlan refuses a new plan once 100 rows already exist.
     */
    private static final int MAX_PLANS = 100;

    private Context context;
    private RotationDbHelper dbHelper;
    /**
     * Shared by every method. Calling any of them after close() would use a null database.
     */
    private SQLiteDatabase db;

    public RotationPlanDao(Context context) {
        this.context = context;
        this.dbHelper = new RotationDbHelper(context, RotationDbHelper.DB_NAME, null, RotationDbHelper.DB_VERSION);
        this.db = dbHelper.getWritableDatabase();
    }

    /**
     * Checks the name is unique and under the cap, then inserts a row with number 0. It reads that
     * row back by name to learn the id SQLite gave it, stores the item count, and inserts one
     * value row per item. For example, a plan with 3 cameras ends as one row with number 3 plus
     * three value rows.
     */
    public boolean addPlan(RotationPlan plan) {
        // 名称判重
        if (getPlanNames().contains(plan.getName())) {
            ToastUtils.showToastRes(context, R.string.module_rotation_name_exist);
            return false;
        }

        if (getPlanRows().size() >= MAX_PLANS) {
            ToastUtils.showToast(context, context.getString(R.string.module_rotation_max_plan, MAX_PLANS));
            return false;
        }

        insertPlanName(plan.getName());
        // The lookup by name finds the new row because the check above keeps names unique.
        Map<String, String> planMap = getPlanMapByName(plan.getName());
        // The database-assigned id is written back into the caller's plan object, so the caller
        // can use it afterwards.
        plan.setId(Integer.parseInt(planMap.get("id")));
        planMap.put("number", String.valueOf(plan.getItems().size()));
        updatePlanRow(planMap);

        insertPlanValues(plan.getId(), plan.getItems());

        return true;
    }

    public boolean updatePlan(RotationPlan plan) {
        // The plan's id must already exist, since the stored name is read from that row and
        // compared with equals.
        Map<String, String> planMap = getPlanMap(plan.getId());
        String name = planMap.get("name");

        if (!name.equals(plan.getName())) {
            // 名称判重
            if (getPlanNames().contains(plan.getName())) {
                ToastUtils.showToastRes(context, R.string.module_rotation_name_exist);
                return false;
            }

            planMap.put("name", plan.getName());
            planMap.put("number", String.valueOf(plan.getItems().size()));
            updatePlanRow(planMap);
        }

        // Every old item row is removed before the new ones are written, so the stored list ends
        // up exactly as plan.getItems().
        deletePlanValues(plan.getId());
        insertPlanValues(plan.getId(), plan.getItems());

        return true;
    }

    /**
     * Costs one query for the rows, then two more per plan through getPlan. No rows gives an empty
     * list.
     */
    public ArrayList<RotationPlan> getAllPlans() {
        ArrayList<RotationPlan> planList = new ArrayList<>();
        ArrayList<Map<String, String>> rows = getPlanRows();
        if (rows.isEmpty()) {
            return planList;
        }

        for (Map<String, String> row : rows) {
            RotationPlan plan = getPlan(Integer.parseInt(row.get("id")));
            planList.add(plan);
        }
        return planList;
    }

    public RotationPlan getPlan(int id) {
        RotationPlan plan = new RotationPlan();
        Map<String, String> map = getPlanMap(id);
        plan.setId(Integer.parseInt(map.get("id")));
        plan.setName(map.get("name"));
        plan.setItems(getPlanValues(plan.getId()));
        return plan;
    }


    public Map<String, String> getPlanMap(int id) {
        Map<String, String> map = new HashMap<>();
        // Returns an empty map when no row has this id, and every value comes back as a string.
        Cursor cursor = db.rawQuery("SELECT * FROM rotation_plan WHERE id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("number", cursor.getString(cursor.getColumnIndex("number")));
        }

        cursor.close();
        return map;
    }

    /**
     * Each value row is parsed into a new RotationPlanInfo. A plan with no rows gives an empty
     * list.
     */
    public ArrayList<RotationPlanInfo> getPlanValues(int id) {
        ArrayList<RotationPlanInfo> infosList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM rotation_plan_value WHERE id = ?", new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RotationPlanInfo info = new RotationPlanInfo();
                info.parsePlanJson(cursor.getString(cursor.getColumnIndex("value")));
                infosList.add(info);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return infosList;
    }

    public void deletePlanValues(int id) {
        db.execSQL("DELETE FROM rotation_plan_value WHERE id = ?", new Object[]{id});
    }

    public ArrayList<Map<String, String>> getPlanRows() {
        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM rotation_plan", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(cursor.getColumnIndex("id")));
                map.put("name", cursor.getString(cursor.getColumnIndex("name")));
                map.put("number", cursor.getString(cursor.getColumnIndex("number")));
                arrayList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return arrayList;
    }

    /**
     * Used by the duplicate checks; contains compares with equals, so the match is exact and
     * case-sensitive.
     */
    public ArrayList<String> getPlanNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Map<String, String> map : getPlanRows()) {
            arrayList.add(map.get("name"));
        }
        return arrayList;
    }


    public boolean deletePlan(int id) {
        Map<String, String> planMap = getPlanMap(id);
        // An empty map from getPlanMap means the id is absent; that case shows a toast and returns
        // false without deleting.
        if (TextUtils.isEmpty(planMap.get("id"))) {
            ToastUtils.showToastRes(context, R.string.module_rotation_plan_inexistence);
            return false;
        }

        // The plan row and all of its item rows are removed together.
        deletePlanRow(id);
        deletePlanValues(id);

        return true;
    }

    public Map<String, String> getPlanMapByName(String name) {
        Map<String, String> map = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT * FROM rotation_plan WHERE name = ?", new String[]{name});
        if (cursor != null && cursor.moveToFirst()) {
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("name", cursor.getString(cursor.getColumnIndex("name")));
            map.put("number", cursor.getString(cursor.getColumnIndex("number")));
        }

        cursor.close();
        return map;
    }

    public void insertPlanName(String name) {
        // The id is left out so SQLite assigns it. The number 0 holds the place until addPlan
        // writes the real count.
        db.execSQL("INSERT INTO rotation_plan(name,number) VALUES (?,?)", new Object[]{name, 0});
    }

    /**
     * The map must hold "id", "name" and "number". They are bound as strings and SQLite stores
     * number and id as integers through the columns' INTEGER affinity.
     */
    public void updatePlanRow(Map<String, String> map) {
        db.execSQL("UPDATE rotation_plan SET name = ?,number = ? WHERE id = ?",
                new Object[]{map.get("name"), map.get("number"), map.get("id")});
    }

    public void insertPlanValue(int id, RotationPlanInfo info) {
        db.execSQL("INSERT INTO rotation_plan_value(id,value) VALUES (?,?)",
                new Object[]{id, info.toPlanJson()});
    }

    public void insertPlanValues(int id, ArrayList<RotationPlanInfo> items) {
        for (RotationPlanInfo info : items) {
            insertPlanValue(id, info);
        }
    }

    public void deletePlanRow(int id) {
        db.execSQL("DELETE FROM rotation_plan WHERE id = ?", new Object[]{id});
    }


    /**
     * Closes the database before its helper and clears both fields, so a second call does nothing.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
