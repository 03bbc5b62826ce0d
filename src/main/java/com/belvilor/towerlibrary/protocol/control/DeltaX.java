/*
 * Response holding a pair of doubles, an initial dX and a current dX. parseFrom reads them after
 * the ApiResponse fields, and toJson writes them back.
 */
package com.belvilor.towerlibrary.protocol.control;

import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import app.file.LogUtils;

/**
 * ClassName: DeltaX 
 * Description:  差异值
 * 
 */
public class DeltaX extends ApiResponse {

    /** dX初始值 */
    private double dXInit;

    /** dX */
    private double dX;

    public void setDX(double dX) {

        this.dX = dX;
    }

    public void setDXInit(double dXInit) {

        this.dXInit = dXInit;
    }

    /**
     * @return 返回 dX。
     */
    public double getDX() {

        return dX;
    }

    /**
     * @return 返回 dXInit。
     */
    public double getDXInit() {

        return dXInit;
    }

    @Override
    public void parseFrom(JSONObject json) {

        super.parseFrom(json);
        // optDouble yields NaN for a missing or non-numeric key.
        setDXInit(json.optDouble("dXInit"));
        setDX(json.optDouble("dX"));
    }

    @Override
    public JSONObject toJson() {

        JSONObject json = super.toJson();
        try {

            // org.json rejects NaN in put, so a NaN value makes this key and any after it go
            // missing, with the exception only logged.
            json.put("dXInit", getDXInit());
            json.put("dX", getDX());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return json;
    }

}
