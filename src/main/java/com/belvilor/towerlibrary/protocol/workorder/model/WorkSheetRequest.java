/*
 * Request body for every work-order endpoint. The URL goes to the ClientQueryRequest base, and the
 * fields cover all parameters the endpoints use, of which each caller sets only a few. toJson
 * extends the base JSON with a field only when that field is set and non-empty. This lets one
 * class serve the list, info, progress and modify calls without sending unused keys.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;

public class WorkSheetRequest extends ClientQueryRequest {


    private String startTime;
    private String endTime;
    private String eventId;
    private String workSheetId;
    private String workSheetName;
    private Integer workSheetType;
    private String handlerId;
    private String handlerName;
    /**
     * Sent as a JSON array. WorkOrderManager puts at most one state in it.
     */
    private List<Integer> stateList;
    /**
     * Single target state used by the modify calls, separate from the stateList filter.
     */
    private Integer state;
    private PageInfo2 pageInfo;
    private String opinion;
    /**
     * Serialized through JsonUtils.getJSONArrayFrom, and only when non-empty.
     */
    private List<AlarmFile> childWorkSheetAttachmentList;
    private String childWorkSheetId;
    private String childWorkSheetName;

    /**
     * The url is the endpoint path and is passed straight to the base class.
     */
    public WorkSheetRequest(String url) {
        super(url);
    }

    public List<Integer> getStateList() {
        return stateList;
    }

    public String getWorkSheetId() {
        return workSheetId;
    }


    public String getWorkSheetName() {
        return workSheetName;
    }

    public Integer getWorkSheetType() {
        return workSheetType;
    }


    public void setPageInfo(PageInfo2 pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setWorkSheetType(Integer workSheetType) {
        this.workSheetType = workSheetType;
    }


    public void setChildWorkSheetName(String childWorkSheetName) {
        this.childWorkSheetName = childWorkSheetName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    /**
     * Used by top-level calls. Child calls set childWorkSheetId instead, and toJson sends
     * whichever is non-empty.
     */
    public void setWorkSheetId(String id) {
        this.workSheetId = id;
    }

    public void setWorkSheetName(String name) {
        this.workSheetName = name;
    }

    public List<AlarmFile> getChildWorkSheetAttachmentList() {
        return childWorkSheetAttachmentList;
    }

    public String getChildWorkSheetId() {
        return childWorkSheetId;
    }

    public String getChildWorkSheetName() {
        return childWorkSheetName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }


    public String getHandlerId() {
        return handlerId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        // A JSONException stops adding further fields. The stack trace is printed and the object
        // is returned with the fields added so far.
        try {
            if (getPageInfo() != null) {
                // The page info is nested as its own JSON object under pageInfo.
                object.putOpt("pageInfo", getPageInfo().toJson());
            }

            if (!TextUtils.isEmpty(getWorkSheetId())) {
                object.putOpt("workSheetId", getWorkSheetId());
            }

            if (!TextUtils.isEmpty(getEventId())) {
                object.putOpt("eventId", getEventId());
            }

            if (!TextUtils.isEmpty(getWorkSheetName())) {
                object.putOpt("workSheetName", getWorkSheetName());
            }
            if (getWorkSheetType() != null) {
                object.putOpt("workSheetType", getWorkSheetType());
            }

            if (!TextUtils.isEmpty(getHandlerId())) {
                object.putOpt("handlerId", getHandlerId());
            }

            if (!TextUtils.isEmpty(getEventId())) {
                object.putOpt("eventId", getEventId());
            }

            if (!TextUtils.isEmpty(getHandlerName())) {
                object.putOpt("handlerName", getHandlerName());
            }

            // Copied element by element in list order. A null or empty list adds no key.
            if (getStateList() != null && getStateList().size() > 0) {
                JSONArray array = new JSONArray();
                for (int i=0;i<stateList.size();i++) {
                    array.put(stateList.get(i));
                }
                object.put("stateList", array);

            }


            if (getState() != null) {
                object.putOpt("state", getState());
            }

            if (!CollectionUtils.isEmpty(getChildWorkSheetAttachmentList())) {
                object.putOpt("childWorkSheetAttachmentList", JsonUtils.getJSONArrayFrom(getChildWorkSheetAttachmentList()));
            }

            if (!TextUtils.isEmpty(getChildWorkSheetId())) {
                object.putOpt("childWorkSheetId", getChildWorkSheetId());
            }

            if (!TextUtils.isEmpty(getOpinion())) {
                object.putOpt("opinion", getOpinion());
            }


            if (!TextUtils.isEmpty(getStartTime())) {
                object.putOpt("startTime", getStartTime());
            }

            if (!TextUtils.isEmpty(getEndTime())) {
                object.putOpt("endTime", getEndTime());
            }
            if (!TextUtils.isEmpty(getChildWorkSheetName())) {
                object.putOpt("childWorkSheetName", getChildWorkSheetName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getOpinion() {
        return opinion;
    }

    public PageInfo2 getPageInfo() {
        return pageInfo;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getState() {
        return state;
    }

    public void setChildWorkSheetAttachmentList(List<AlarmFile> childWorkSheetAttachmentList) {
        this.childWorkSheetAttachmentList = childWorkSheetAttachmentList;
    }

    public void setStateList(List<Integer> stateList) {
        this.stateList = stateList;
    }
    /**
     * Used by the modify calls. List queries use setStateList instead.
     */
    public void setState(Integer s) {
        this.state = s;
    }

    public void setChildWorkSheetId(String id) {
        this.childWorkSheetId = id;
    }
}
