/*
 * Holds one camera's record: id, name, group, coordinates, heading, PTZ type, online, collect and
 * shared states, and maps it to and from JSON. parseFrom accepts two spellings for the id and the
 * name, fills in defaults for absent keys, and takes the shared flag as a boolean or a number.
 * toJson writes the fields back under the keys parseFrom reads, and leaves out coordinates that
 * are NaN. compareTo orders cameras by id, so sorted lists follow cameraId order.
 */
package com.belvilor.towerlibrary.protocol.management;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.content.Identifiable;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像机数据
 *
 */
public class Camera2 extends JsonUtils implements Identifiable, Comparable<Camera2>
{

    /**
     * Orders cameras by comparing their cameraId strings, so both this id and the other camera's
     * id must be non-null before sorting.
     */
    @Override
    public int compareTo(Camera2 o)
    {
        return getId().compareTo(o.getId());
    }

    /**
     * 采集上线
     */
    public static final int COLLECT_STATUS_ON = 1;

    /**
     * 采集下线
     */
    public static final int COLLECT_STATUS_OFF = 0;

    /**
     * 操作状态：在线
     */
    public static final int STATUS_ONLINE = 1;

    /**
     * PTZ类型：球机
     */
    public static final int PTZ_TYPE_BALL = 2;

    /**
     * PTZ类型：半球/枪机
     */
    public static final int PTZ_TYPE_DOME = 3;

    /**
     * 摄像头共享，0未共享，1共享
     */
    public static final int SHARED_YES = 1;



    /**
     * 采集状态，0-离线 1-在线
     */
    private int collectStatus;
    /**
     * 摄像机ID
     */
    private String cameraId;
    
    /**
     * 摄像机名称
     */
    private String cameraName;
    
    /**
     * 摄像机关联的组名
     */
    private String groupName;
    
    /**
     * 摄像机关联的组ID
     */
    private String groupId;
    
    /**
     * 摄像机所在位置经度
     */
    private double longitude;
    
    /**
     * 摄像机所在位置纬度
     */
    private double latitude;
    
    /**
     * 摄像机朝向
     */
    private double azimuth;
    
    /**
     * PTZ类型
     */
    private int ptzType;
    
    /**
     * 状态，0-离线 1-在线
     */
    private int status;
    /**
     * 摄像头共享，0未共享，1共享
     */
    private int shared;
    
    /**
     * 设置采集在离线
     * @param status 采集状态，0-离线 1-在线
     */
    public void setCollectStatus(int status)
    {
        // Any int is stored unchecked; isCollectDisabled treats only COLLECT_STATUS_OFF (0) as
        // disabled, so any other value reads as collecting.
        this.collectStatus = status;
    }
    
    /**
     * 设置摄像机ID
     * @param cameraId 摄像机ID
     */
    public void setCameraId(String cameraId)
    {
        this.cameraId = cameraId;
    }
    
    /**
     * 设置摄像机名称
     * @param cameraName 摄像机名称
     */
    public void setCameraName(String cameraName)
    {
        this.cameraName = cameraName;
    }
    
    /**
     * 设置离在线状态
     * @param status 状态，0-离线 1-在线
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String getId()
    {
        return cameraId;
    }

    public String getName()
    {
        return cameraName;
    }

    public double getAzimuth()
    {
        return azimuth;
    }

    /**
     * 获取摄像机采集状态
     * @return 0-离线  1-在线
     */
    public int getCollectStatus()
    {
        return collectStatus;
    }

    public String getGroupName()
    {
        return groupName;
    }
    
    public String getGroupId()
    {
        return groupId;
    }

    public double getLatitude()
    {
        return latitude;
    }
    
    public double getLongitude()
    {
        return longitude;
    }
    
    public int getPtzType()
    {
        return ptzType;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    @Override
    public void parseFrom(JSONObject json)
    {
        // Runs the base parse first, so every field set below overrides whatever the base class
        // may have filled in.
        super.parseFrom(json);
        // 没有cameraId时使用id
        if (json.has("cameraId"))
        {
            // cameraId takes priority; "id" is read only when "cameraId" is absent, and when both
            // are missing the previously stored id is kept unchanged.
            this.setCameraId(json.optString("cameraId"));
        }
        else if (json.has("id"))
        {
            this.setCameraId(json.optString("id"));
        }
        
        // Falls back to "name", which is the key toJson writes, so a camera serialized here parses
        // back with its name; if both keys are missing, optString yields an empty string.
        this.setCameraName(json.has("cameraName") ? json.optString("cameraName") : json.optString("name"));
        this.setGroupId(json.optString("groupId"));
        // When the key is absent the camera defaults to collecting (1), not to 0, so
        // isCollectDisabled is false unless the payload says otherwise.
        this.setCollectStatus(json.optInt("collectStatus",COLLECT_STATUS_ON));
        this.setStatus(json.optInt("status"));
        this.setPtzType(json.optInt("ptzType"));
        
        // optDouble returns NaN for a missing or non-numeric value; toJson checks for NaN and
        // omits the key, so an absent coordinate stays absent on round trip.
        this.setLongitude(json.optDouble("longitude"));
        this.setLatitude(json.optDouble("latitude"));
        this.setAzimuth(json.optDouble("azimuth"));
        Object sharedValue = json.opt("isShared");
        // A boolean true becomes SHARED_YES (1) and false becomes 0; any other value goes through
        // optInt, so "isShared": 1 and "isShared": true both give 1. toJson writes a boolean,
        // which this line accepts again.
        this.setShared(sharedValue instanceof Boolean ? (((Boolean) sharedValue) ? SHARED_YES : 0) : json.optInt("isShared"));
    }

    public boolean isCollectDisabled()
    {
        // Only the value 0 counts as disabled; for example, a collectStatus of 2 returns false
        // here.
        return collectStatus == COLLECT_STATUS_OFF;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt skips null values, so a camera without an id or a name produces no "cameraId"
            // or "name" key; groupName is never written.
            json.putOpt("cameraId", this.getId());
            json.putOpt("name", this.getName());
            json.putOpt("groupId", this.getGroupId());
            json.put("collectStatus", this.getCollectStatus());
            json.put("status", this.getStatus());
            json.put("ptzType", this.getPtzType());
            // Skipping NaN matters because org.json does not accept non-finite numbers; writing
            // NaN would throw and abort the remaining keys in this try block.
            if (!Double.isNaN(this.getLongitude()))
            {
                json.putOpt("longitude", this.getLongitude());
            }
            if (!Double.isNaN(this.getLatitude()))
            {
                json.putOpt("latitude", this.getLatitude());
            }
            if (!Double.isNaN(this.getAzimuth()))
            {
                json.putOpt("azimuth", this.getAzimuth());
            }
            // Written as a boolean from isShared(), so any non-zero stored value, such as 5,
            // serializes as true.
            json.put("isShared", this.isShared());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

    public boolean isOnline()
    {
        // True only for exactly STATUS_ONLINE (1); other values, including unknown codes, count as
        // offline.
        return status == STATUS_ONLINE;
    }

    public boolean isShared()
    {
        // Any non-zero value counts as shared, which is looser than the single SHARED_YES value
        // that parseFrom produces from booleans.
        return shared != 0;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public void setPtzType(int ptzType)
    {
        this.ptzType = ptzType;
    }

    public void setAzimuth(double azimuth)
    {
        this.azimuth = azimuth;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public void setShared(int shared)
    {
        this.shared = shared;
    }
}
