package app.oss;

import android.content.Context;

import app.date.DateUtils;
import app.env.AppEnvironment;
import app.file.FileUtils;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import e.a.c.a.a.f_2;
import e.a.c.a.a.i.h.e_2;
import e.a.c.a.a.k.h_2;
import e.a.c.a.a.l.j2;
import e.a.c.a.a.l.k2;
import e.a.c.a.a.l.n1;
import e.a.c.a.a.l.y1;

import java.util.Date;

public class OssManager {
    public static OssManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the last 6 characters of the name, then the time and 4 random characters. For example,
     * "photo_01.jpg" at 14:03:07.250 gives the parts "01.jpg", "140307250" and a random part. A
     * null name throws.
     */
    public static String generateObjectKey(String originName) {
        String time = DateUtils.formatDate(new Date(), "HHmmssSSS");

        if (originName.length() > 6) {
            originName = originName.substring(originName.length() - 6);
        }

        return StringUtils.join(originName, time, StringUtils.randomString(4));
    }

    e.a.c.a.a.c_2 ossClient;
    private boolean initialized = false;
    String bucketName;

    public void init(Context context, String bucketHost, String bucketName) {
        FederationTokenFetcher credentialProvider = new FederationTokenFetcher();
        initClient(context, bucketHost, bucketName, credentialProvider);
    }

    public void initClient(Context context, String bucketHost, String bucketName, e_2 credentialProvider) {

        // Only the first successful call takes effect; later calls are ignored even with another
        // host, bucket or provider.
        if (isInitialized()) {
            return;
        }

        // Empty input returns without marking the manager initialized, so a later call can still
        // succeed.
        if (StringUtils.isEmpty(bucketHost) || StringUtils.isEmpty(bucketName)) {
            LogUtils.error("bucket hostId or name is empty");
            return;
        }

        if (bucketHost.startsWith("http://")) {
            bucketHost = bucketHost.substring(7);
            if (bucketHost.endsWith("/")) {
                bucketHost = bucketHost.substring(0, bucketHost.length() - 1);
            }

            LogUtils.debug("bucketHost is: " + bucketHost);
        }

        initialized = true;

        e.a.c.a.a.a conf = new e.a.c.a.a.a();
        conf.a(20 * 1000); // 连接超时
        conf.e(20 * 1000); // socket超时
        conf.b(5); // 最大并发请求数
        conf.c(2); // 失败后最大重试次数

        this.bucketName = bucketName;
        ossClient = new e.a.c.a.a.d_2(context, bucketHost, credentialProvider, conf);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Needs a successful initClient first, because ossClient is null until then. The same callback
     * serves as both the progress and the completion listener.
     */
    public h_2 uploadFile(
            String localFile,
            String objectKey,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);
        y1 put = new y1(bucketName, objectKey, localFile);
        put.a(callback); // 设置上传进度回调
        return ossClient.a(put, callback);
    }

    public h_2 downloadFile(
            String targetFilePath,
            String objectKey,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);

        String targetDir =  AppEnvironment.getInstance().getCacheDir() + "oss/";
        FileUtils.createDirectory(targetDir);
        j2 get = new j2(bucketName, objectKey, targetFilePath, targetDir);

        // 设置下载进度回调
        get.a(new e.a.c.a.a.h.b<j2>() {
            @Override
            public void a(j2 request, long currentSize, long totalSize) {
                double progress = CollectionUtils.calculateProgress(currentSize, totalSize);
                callback.onProgress(request.g(), progress);
            }
        });

        // Progress, success and failure reach the same UploadCallback hooks as uploads, each with
        // request.g().
        return ossClient.b(get, new e.a.c.a.a.h.a<j2, k2>() {
            @Override
            public void a(j2 request, k2 result) {
                callback.onSuccess(request.g());
            }

            @Override
            public void a(j2 request, e.a.c.a.a.b clientException, f_2 serviceException) {
                LogUtils.logException(clientException);
                LogUtils.logException(serviceException);
                callback.onFailure(request.g());
            }
        });
    }

    public h_2 uploadBytes(
            byte[] data,
            String objectKey,
            String mimeType,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);
        y1 put = new y1(bucketName, objectKey, data);

        n1 metadata = new n1();
        metadata.e(mimeType);
        put.a(metadata);
        put.a(callback);

        return ossClient.a(put, callback);
    }

    public String getSignedUrl(String key) {
        return ossClient.a(bucketName, key);
    }

    /**
     * Built once, when getInstance first touches this holder.
     */
    private static class InstanceHolder {
        private static OssManager INSTANCE = new OssManager();
    }
}
