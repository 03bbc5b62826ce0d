/*
 * Carries one alarm upload (device, codes, place, level, time, creator, remark, organizations,
 * plate number, files, local media and URLs to report again) and maps it to and from JSON.
 * parseFrom reads each key with org.json defaults and turns each localList entry into a VideoInfo
 * or a GalleryPhoto by its type. toJson writes most strings only when they are non-empty and lists
 * only when they have entries, while type, alarmLevel and submitUnit always go out. addFile
 * appends to fileList but skips a fileId that is already present.
 */
package com.belvilor.towerlibrary.protocol.devicealarm;

import android.text.TextUtils;
import android.util.Log;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import sdk.core.app.module.media.Attachment;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警上传信息
 */
public class AlarmUploadInfo extends JsonUtils
{
    /**
     * 告警事件编码
     */
    private String alarmCode;

    /**
     * 告警描述
     */
    private String description;

    /**
     * 告警分类 编码
     */
    private String typeCode;

    /**
     * 告警地点
     */
    private String alarmLocate;

    /**
     * 备注信息
     */
    private String remark;

    /**
     * 设备id
     */
    private String devId;

    /**
     * 配置id
     */
    private String configId;

    /**
     * 提交单位
     */
    private int submitUnit;

    /**
     * 告警时间
     */
    private String alarmTime;

    /**
     * 创建人
     */
    private String createBy;

    /**
     * 上传的附件集合列表
     */
    private List<AlarmFile> fileList = new ArrayList<>();

    /**
     * 上传的本地图片/视频集合列表
     */
    private List<Attachment> localList = new ArrayList<>();

    /**
     * 告警id
     */
    private String alarmId;

    /**
     * 告警级别
     */
    private int alarmLevel;

    /**
     * 类型
     */
    private int type;

    /***
     * 组织列表
     */
    private List<String> organizations = new ArrayList<>();

    /***
     * 补充上传集合
     */
    private List<String> editUrlReportAgain = new ArrayList<>();

    /**
     * 车牌号
     */
    private String plateNo;


    public int getSubmitUnit()
    {
        return submitUnit;
    }


    public String getTypeCode()
    {
        return typeCode;
    }


    public void setAlarmCode(String code)
    {
        this.alarmCode = code;
    }


    public void setAlarmLevel(int level)
    {
        this.alarmLevel = level;
    }


    /**
     * parseFrom appends parsed media into whatever list is set here, so the list given is the one
     * that grows.
     */
    public void setLocalList(List<Attachment> imageList)
    {
        this.localList = imageList;
    }


    public void setAlarmTime(String time)
    {
        this.alarmTime = time;
    }


    public void setConfigId(String configId)
    {
        this.configId = configId;
    }


    public void setCreateBy(String creatBy)
    {
        this.createBy = creatBy;
    }


    public void setDescription(String description)
    {
        this.description = description;
    }


    public void setDevId(String deviceId)
    {
        this.devId = deviceId;
    }


    public void setPlateNo(String plateNo)
    {
        this.plateNo = plateNo;
    }


