/*
 * Holds paging values (total count, page number and page size) and maps them to and from JSON
 * under the same three keys. getPageNo returns the same value as getPageNum. Both history
 * responses use this class for their pageInfo.
 */
package com.belvilor.towerlibrary.protocol.login.history;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;

public class LoginPageInfo extends JsonUtils {

    private int totalNum;
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public void parseFrom(JSONObject object) {
        super.parseFrom(object);

        // Each missing or non-numeric key gives 0, so parsing partial input resets the absent
        // fields to 0 rather than keeping their old values.
        setTotalNum(object.optInt("totalNum", 0));
        setPageNum(object.optInt("pageNum", 0));
        setPageSize(object.optInt("pageSize", 0));
    }

    @Override
    public JSONObject toJson() {
        JSONObject objec = super.toJson();
        try {
            // All three ints are always written, including zeros.
            objec.putOpt("totalNum", getTotalNum());
            objec.putOpt("pageNum", getPageNum());
            objec.putOpt("pageSize", getPageSize());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return objec;
    }

    @Override
    public String toString() {
        // Defers to the base class for the text form.
        return super.toString();
    }

    public int getPageNo() {
        return getPageNum();
    }
}
