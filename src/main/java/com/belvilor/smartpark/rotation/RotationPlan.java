/*
 * Holds one rotation plan as data: its database id, its name and its list of camera entries.
 * RotationPlanDao.getPlan fills it, and addPlan and updatePlan read it back.
 */
package com.belvilor.smartpark.rotation;

import java.util.ArrayList;

public class RotationPlan {

    private int id;

    private String name;

    /**
     * Null until setItems is called. addPlan and updatePlan call size() on it, so it must be set,
     * possibly to an empty list, before either of them is used.
     */
    private ArrayList<RotationPlanInfo> items;

    public int getId() {
        return id;
    }

    public ArrayList<RotationPlanInfo> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder item = new StringBuilder();
        // A null list prints as "null" so toString never throws on it.
        if (items != null)
            for (RotationPlanInfo rotationPlanInfo : items) {
                item.append("id:").append(rotationPlanInfo.getId()).append(",");
                item.append("name:").append(rotationPlanInfo.getName()).append(",");
                item.append("time:").append(rotationPlanInfo.getRotationTime()).append("---");
            }
        else item.append("null");
        return "PlanInfo:{id:" + getId() + "name:" + getName() + "list:" + item.toString() + "}";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<RotationPlanInfo> items) {
        this.items = items;
    }
}
