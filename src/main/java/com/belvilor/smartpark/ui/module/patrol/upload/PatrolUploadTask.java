/*
 * Uploads a list of attachments one at a time and reports the results through two optional
 * callbacks. start copies the items and resets progress; uploadNext posts the item at index to a
 * fixed upload path. FileUploadHandler answers through onUploadResult, which records the result,
 * advances index and calls uploadNext again. A failed upload stops the chain and reports false
 * along with what has succeeded so far; restartUpload then resumes from the first item not yet
 * uploaded.
 */
package com.belvilor.smartpark.ui.module.patrol.upload;

import com.belvilor.smartpark.upload.FileUploadHandler;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;

import app.file.LogUtils;
import sdk.core.app.module.media.Attachment;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检数据上传
 *
 */
public class PatrolUploadTask implements FileUploadHandler.UploadCompletionListener {

    // 待上传的图片列表
    private List<Attachment> mediaItems = new ArrayList<>();

    // 上传成功的文件路径
    private List<String> uploadedPaths = new ArrayList<>();

    // 上传的文件详情
    private List<AlarmFile> resultItems = new ArrayList<>();

    // 文件上传
    private FileUploadHandler uploader;

    // 图片上传回调
    private UploadCallback callback;

    // 上传结果回调
    private ResultCallback resultCallback;

    // 当前图片或视频索引
    private int index;

    /**
     * Type of the attachment being posted, read in onUploadResult to choose the AlarmFile kind; it
     * starts at -1 before any upload.
     */
    private int mediaType = -1;

    /**
     * 构造函数
     */
    public PatrolUploadTask() {
        uploader = new FileUploadHandler(this);
    }

    /**
     * 设置图片上传回调
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置上传结果回调
     */
    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 启动任务
     */
    public void start(List<Attachment> assetItems) {
        // All three lists must be cleared because restartUpload takes its starting index from the
        // size of uploadedPaths.
        mediaItems.clear();
        uploadedPaths.clear();
        resultItems.clear();

        // When assetItems is empty nothing is copied, so uploadNext reports success at once with
        // empty lists.
        if (!CollectionUtils.isEmpty(assetItems)) {
            mediaItems.addAll(assetItems);
        }

        // 开始上传
        restartUpload();
    }

    /**
     * 任务重启
     */
    public void restartUpload() {
        // The upload resumes after the items already recorded in uploadedPaths and resultItems.
        index = uploadedPaths.size();
        uploadNext();
    }

    /**
     * 上传下一张图片或视频
     */
    private void uploadNext() {
        // 列表为空返回成功
        if (index >= CollectionUtils.size(mediaItems)) {
            if (null != callback) {
                callback.onPathsReady(true, uploadedPaths);
                callback.onImagesReady(true, resultItems);
            }

            if (null != resultCallback) {
                resultCallback.onResult(true, resultItems);
            }

            return;
        }

        Attachment submitImage = mediaItems.get(index);
        LogUtils.debug("uploadSubmitImage", " submit : " + submitImage.getPath());
        String mimeType = submitImage.getMimeType();
        mediaType = submitImage.getType();
        LogUtils.debug("uploadSubmitImage", " mediaType : " + mimeType + " , type : " + mediaType);
        // Only one upload is in flight at a time; the next one is started from onUploadResult, not
        // from a loop here.
        uploader.postFile(submitImage, "/file/fss/upload/permanent");

    }

    @Override
    public void onUploadResult(boolean success, String path, String payload) {
        if (success) {
            // 添加到上传成功的图片列表
            uploadedPaths.add(path);
            // Type 0 is stored as file kind 1 and type 2 as kind 2. Any other type still counts in
            // uploadedPaths but adds no AlarmFile, so the two lists can differ in length.
            if (mediaType == 0) {
                resultItems.add(new AlarmFile(path, 1, payload));
            } else if (mediaType == 2) {
                resultItems.add(new AlarmFile(path, 2, payload));
            }

            // 判断是否上传完毕
            index++;
            // For example, with three items the third success raises index to 3, and the
            // completion callbacks fire here instead of calling uploadNext.
            if (index >= mediaItems.size()) {
                if (null != callback) {
                    callback.onPathsReady(true, uploadedPaths);
                    callback.onImagesReady(true, resultItems);
                }

                if (null != resultCallback) {
                    resultCallback.onResult(true, resultItems);
                }

                return;
            }

            uploadNext();

        } else {
            // On failure index is not advanced and nothing is retried here; the callbacks receive
            // false with the partial lists, and a later restartUpload retries the failed item.
            if (null != callback) {
                callback.onPathsReady(false, uploadedPaths);
                callback.onImagesReady(false, resultItems);
            }

            if (null != resultCallback) {
                resultCallback.onResult(false, resultItems);
            }
        }
    }

    /**
     * 图片上传回调
     */
    public interface UploadCallback {

        /**
         * 图片或视频上传结果回调
         */
        void onPathsReady(boolean result, List<String> paths);

        /**
         * 图片或视频上传结果回调
         */
        void onImagesReady(boolean success, List<AlarmFile> fileList);

    }

    /**
     * 上传结果回调
     */
    public interface ResultCallback {

        /**
         * 结果回调
         */
        void onResult(boolean result, List<AlarmFile> fileList);
    }
}
