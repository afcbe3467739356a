/*
 * Uploads a crash log file in two asynchronous steps. A POST first fetches temporary storage
 * credentials and bucket settings. An OssService built from those settings then uploads the file
 * under a per-day key. The local file is deleted only from the upload-success callback, so a
 * failed config request or a failed upload leaves it for another attempt. One shared instance is
 * kept.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.OssService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import java.io.File;
import java.util.HashMap;

/**
 * 崩溃日志上传到OSS
 */
public class CrashLogUtil {
    private static final String TAG = "CrashLogUtil";
    private static CrashLogUtil instance;
    private Context mContext;

    public static CrashLogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogUtil();
        }
        // Replaced on every call, so the async callbacks use whichever context was passed most
        // recently.
        instance.mContext = context;
        return instance;
    }

    private CrashLogUtil() {
    }

    /**
     * 获取OSS上传配置后上传日志文件
     */
    public void uploadExceptionToServer(final String filePath, final String fileName) {
        HttpCom.POST(NetRequestURL.getOssUploadConfig, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 1 counts as a refusal: the server message is logged and
                    // nothing is uploaded.
                    if (jsonObject.optInt("code") != 1) {
                        LogUtils.e(TAG, jsonObject.optString("msg"));
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    OssService ossService = new OssService(mContext, data.optString("AccessKeyId"),
                            data.optString("AccessKeySecret"), data.optString("SecurityToken"),
                            data.optString("endpoint"), data.optString("bucketName"));
                    ossService.initOSSClient();
                    ossService.setUploadCallback(new OssService.UploadCallback() {
                        @Override
                        public void onUploadSuccess() {
                            // 上传成功后删除日志，下次启动不再重复上传；失败时保留
                            new File(filePath).delete();
                        }
                    });
                    // Object key is crash/, then today's date as yyyyMMdd, then the given name,
                    // for example crash/<yyyyMMdd>/crash_log.txt, which groups logs by day.
                    ossService.beginupload(mContext, "crash/" + Utils.getCurrentTime("yyyyMMdd") + "/" + fileName, filePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String tag) {
                // Only logged; the file stays on disk.
                LogUtils.e(TAG, "getOssUploadConfig onFailure:" + error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, new HashMap<String, String>(), "getOssUploadConfig");
    }
}
