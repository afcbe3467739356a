/*
 * Uploads a local file to an OSS bucket asynchronously using temporary STS credentials. The
 * constructor only stores credentials, endpoint and bucket; initOSSClient must be called before
 * beginupload, which uses the client it builds. Upload progress goes as a percentage to
 * ProgressCallback and success goes to UploadCallback, while failures are only logged and toasted.
 * Both callbacks are read when each event fires, so they can be set or replaced after an upload
 * has started.
 */
package com.ixtalor.paysdk.service;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import org.xutils.common.util.LogUtil;

/**
 * 直接上传文件到OSS
 */
public class OssService {
    private OSS oss;

    /**
     * The key pair and SecurityToken together form the STS credentials passed to the client; none
     * of them is checked here.
     */
    private String endpoint, accessKeyId, accessKeySecret,bucketName,SecurityToken;
    private Context context;
    private ProgressCallback progressCallback;
    private UploadCallback uploadCallback;

    public OssService(Context context,String accessKeyId,String accessKeySecret, String SecurityToken,String endpoint,String bucketName) {
        this.context = context;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.SecurityToken = SecurityToken;
    }

    /**
     * Calling this again replaces the client; requests already running keep the old one.
     */
    public void initOSSClient() {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, SecurityToken);

        // 15-second connect and socket timeouts, at most 8 requests at once, and up to 2 retries
        // on error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(context, endpoint, credentialProvider, conf);
    }


    //异步上传
    public void beginupload(final Context context, String uploadObject, String path) {
        // An empty or null object key shows a toast and starts no upload.
        if (uploadObject == null || uploadObject.equals("")) {
            ToastUtil.show(context,"文件名不能为空");
            return;
        }
        // The request is built before the path is checked; with an empty path it is discarded and
        // only a log line is written.
        PutObjectRequest put = new PutObjectRequest(bucketName, uploadObject, path);
        if (path == null || path.equals("")) {
            LogUtil.d("请选择图片....");
            return;
        }
        LogUtil.d("正在上传中....");
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                LogUtil.d("currentSize: " + currentSize + " totalSize: " + totalSize);
                // Percentage in 0 to 100; for example 512 of 2048 bytes gives 25.0.
                double progress = currentSize * 1.0 / totalSize * 100;

                if (progressCallback != null) {
                    progressCallback.onProgressCallback(progress);
                }
            }
        });
        // A success is reported to the upload callback; a failure is only logged and shown.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("UploadSuccess");
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess();
                }
            }

            @Override
            public void onFailure(final PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                LogUtil.d("UploadFailure");
                // The toast uses the context given to beginupload, not the one stored by the
                // constructor.
                ToastUtil.show(context,"UploadFailure");
                // Client and service errors are checked separately, so one failure can log both.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    LogUtil.e("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n  *例如，当网络不可用时，这个异常将被抛出");
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e("UploadFailure", "UploadFailure：表示在OSS服务端发生错误");
                    LogUtils.e("ErrorCode", serviceException.getErrorCode());
                    LogUtils.e("RequestId", serviceException.getRequestId());
                    LogUtils.e("HostId", serviceException.getHostId());
                    LogUtils.e("RawMessage", serviceException.getRawMessage());
                }
            }

        });
    }
    /**
     * Receives the upload percentage computed in onProgress.
     */
    public static interface ProgressCallback {

        void onProgressCallback(double progress);
    }

    /**
     * Fired once per successful upload; failures do not reach it.
     */
    public static interface UploadCallback {

        void onUploadSuccess();
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

}
