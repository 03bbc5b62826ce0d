/*
 * An Attachment subclass that describes one video. It can be filled from a MediaStore cursor row,
 * restored from JSON with parseFrom, or set field by field. toJson writes the same short keys that
 * parseFrom reads. saveToMediaStore inserts the file into the system video collection and asks the
 * media scanner to scan it.
 */
package com.belvilor.app.plugin.video.select;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.device.StringUtils;
import sdk.core.app.module.media.Attachment;
import app.file.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 视频信息，来自MediaStore<br>
 */
public class VideoInfo extends Attachment
{
    private String displayName;
    private String title;
    private String mimeType;
    private String resolution;
    /**
     * Seconds since the epoch, as MediaStore stores DATE_ADDED.
     */
    private long dateAdded;
    private long size;
    /**
     * Milliseconds; callers divide by 1000 for display.
     */
    private long duration;
    private String bucketId;
    private String bucketName;

    public VideoInfo()
    {
        // nothing
    }

    public VideoInfo(String url)
    {
        super(url);
    }

    /**
     * Each column is read only when getColumnIndex finds it in the cursor's projection, so any
     * absent column leaves its field null or 0.
     */
    public VideoInfo(Cursor cursor)
    {
        this();

        int idx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        if (idx >= 0)
        {
            // path is an inherited field; saveToMediaStore checks it before doing anything.
            path = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        if (idx >= 0)
        {
            displayName = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
        if (idx >= 0)
        {
            title = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        if (idx >= 0)
        {
            mimeType = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
        if (idx >= 0)
        {
            resolution = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
        if (idx >= 0)
        {
            dateAdded = cursor.getLong(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        if (idx >= 0)
        {
            size = cursor.getLong(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        if (idx >= 0)
        {
            duration = cursor.getLong(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        if (idx >= 0)
        {
            bucketId = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (idx >= 0)
        {
            bucketName = cursor.getString(idx);
        }
    }

    public String getBucketId()
    {
        return bucketId;
    }

    public void setBucketId(String bucketId)
    {
        this.bucketId = bucketId;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public void setBucketName(String bucketName)
    {
        this.bucketName = bucketName;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getResolution()
    {
        return resolution;
    }

    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public long getDateAdded()
    {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded)
    {
        this.dateAdded = dateAdded;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public String getLabel()
    {
        return getUrl();
    }

    @Override
    public JSONObject toJson() {
        // putOpt skips null strings, while the long fields are always written. On a JSONException
        // the error is logged and the partly filled object is still returned.
        JSONObject json = super.toJson();
        try {
            json.putOpt("n", displayName);
            json.putOpt("t", title);
            json.putOpt("mt", mimeType);
            json.putOpt("rl", resolution);
            json.putOpt("bid", bucketId);
            json.putOpt("bn", bucketName);
            json.put("tm", dateAdded);
            json.put("sz", size);
            json.put("d", duration);
        }
        catch (JSONException e) {
            LogUtils.logException(e);
        }

        return json;
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        // Missing keys become "" for strings and 0 for longs, so a null field that toJson skipped
        // is restored as an empty string, not null.
        if (json != null) {
            displayName = json.optString("n");
            title = json.optString("t");
            mimeType = json.optString("mt");
            resolution = json.optString("rl");
            bucketId = json.optString("bid");
            bucketName = json.optString("bn");
            dateAdded = json.optLong("tm");
            size = json.optLong("sz");
            duration = json.optLong("d");
        }
    }

    // 用于本地视频在系统图库里显示
    public void saveToMediaStore(Context context)
    {
        // Without a context or a non-empty path the call does nothing.
        if (context == null || StringUtils.isEmpty(path))
        {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        // The insert uses the current time in seconds, not the stored dateAdded.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

        Uri videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // The URI returned by the insert is what the scan broadcast carries.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri));
    }
}
