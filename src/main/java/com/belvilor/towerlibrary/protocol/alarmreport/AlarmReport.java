/*
 * Holds one alarm report (code, location, level, description, coordinates, uploaded files, local
 * photos or videos, and extra URLs) and converts it to and from JSON. parseFrom fills the fields
 * from a JSONObject and turns each localList entry into a VideoInfo or a GalleryPhoto according to
 * its type. toJson writes the fields back under the same keys, except that the URL list goes out
 * under editUrlReportAgain. addFile appends to fileList but skips any file whose fileId is already
 * there.
 */
package com.belvilor.towerlibrary.protocol.alarmreport;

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
 * 告警上报实体类
 */
public class AlarmReport extends JsonUtils
{
    /**
     * 告警事件编码
     */
    private String alarmCode;

    /**
     * 告警位置信息
     */
    private String alarmLocation;

    /**
     * 告警级别
     */
    private int alarmLevel;

    /**
     * 告警描述
     */
    private String description;

    /**
     * 上传的附件集合列表
     */
    private List<AlarmFile> fileList = new ArrayList<>();

    /**
     * 补充上传的地址列表
     */
    private List<String> urlList = new ArrayList<>();

    /**
     * 上传的本地图片/视频集合列表
     */
    private List<Attachment> localList = new ArrayList<>();

    /***
     * 经度
     */
    private String longitude;

    /**
     * 纬度
     */
    private String latitude;


    public void setAlarmCode(String code)
    {
        this.alarmCode = code;
    }


    public void setAlarmLocation(String loca)
    {
        this.alarmLocation = loca;
    }


    public void setDescription(String description)
    {
        this.description = description;
    }


    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }


    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }


    public String getAlarmCode()
    {
        return alarmCode;
    }


    public int getAlarmLevel()
    {
        return alarmLevel;
    }


    public String getAlarmLocation()
    {
        return alarmLocation;
    }


    public String getDescription()
    {
        return description;
    }


    /**
     * Returns the field itself rather than a copy, so entries a caller adds here are written by
     * the next toJson.
     */
    public List<String> getUrlList()
    {
        return urlList;
    }

    @Override
    public void parseFrom(JSONObject jsonObject)
    {
        // The base class parses first and is handed the object even when it is null; on null this
        // method then returns and leaves every field as it was.
        super.parseFrom(jsonObject);

        if (jsonObject == null)
        {
            return;
        }
        // optString yields an empty string and optInt yields 0 for a missing key, so absent fields
        // become "" or 0 rather than null, and toJson then writes them as empty values instead of
        // dropping them.
        setAlarmLocation(jsonObject.optString("alarmLocation"));
        setLongitude(jsonObject.optString("longitude"));
        setLatitude(jsonObject.optString("latitude"));
        setAlarmCode(jsonObject.optString("alarmCode"));
        setAlarmLevel(jsonObject.optInt("alarmLevel"));
        setDescription(jsonObject.optString("description"));
        String fileJson = obtString(jsonObject, "fileList");
        // fileList is replaced only when its JSON text is non-empty; otherwise the list already
        // held stays in place.
        if (!StringUtils.isEmpty(fileJson))
        {
            List<AlarmFile> dataList = parseJsonList(AlarmFile.class, fileJson);
            setFileList(dataList);
        }

        String localListJson = obtString(jsonObject, "localList");
        if (!StringUtils.isEmpty(localListJson))
        {
            // Parsed items are appended to the current localList, which is not cleared first.
            JSONArray jsonArray = jsonObject.optJSONArray("localList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Attachment img = null;
                JSONObject jsonChildObject = null;
                try
                {
                    // getJSONObject throws when the element is not an object; the catch below
                    // skips only that element and the loop continues with the next index.
                    jsonChildObject = jsonArray.getJSONObject(i);
                    //文件的类型，2为视频，其余按图片处理
                    int type = jsonChildObject.optInt("type");
                    // Example: {"type":2} becomes a VideoInfo, while {"type":1} or an entry with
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

        // The URL list is set on every non-null parse, so whatever parseStringJsonArr returns
        // replaces the previous list.
        List<String> urlList = parseStringJsonArr("", jsonObject.optJSONArray("urlList"));
        setUrlList(urlList);
    }


    public List<AlarmFile> getFileList()
    {
        return fileList;
    }


    public String getLatitude()
    {
        return latitude;
    }


    public List<Attachment> getLocalList()
    {
        return localList;
    }


    public String getLongitude()
    {
        return longitude;
    }


    @Override
    public JSONObject toJson()
    {
        JSONObject jsonObject = super.toJson();

        try
        {
            // putOpt skips null values, so unset strings are left out; alarmLevel is always
            // written because it is a primitive int.
            jsonObject.putOpt("alarmLocation", getAlarmLocation());
            jsonObject.putOpt("longitude", getLongitude());
            jsonObject.putOpt("latitude", getLatitude());
            jsonObject.putOpt("alarmCode", getAlarmCode());
            jsonObject.putOpt("alarmLevel", getAlarmLevel());
            jsonObject.putOpt("description", getDescription());
            jsonObject.putOpt("fileList", JsonUtils.getJSONArrayFrom(getFileList()));
            jsonObject.putOpt("localList", JsonUtils.getJSONArrayFrom(getLocalList()));
            // The URL list is sent under the key editUrlReportAgain, and only when it is not
            // empty.
            if (!CollectionUtils.isEmpty(getUrlList()))
            {
                jsonObject.putOpt("editUrlReportAgain", JsonUtils.buildJSONArray(
                    "", getUrlList()));
            }
        }
        catch (JSONException e)
        {
            // A JSONException stops the remaining puts, but the object is still returned with the
            // keys written so far.
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * The file is ignored when it is null, when fileList is null (for example after
     * setFileList(null)), or when a file with an equal fileId is already listed. Example: with ids
     * [a, b], adding b changes nothing and adding c gives [a, b, c].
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


    public void setAlarmLevel(int alarmLevel)
    {
        this.alarmLevel = alarmLevel;
    }


    public void setLocalList(List<Attachment> localList)
    {
        this.localList = localList;
    }


    /**
     * Stores the reference as given; after a null here addFile does nothing and toJson serializes
     * a null list.
     */
    public void setFileList(List<AlarmFile> fileList)
    {
        this.fileList = fileList;
    }


    public void setUrlList(List<String> urlList)
    {
        this.urlList = urlList;
    }
}