    public void setRemark(String remark)
    {
        this.remark = remark;
    }


    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }


    public String getAlarmCode()
    {
        return alarmCode;
    }


    public String getAlarmId()
    {
        return alarmId;
    }


    public int getAlarmLevel()
    {
        return alarmLevel;
    }


    public String getAlarmLocate()
    {
        return alarmLocate;
    }


    public String getAlarmTime()
    {
        return alarmTime;
    }


    public String getConfigId()
    {
        return configId;
    }


    public String getCreateBy()
    {
        return createBy;
    }


    public String getDescription()
    {
        return description;
    }


    public String getDevId()
    {
        return devId;
    }


    /**
     * Returns the live list, so changes by a caller show up in the next toJson.
     */
    public List<String> getEditUrlReportAgain()
    {
        return editUrlReportAgain;
    }


    /**
     * A null list is replaced on demand with a new empty one, so this getter never returns null.
     * addFile reads the field directly, so after setFileList(null) it adds nothing until this
     * getter has run.
     */
    public List<AlarmFile> getFileList()
    {
        if (fileList == null)
        {
            this.fileList = new ArrayList<>();
        }
        return fileList;
    }


    public List<Attachment> getLocalList()
    {
        return localList;
    }


    /**
     * Returns the live list; toJson sends it only when it is non-null and has at least one entry.
     */
    public List<String> getOrganizations()
    {
        return organizations;
    }


    public String getPlateNo()
    {
        return plateNo;
    }

    public String getRemark()
    {
        return remark;
    }


    @Override
    public void parseFrom(JSONObject jsonObject)
    {
        // The base class parses first, and it is handed null as well; on null this method then
        // returns with every field unchanged.
        super.parseFrom(jsonObject);

        if (jsonObject == null)
        {
            return;
        }
        // Missing string keys become "" and missing ints become 0 through org.json's opt defaults,
        // so parsed fields are never null.
        setDevId(jsonObject.optString("devId"));
        setAlarmCode(jsonObject.optString("alarmCode"));
        setAlarmLocate(jsonObject.optString("alarmLocate"));
        setTypeCode(jsonObject.optString("typeCode"));
        setAlarmLevel(jsonObject.optInt("alarmLevel"));
        setRemark(jsonObject.optString("remark"));
        setAlarmTime(jsonObject.optString("alarmTime"));
        setCreateBy(jsonObject.optString("createBy"));
        setDescription(jsonObject.optString("description"));

        String fileJson = obtString(jsonObject, "fileList");
        // fileList is replaced only when its JSON text is non-empty; otherwise the current list is
        // kept.
        if (!StringUtils.isEmpty(fileJson))
        {
            List<AlarmFile> dataList = parseJsonList(AlarmFile.class, fileJson);
            setFileList(dataList);
        }

        String localListJson = obtString(jsonObject, "localList");

        setAlarmId(jsonObject.optString("alarmId"));
        setType(jsonObject.optInt("type"));

        // optString returns the JSON text of an array value, so this only checks that
        // organizations is present and non-empty before parsing it as a string array; when the key
        // is absent the current list is kept.
        if (!TextUtils.isEmpty(jsonObject.optString("organizations")))
        {
            List<String> organizations = parseStringJsonArr(
                "", jsonObject.optJSONArray("organizations"));
            setOrganizations(organizations);
        }

        if (!StringUtils.isEmpty(localListJson))
        {
            // Parsed items are appended to the existing localList without clearing it first.
            JSONArray jsonArray = jsonObject.optJSONArray("localList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Attachment img = null;
                JSONObject jsonChildObject = null;
                try
                {
                    // getJSONObject throws for an element that is not an object; only that element
                    // is skipped and the loop continues.
                    jsonChildObject = jsonArray.getJSONObject(i);
                    //文件的类型，2为视频，其余按图片处理
                    int type = jsonChildObject.optInt("type");
                    // Example: {"type":2} becomes a VideoInfo, while {"type":3} or an entry with
                    // no type (optInt gives 0) becomes a GalleryPhoto.
                    if (type == 2)
                    {
                        img = new VideoInfo();
                        img.parseFrom(jsonChildObject);
                    }
                    else
                    {
                        img = new GalleryPhoto();
                        img.parseFrom(jsonChildObject);
                    }

                    localList.add(img);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Uses the same presence check as organizations; when the key is missing, the current
        // editUrlReportAgain list is kept.
        if (!StringUtils.isEmpty(jsonObject.optString("editUrlReportAgain")))
        {
            List<String> editUrlReportAgain = parseStringJsonArr("",
                jsonObject.optJSONArray("editUrlReportAgain"));
            setEditUrlReportAgain(editUrlReportAgain);
        }

        setPlateNo(jsonObject.optString("plateNo"));
        setConfigId(jsonObject.optString("configId"));
        setSubmitUnit(jsonObject.optInt("submitUnit"));
    }


    public int getType()
    {
        return type;
    }


    @Override
    public JSONObject toJson()
    {
        // TextUtils.isEmpty is true for null and for "", so the empty strings that parseFrom
        // stores for missing keys are left out here rather than sent.
        JSONObject jsonObject = super.toJson();

        try
        {
            if (!TextUtils.isEmpty(getDevId()))
            {
                jsonObject.putOpt("devId", getDevId());
            }

            if (!TextUtils.isEmpty(getAlarmCode()))
            {
                jsonObject.putOpt("alarmCode", getAlarmCode());
            }
            // Always written, as 0 when no level was ever set or parsed.
            jsonObject.putOpt("alarmLevel", getAlarmLevel());

            if (!TextUtils.isEmpty(getDescription()))
            {
                jsonObject.putOpt("description", getDescription());
            }

            if (!TextUtils.isEmpty(getTypeCode()))
            {
                jsonObject.putOpt("typeCode", getTypeCode());
            }

            if (!TextUtils.isEmpty(getAlarmLocate()))
            {
                jsonObject.putOpt("alarmLocate", getAlarmLocate());
            }

            if (!TextUtils.isEmpty(getRemark()))
            {
                jsonObject.putOpt("remark", getRemark());
            }

            if (!TextUtils.isEmpty(getCreateBy()))
            {
                jsonObject.putOpt("createBy", getCreateBy());
            }

            if (!TextUtils.isEmpty(getAlarmTime()))
            {
                jsonObject.putOpt("alarmTime", getAlarmTime());
            }

            // getFileList creates a list on demand and never returns null, so only the size check
            // decides whether fileList is sent.
            if (getFileList() != null && getFileList().size() > 0)
            {
                jsonObject.putOpt("fileList", JsonUtils.getJSONArrayFrom(getFileList()));
            }

            if (getLocalList() != null && getLocalList().size() > 0)
            {
                jsonObject.putOpt("localList", JsonUtils.getJSONArrayFrom(getLocalList()));
            }

            if (!TextUtils.isEmpty(getAlarmId()))
            {
                jsonObject.putOpt("alarmId", getAlarmId());
            }

            if (getOrganizations() != null && getOrganizations().size() > 0)
            {
                jsonObject.putOpt("organizations",
                    JsonUtils.buildJSONArray(null, getOrganizations()));
            }

            // type and submitUnit are always sent. plateNo and configId are sent whenever they are
            // not null, including as "" after a parse that lacked those keys.
            jsonObject.putOpt("type", getType());
            jsonObject.putOpt("plateNo", getPlateNo());
            jsonObject.putOpt("configId", getConfigId());
            jsonObject.putOpt("submitUnit", getSubmitUnit());

            if (!CollectionUtils.isEmpty(getEditUrlReportAgain()))
            {
                jsonObject.putOpt("editUrlReportAgain", JsonUtils.buildJSONArray(
                    null, getEditUrlReportAgain()));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Logs the whole resulting JSON at debug level under the tag AlarmUpload on every call.
        Log.d("AlarmUpload", " -=-=-=- AlarmReportUploadInfo jsonObject" + jsonObject);
        return jsonObject;
    }


    /**
     * Same rule as elsewhere: a null file, a null fileList or a repeated fileId leaves the list
     * unchanged. Example: with ids [x], adding x does nothing and adding y gives [x, y].
     */
    public void addFile(AlarmFile file)
    {
        if (file != null && fileList != null)
        {
            for (AlarmFile fileUrl : fileList)
            {
                if (fileUrl.getFileId().equals(file.getFileId()))
                {
                    return;
                }
            }
            this.fileList.add(file);
        }
    }


    public void setFileList(List<AlarmFile> fileList)
    {
        this.fileList = fileList;
    }

    public void setAlarmLocate(String alarmLocate)
    {
        this.alarmLocate = alarmLocate;
    }


    public void setType(int info)
    {
        this.type = info;
    }


    public void setAlarmId(String info)
    {
        this.alarmId = info;
    }


    public void setSubmitUnit(int submitUnit)
    {
        this.submitUnit = submitUnit;
    }


    /**
     * Stores the reference as given; a null list is simply left out by toJson.
     */
    public void setOrganizations(List<String> adjustTo)
    {
        this.organizations = adjustTo;
    }


    /**
     * Stores the reference as given; toJson sends the list only when it is not empty.
     */
    public void setEditUrlReportAgain(List<String> editUrlReportAgain)
    {
        this.editUrlReportAgain = editUrlReportAgain;
    }
}
