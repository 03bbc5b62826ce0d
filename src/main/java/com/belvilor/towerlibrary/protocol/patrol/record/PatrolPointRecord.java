package com.belvilor.towerlibrary.protocol.patrol.record;

import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

public class PatrolPointRecord extends JsonUtils
{
    /**
     * id<br>
     * <br>
     * 功能简述:<br>
     * <br>
     * 功能详细描述:<br>
     * <br>
     * 注意:
     */
    private String id;

    /** 巡查任务点id */
    private String pointId;

    /** 巡查顺序 */
    private int patrolOrder;

    /** 经度 */
    private String longitude;

    /** 纬度 */
    private String latitude;

    /** 上报时间 */
    private String reportTime;

    /** 文件列表 */
    private List<AlarmFile> fileList = new ArrayList<AlarmFile>();

    public PatrolPointRecord()
    {

    }

    /**
     * 
     * 设置文件列表 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param fileList
     */
    public void setFileList(List<AlarmFile> fileList)
    {
        // Keeps the given reference; null is stored as is.
        this.fileList = fileList;
    }

    /**
     * 
     * 设置巡查顺序 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param patrolOrder
     */
    public void setPatrolOrder(int patrolOrder)
    {
        this.patrolOrder = patrolOrder;
    }

    /**
     * 
     * 设置经度 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param longitude
     */
    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    /**
     * 
     * 设置巡查任务点id <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param pointId
     */
    public void setPointId(String pointId)
    {
        this.pointId = pointId;
    }

    /**
     * 
     * 设置上报时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @param reportTime
     */
    public void setReportTime(String reportTime)
    {
        this.reportTime = reportTime;
    }

    /**
     * 
     * 获取id <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getId()
    {
        return id;
    }

    /**
     * 
     * 获取文件列表 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public List<AlarmFile> getFileList()
    {
        return fileList;
    }

    /**
     * 
     * 获取纬度 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getLatitude()
    {
        return latitude;
    }

    /**
     * 
     * 获取经度 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getLongitude()
    {
        return longitude;
    }

    /**
     * 
     * 获取巡查顺序 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public int getPatrolOrder()
    {
        return patrolOrder;
    }

    /**
     * 
     * 获取巡查任务点id <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getPointId()
    {
        return pointId;
    }

    /**
     * 
     * 获取上报时间 <br>
     * 功能简述: <br>
     * 功能详细描述: <br>
     * 注意:
     * 
     * @return
     */
    public String getReportTime()
    {
        return reportTime;
    }


    public void setId(String id)
    {
        this.id = id;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }

        // Every field is read with an opt call, so missing keys yield empty strings or, for
        // patrolOrder, 0 instead of failing.
        setId(json.optString("id"));
        setPointId(json.optString("pointId"));
        setPatrolOrder(json.optInt("patrolOrder"));
        // Coordinates stay as strings and are passed through without numeric parsing or range
        // checks.
        setLongitude(json.optString("longitude"));
        setLatitude(json.optString("latitude"));
        setReportTime(json.optString("reportTime"));

        // The text is only a presence test, and the list comes from optJSONArray. With no
        // "fileList" the current list is kept, an empty ArrayList by default.
        String fileList = json.optString("fileList");
        if (!StringUtils.isEmpty(fileList))
        {
            setFileList(JsonUtils.parseJsonList(AlarmFile.class, json.optJSONArray("fileList")));
        }
    }

    @Override
    public JSONObject toJson()
    {

        JSONObject json = super.toJson();

        try
        {
            json.putOpt("id", getId());
            json.putOpt("pointId", getPointId());
            // patrolOrder is an int and is always written; null string fields are left out by
            // putOpt.
            json.putOpt("patrolOrder", getPatrolOrder());
            json.putOpt("longitude", getLongitude());
            json.putOpt("latitude", getLatitude());
            json.putOpt("reportTime", getReportTime());
            // "fileList" matches the key parseFrom reads, so a record written here can be parsed
            // back.
            json.putOpt("fileList", JsonUtils.getJSONArrayFrom(getFileList()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    /** The text shown on the point's map marker: when it was clocked. */
    public String getPunchInfo() {
        return reportTime;
    }
}
