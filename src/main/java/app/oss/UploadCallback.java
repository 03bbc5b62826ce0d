package app.oss;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import e.a.c.a.a.f_2;
import e.a.c.a.a.l.y1;
import e.a.c.a.a.l.z1;

/**
 * 可以简化回调逻辑，能记录错误信息。
 */
public class UploadCallback implements e.a.c.a.a.h.b<y1>, e.a.c.a.a.h.a<y1, z1> {
    /**
     * Subclasses override only these three hooks; the SDK methods below are final and turn each
     * event into one of them.
     */
    public void onSuccess(String taskId) { }

    public void onFailure(String taskId) { }

    public void onProgress(String taskId, double progressPercentage) { }

    @Override
    public final void a(y1 request, long currentSize, long totalSize) {
        double progress = CollectionUtils.calculateProgress(currentSize, totalSize);
        onProgress(request.g(), progress);
    }

    @Override
    public final void a(y1 request, z1 result) {
        onSuccess(request.g());
    }

    /**
     * Both exceptions are logged before onFailure runs.
     */
    @Override
    public final void a(y1 request, e.a.c.a.a.b clientExcepion, f_2 serviceException) {
        // 请求异常
        LogUtils.logException(clientExcepion);
        LogUtils.logException(serviceException);
        onFailure(request.g());
    }
}
