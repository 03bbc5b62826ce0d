/*
 * Wraps one shared OSS client for uploading files or byte arrays, resumable downloads and URL
 * lookup within a single bucket. init or initClient must run first, since every transfer method
 * reads ossClient and bucketName, and only initClient sets them. Uploads hand an UploadCallback to
 * the SDK for both progress and completion. Downloads adapt the SDK callbacks to the same hooks,
 * so callers see object keys and percentages either way.
 */
package app.oss;

import android.content.Context;

import app.date.DateUtils;
import app.env.AppEnvironment;
import app.file.FileUtils;
import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest;
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.Date;

public class OssManager {
    public static OssManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps at most the last six characters of originName and joins them with the time of day as
     * HHmmssSSS and four random characters; for example "photo_123.jpg" keeps "23.jpg". A null
     * name throws on length().
     */
    public static String generateObjectKey(String originName) {
        String time = DateUtils.formatDate(new Date(), "HHmmssSSS");

        if (originName.length() > 6) {
            originName = originName.substring(originName.length() - 6);
        }

        return StringUtils.join(originName, time, StringUtils.randomString(4));
    }

    /**
     * Set only by initClient; null until then.
     */
    com.alibaba.sdk.android.oss.OSS ossClient;
    private boolean initialized = false;
    String bucketName;

    public void init(Context context, String bucketHost, String bucketName) {
        FederationTokenFetcher credentialProvider = new FederationTokenFetcher();
        initClient(context, bucketHost, bucketName, credentialProvider);
    }

    public void initClient(Context context, String bucketHost, String bucketName, OSSFederationCredentialProvider credentialProvider) {

        // Once a client exists, later calls are ignored, so the first host, bucket and credential
        // provider stay in use.
        if (isInitialized()) {
            return;
        }

        // Returns before setting initialized, so a later call with valid values can still build
        // the client.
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

        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        conf.setConnectionTimeout(20 * 1000); // 连接超时
        conf.setSocketTimeout(20 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        this.bucketName = bucketName;
        ossClient = new com.alibaba.sdk.android.oss.OSSClient(context, bucketHost, credentialProvider, conf);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public OSSAsyncTask uploadFile(
            String localFile,
            String objectKey,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);
        // callback is passed twice, as the progress callback here and as the completion callback
        // to asyncPutObject.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, localFile);
        put.setProgressCallback(callback); // 设置上传进度回调
        return ossClient.asyncPutObject(put, callback);
    }

    public OSSAsyncTask downloadFile(
            String targetFilePath,
            String objectKey,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);

        // Resumable downloads keep their checkpoint records in this cache folder, which is created
        // before the request is built.
        String targetDir =  AppEnvironment.getInstance().getCacheDir() + "oss/";
        FileUtils.createDirectory(targetDir);
        ResumableDownloadRequest get = new ResumableDownloadRequest(bucketName, objectKey, targetFilePath, targetDir);

        // 设置下载进度回调
        get.setProgressListener(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<ResumableDownloadRequest>() {
            @Override
            public void onProgress(ResumableDownloadRequest request, long currentSize, long totalSize) {
                // Converts byte counts to a percentage the same way UploadCallback does for
                // uploads.
                double progress = CollectionUtils.calculateProgress(currentSize, totalSize);
                callback.onProgress(request.getObjectKey(), progress);
            }
        });

        // Progress, success and failure reach the same UploadCallback hooks as uploads, each with
        // request.getObjectKey().
        return ossClient.asyncResumableDownload(get, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<ResumableDownloadRequest, ResumableDownloadResult>() {
            @Override
            public void onSuccess(ResumableDownloadRequest request, ResumableDownloadResult result) {
                callback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(ResumableDownloadRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                // Both exception kinds are logged before the caller is told the key failed.
                LogUtils.logException(clientException);
                LogUtils.logException(serviceException);
                callback.onFailure(request.getObjectKey());
            }
        });
    }

    public OSSAsyncTask uploadBytes(
            byte[] data,
            String objectKey,
            String mimeType,
            final UploadCallback callback
    ) {
        LogUtils.debug("key is:", objectKey);
        // Unlike uploadFile, the data comes from memory and the content type is set explicitly
        // through ObjectMetadata.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, data);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(mimeType);
        put.setMetadata(metadata);
        put.setProgressCallback(callback);

        return ossClient.asyncPutObject(put, callback);
    }

    /**
     * Delegates to the client's public-object URL builder for key in the configured bucket.
     */
    public String getSignedUrl(String key) {
        return ossClient.presignPublicObjectURL(bucketName, key);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static OssManager INSTANCE = new OssManager();
    }
}
