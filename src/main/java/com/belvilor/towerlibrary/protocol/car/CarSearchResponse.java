/*
 * Parses a paged car search reply. The pagination block is parsed into the existing PageInfo2
 * instance. When searchCarList is present, its array is turned into CarInfo objects by
 * JsonUtils.parseJsonList, replacing the car list. getList returns the same list as getCarList.
 */
package com.belvilor.towerlibrary.protocol.car;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class CarSearchResponse extends ApiResponse {
    private PageInfo2 pageInfo = new PageInfo2();
    private List<CarInfo> carList = new ArrayList<>();

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<CarInfo> getCarList() {
        return carList;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);
        if(object == null) {
            return ;
        }
        // optJSONObject yields null when pageInfo is missing or not an object, and that null is
        // passed straight to PageInfo2.parseFrom.
        pageInfo.parseFrom(object.optJSONObject("pageInfo"));
        String info = object.optString("searchCarList");
        // optString gives "" for a missing key. With no searchCarList, the list therefore keeps
        // its previous value, initially an empty ArrayList, instead of becoming null.
        if(!StringUtils.isEmpty(info)) {
            carList = JsonUtils.parseJsonList(CarInfo.class, object.optJSONArray("searchCarList"));
        }
    }

    public void setCarList(List<CarInfo> carList) {
        this.carList = carList;
    }

    public List<CarInfo> getList() {
        return getCarList();
    }
}
