/*
 * Carries paging state (total count, page number, page size) for search and list calls and
 * converts it to and from JSON objects with those three keys. Several setters and getters are
 * aliases that reach the same fields, so each spelling changes one shared value. parseFrom and
 * toJson use the same key names, so the three values written by toJson read back unchanged through
 * parseFrom.
 */
package com.belvilor.towerlibrary.protocol.snap.search;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息
 *
 */

public class PageInfo2 extends JsonUtils {
    private int totalNum;
    private int pageNum;
    private int pageSize;

    public PageInfo2() {
    }

    public PageInfo2(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /** The page number under the other names callers use. */
    public void setPageNo(int pageNum) {
        setPageNum(pageNum);
    }

    public void setPage(int pageNum) {
        setPageNum(pageNum);
    }

    public void setPageIndex(int pageNum) {
        setPageNum(pageNum);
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

    /**
     * Alias of getTotalNum; both read the same field.
     */
    public int getTotal() {
        return totalNum;
    }

    /**
     * A missing or non-numeric field reads as 0, because optInt falls back to 0; a reply without a
     * pageInfo leaves the page unchanged.
     */
    @Override
    public void parseFrom(JSONObject jsonObject) {
        super.parseFrom(jsonObject);
        if (jsonObject == null) return;

        setTotalNum(jsonObject.optInt("totalNum"));
        setPageNum(jsonObject.optInt("pageNum"));
        setPageSize(jsonObject.optInt("pageSize"));
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // Ints are boxed and never null, so putOpt always writes all three keys; a default
            // object yields zero for each.
            jsonObject.putOpt("totalNum", getTotalNum());
            jsonObject.putOpt("pageNum", getPageNum());
            jsonObject.putOpt("pageSize", getPageSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
