/*
 * Paged response holding a list of AlarmRecord results and a PageInfo2 block. parseFrom fills both
 * from the keys "pageInfo" and "resultList" after the base ApiResponse fields are read. toJson
 * writes them back under the same keys.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;

import net.valnelor.service.ApiResponse;
import core.common.net.json.bean.JsonUtils;

public class AlarmListResponse3 extends ApiResponse{

    private List<AlarmRecord> resultList = new ArrayList<AlarmRecord>();

    private PageInfo2 pageInfo = new PageInfo2();


    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }


    public List<AlarmRecord> getResultList() {
        return resultList;
    }


    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (json == null)
        {
            return;
        }

       // setPageInfo can store null, so a fresh PageInfo2 is made before parsing into it;
       // otherwise the existing object is reused. Its parseFrom receives null when the key is
       // absent or is not an object.
       if (pageInfo==null){
           pageInfo=new PageInfo2();
       }

        pageInfo.parseFrom(json.optJSONObject("pageInfo"));

        // The initial empty list is replaced by whatever parseJsonList returns.
        setResultList(JsonUtils.parseJsonList(AlarmRecord.class, json.optJSONArray("resultList")));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {

            json.putOpt("pageInfo", getPageInfo().toJson());

            json.putOpt("resultList", JsonUtils.getJSONStringFrom(getResultList()));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }



    public void setResultList(List<AlarmRecord> resultList) {
        this.resultList = resultList;
    }
}
