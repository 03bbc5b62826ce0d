/*
 * Parses a paged person search reply the same way as the car search. Pagination goes into the
 * existing PageInfo2. When nameFormInfoList is non-empty, its array is turned into PersonInfo
 * objects by JsonUtils.parseJsonList, replacing the current list.
 */
package com.belvilor.towerlibrary.protocol.face;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.valnelor.service.ApiResponse;

import org.json.JSONObject;

public class PersonSearchResponse extends ApiResponse {
    private PageInfo2 pageInfo = new PageInfo2();
    private List<PersonInfo> personList = new ArrayList<>();

    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<PersonInfo> getPersonList() {
        return personList;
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
        // A missing or non-object pageInfo becomes null from optJSONObject and is passed on to
        // PageInfo2.parseFrom unchanged.
        pageInfo.parseFrom(object.optJSONObject("pageInfo"));
        String info = object.optString("nameFormInfoList");
        // With the key missing, optString yields "" and the list stays as it was, initially an
        // empty ArrayList rather than null.
        if(!StringUtils.isEmpty(info)) {
            personList = JsonUtils.parseJsonList(PersonInfo.class, object.optJSONArray("nameFormInfoList"));
        }
    }

    public void setPersonList(List<PersonInfo> personList) {
        this.personList = personList;
    }
}
