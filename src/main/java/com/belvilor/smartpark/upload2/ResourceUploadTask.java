/*
 * Uploads one media file as a sub-task of a record upload. markSuccess first checks that the local
 * file exists, then posts uploadRunnable to AppHandlers. The runnable asks the SDK for a file id
 * and upload URL, and onUploadUrlReturn sends the file there with HttpClient, reporting progress
 * along the way. Only an HTTP success stores the file id on the item as saveFileId and marks the
 * task SUCCESS. The parent task reads that id back through executeNext. The item is persisted
 * under the "res" key of the task JSON.
 */
package com.belvilor.smartpark.upload2;

import android.content.Context;

import com.belvilor.app.core.asynctask.SubTask;
import com.belvilor.app.core.asynctask.TaskStatus;
import com.belvilor.app.db.TaskRecord;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.smartpark.model2.ImageItem;
import com.belvilor.smartpark.model2.MediaItem;
import com.belvilor.smartpark.model2.VideoItem;
import com.belvilor.towerlibrary.BelvilorSdk;

import app.env.AppHandlers;
import app.resource.ResourceUtils;
import app.file.FileUtils;
import app.file.LogUtils;
import lib.common.base.http.HttpClient;
import app.kit.common.http.ResponseCallback;
import app.device.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUploadTask extends SubTask {

    private static final String TAG = "ResourceUploadTask";

    /**
     * The item being uploaded; its saveFileId is written here after a successful upload and read
     * later by the parent task.
     */
    private MediaItem resource;

    /**
     * Parents collect only sub-tasks whose type equals their query type, so type must be that
     * value (for example ALARM_UPLOAD_QUERY_TYPE) for the file to be attached.
     */
    public ResourceUploadTask(int type, MediaItem information) {

        super(type);
        resource = information;

    }

    /**
     * The item comes back through loadFromJson from the "res" key.
     */
    public ResourceUploadTask(TaskRecord record) {

        super(record);
    }

    @Override
    protected void loadFromJson(JSONObject json) {

        super.loadFromJson(json);

        JSONObject resJson = json.optJSONObject("res");
        if (resJson != null) {

            // optInt yields 0 when "type" is missing, so such an item is rebuilt as an ImageItem;
            // only 2 gives a VideoItem.
            int type = resJson.optInt("type");
            if (type == 2) {
                resource = new VideoItem();
            } else {
                resource = new ImageItem();
            }

            resource.parseFrom(resJson);
        }
    }

    @Override
    protected void markSuccess() {

        LogUtils.debug(TAG, "finishTask");

        // The local file is checked before any network call; if it is missing the task fails with
        // the text "7120" and no URL is requested.
        String path = resource.getPath();
        if (!FileUtils.fileExists(path)) {
            updateStatus(TaskStatus.FAILED, Integer.toString(7120));
            return;
        }

        uploadResource();

    }

    private void uploadResource() {

        LogUtils.debug(TAG, "uploadResource");

        // The URL request runs from the posted runnable on the AppHandlers handler, not inside
        // markSuccess.
        AppHandlers.getInstance().post(uploadRunnable);
    }

    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {

            // Requires both an item and a non-empty url; the file path itself was already checked
            // in markSuccess.
            if (resource == null || StringUtils.isEmpty(resource.getUrl())) {

                updateStatus(TaskStatus.FAILED, "upload resource not find.");
            } else {

                requestUploadUrl();
            }
        }
    };

    private boolean isReady() {

        return true;
    }

    // 仅类型0和2返回资源地址
    @Override
    public String getPreviewUrl() {

        int type = resource.getType();
        if (type == 0 || type == 2) {
            return resource.getUrl();
        }

        return null;
    }

    /**
     * Returns the held item itself, so parents see the saveFileId set in onResponse.
     */
    public MediaItem executeNext() {

        return resource;
    }

    /**
     * On success the server's file id and upload URL go to onUploadUrlReturn; otherwise the task
     * fails.
     */
    public void requestUploadUrl() {

        BelvilorSdk.getInstance().getUploadUrl((success, code, result) -> {
            if (success) {
                onUploadUrlReturn(result.getFileId(), result.getUploadUrl());
            } else {
                updateStatus(TaskStatus.FAILED, "upload url not find.");
            }
        });
    }

    private void onUploadUrlReturn(String fileId, String uploadUrl) {

        LogUtils.debug(TAG, " onUploadUrlReturn : fileId --> " + fileId);
        LogUtils.debug(TAG, " onUploadUrlReturn : uploadUrl --> " + uploadUrl);

        // 提交任务
        String path = resource.getPath();
        // The item's MIME type is parsed into the okhttp MediaType used for the upload body.
        MediaType mediaType = MediaType.parse(resource.getMimeType());

        HttpClient.getInstance().upload(
                uploadUrl, path, mediaType, new ResponseCallback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        LogUtils.debug(TAG, "onFailure : " + e.toString());
                        updateStatus(TaskStatus.FAILED, "upload onFailure.");

                    }

                    @Override
                    public void onProgress(long uploaded, long total) {
                        // Multiplying before dividing keeps the percentage exact in long
                        // arithmetic; for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                        reportProgress((int) (uploaded * 100 / total));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        LogUtils.debug(TAG, "onResponse : " + response.toString());

                        // A successful HTTP status stores the SDK file id, not the upload URL, as
                        // saveFileId; any other response fails with the status code as text.
                        if (response.isSuccessful()) {
                            resource.setSaveFileId(fileId);
                            updateStatus(TaskStatus.SUCCESS, fileId);
                        } else {
                            updateStatus(TaskStatus.FAILED, Integer.toString(response.code()));
                        }

                    }
                }
        );
    }


    /**
     * An empty name becomes the upload text followed by the resource type name and is kept with
     * setName.
     */
    @Override
    public String getName() {

        String desc = super.getName();
        if (StringUtils.isEmpty(desc)) {
            Context ctx = MyApplication.getAppContext();
            desc = ctx.getString(R.string.common_text_upload)
                    .concat(ResourceUtils.getTypeName(ctx, resource.getType()));
            setName(desc);
        }

        return desc;
    }

    @Override
    protected void saveToJson(JSONObject json) throws JSONException {

        super.saveToJson(json);

        // putOpt skips a null value; loadFromJson reads the item back from "res".
        json.putOpt("res", resource.toJson());
    }

}
