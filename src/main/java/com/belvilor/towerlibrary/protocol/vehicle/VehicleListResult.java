/*
 * Parses a list reply into paging info and VehicleInfo records, and writes both back to JSON under
 * pageInfo and vehicleList. Both fields start non-null, and getDataList is another name for
 * getVehicles.
 */
package com.belvilor.towerlibrary.protocol.vehicle;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListResult extends ApiResponse {
    private PageInfo2 pageInfo = new PageInfo2();
    private List<VehicleInfo> vehicles = new ArrayList<>();

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public List<VehicleInfo> getVehicles() {
        return vehicles;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);

        if (jsonObject == null) {
            return;
        }

        // Rebuilds the page object if setPageInfo(null) cleared it, so the parse below cannot fail
        // on it.
        if (pageInfo == null) {
            pageInfo = new PageInfo2();
        }

        pageInfo.parseFrom(jsonObject.optJSONObject("pageInfo"));

        // Unlike the page, the vehicle list is replaced on every non-null parse with whatever
        // parseJsonList returns.
        setVehicles(JsonUtils.parseJsonList(VehicleInfo.class, jsonObject.optJSONArray("vehicleList")));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            // Throws NullPointerException if pageInfo was set to null and no parse has run since.
            jsonObject.putOpt("pageInfo", getPageInfo().toJson());
            jsonObject.putOpt("vehicleList", JsonUtils.getJSONStringFrom(getVehicles()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void setVehicles(List<VehicleInfo> vehicles) {
        this.vehicles = vehicles;
    }

    public List<VehicleInfo> getDataList() {
        return getVehicles();
    }
}
