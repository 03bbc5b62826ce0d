/*
 * Request that adds a list of notice ids under "noticeIds" to whatever ClientQueryRequest.toJson
 * produces. The type string given to the constructor goes straight to the superclass. The static
 * toJsonArray helper does the list-to-array conversion.
 */
package com.belvilor.towerlibrary.protocol.notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 通告id列表
 * 
 */
public class NoticeIdList extends ClientQueryRequest
{

    /** 通告id集合 */
    private List<String> noticeIds = new ArrayList<String>();

    public NoticeIdList(String type)
    {
        super(type);
    }

    /**
     * 数组转换
     * 
     * @param list
     * @return
     */
    public static JSONArray toJsonArray(List<String> list)
    {
        // Appends each string in list order, so ["a","b"] becomes ["a","b"]. A null list gives an
        // empty array rather than null.
        JSONArray array = new JSONArray();
        if (null != list)
        {
            for (String obj : list)
            {
                array.put(obj);
            }
        }

        return array;
    }

    /**
     * 设置通知id列表
     * 
     * @param noticeIds
     */
    public void setNoticeIds(List<String> noticeIds)
    {
        // The list is kept by reference, so changes the caller makes afterwards show up in the
        // next toJson.
        this.noticeIds = noticeIds;
    }

    /**
     * 获取通知id列表
     * 
     * @return
     */
    public List<String> getNoticeIds()
    {
        return noticeIds;
    }


    /**
     * 转换为json串
     * 
     * @return
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // toJsonArray never returns null, so "noticeIds" is always present, and is written as
            // [] when the list is null or empty.
            json.putOpt("noticeIds", toJsonArray(getNoticeIds()));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

}
