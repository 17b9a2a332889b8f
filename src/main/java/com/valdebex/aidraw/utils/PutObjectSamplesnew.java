/*
 * Builds an OSS client in the constructor, and the upload starts only when
 * asyncPutObjectFromLocalFile is called. Each instance holds one bucket, key and file path. The
 * client reaches the endpoint over http, while the URL passed to Putimage is built with https from
 * the same host, bucket and key. Progress and error details are only logged; the caller learns the
 * outcome only through the Putimage callbacks, if one was given.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to one object key in an OSS bucket on the endpoint osspath. Reports the
 * resulting https URL, or a failure, through Putimage.
 */
public class PutObjectSamplesnew {

    private String bucketName;
    private OSS oss;

    /** The preference "osspath" when set, else the Guangzhou host. */
    private final String osspath = SharedUtil.getString("osspath") != null ? SharedUtil.getString("osspath") : "oss-cn-guangzhou.aliyuncs.com";
    /**
     * Field initializers run before the constructor body, so endpoint is already set when the
     * OSSClient is created.
     */
    private final String endpoint = "http://"+osspath;
    private String objectKey;
    private Putimage putimage;
    private String uploadFilePath;

    public PutObjectSamplesnew(Context context, String bucketName, String objectKey, String uploadFilePath, String accessKeyId, String accessKeySecret, Putimage putimage) {
        this.bucketName = bucketName;
        this.uploadFilePath = uploadFilePath;
        this.putimage = putimage;
        this.objectKey = objectKey;
        // The plain-text provider uses the given key id and secret exactly as passed in.
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are 15000 ms each, and up to 5 requests may run at once on
        // this client.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // enableLog is a static call, so it turns on SDK logging for every client, not just this
        // one.
        OSSLog.enableLog();
        this.oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }


    /**
     * 上传本地文件
     */
    public void asyncPutObjectFromLocalFile() {

        // The file at uploadFilePath is stored under objectKey in bucketName, replacing any object
        // already stored under that key.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("print上传进度", "当前大小: " + currentSize + " 总大小: " + totalSize);
            }
        });

        // Returns at once; the outcome arrives later through one of the two callbacks.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("printETag", result.getETag());
                Log.d("printRequestId", result.getRequestId());


                // Virtual-hosted form: the bucket name as a subdomain of osspath, then the object
                // key as the path.
                String imgurl = "https://" + bucketName + "." + osspath + "/" + objectKey;
                if (putimage != null) {
                    putimage.onSuccess(imgurl);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // onFailure carries no cause, so the reason for a failure can only be found in the
                // log lines below.
                if (putimage != null) {
                    putimage.onFailure();
                }
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                // A service error is logged with its code, request id and host id, which identify
                // the failed request on the server side.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }

}
