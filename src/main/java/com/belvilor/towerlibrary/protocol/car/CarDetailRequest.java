/*
 * Builds a paged car query. toJson starts from the superclass body and nests the pagination object
 * under pageInfo. It copies each CarInfo field to the top level of the body rather than nesting
 * the car. Callers fill the car through getCarInfo() or replace it with setCarInfo before calling
 * toJson.
 */
package com.belvilor.towerlibrary.protocol.car;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailRequest extends ClientQueryRequest {
    /**
     * Both fields start non-null, and toJson calls methods on both without checks, so passing null
     * to either setter makes toJson throw.
     */
    private PageInfo2 pageInfo = new PageInfo2();
    private CarInfo carInfo = new CarInfo();

    public CarDetailRequest(String clientNone) {
        super(clientNone);
    }

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.putOpt("pageInfo", getPageInfo().toJson());
            // putOpt omits null car fields, so an untouched CarInfo contributes nothing and the
            // body carries only the superclass keys and pageInfo.
            obj.putOpt("number", getCarInfo().getNumber());
            obj.putOpt("color", getCarInfo().getColor());
            obj.putOpt("brand", getCarInfo().getBrand());
            obj.putOpt("ownerName", getCarInfo().getOwnerName());
            obj.putOpt("phone", getCarInfo().getPhone());
            obj.putOpt("fileUrl", getCarInfo().getFileUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }
}
