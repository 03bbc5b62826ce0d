/*
 * Adapts the OSS SDK's upload progress and completion callbacks into three hooks keyed by object
 * key. Subclasses override the no-op String overloads. The SDK-facing overloads are final, so the
 * key lookup, percentage conversion and exception logging always happen first.
 * OssManager.downloadFile also calls these hooks directly.
 */
package app.oss;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 可以简化回调逻辑，能记录错误信息。
 */
public class UploadCallback implements com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest>, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    /**
     * Default hooks do nothing; taskId receives the request's object key.
     */
    public void onSuccess(String taskId) { }

    public void onFailure(String taskId) { }

    public void onProgress(String taskId, double progressPercentage) { }

    @Override
    public final void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // calculateProgress turns the byte counts into the percentage passed on.
        double progress = CollectionUtils.calculateProgress(currentSize, totalSize);
        onProgress(request.getObjectKey(), progress);
    }

    @Override
    public final void onSuccess(PutObjectRequest request, PutObjectResult result) {
        onSuccess(request.getObjectKey());
    }

    @Override
    public final void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
        // 请求异常
        LogUtils.logException(clientExcepion);
        LogUtils.logException(serviceException);
        onFailure(request.getObjectKey());
    }
}
