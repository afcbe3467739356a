/*
 * Drives the camera, gallery and optional system crop activities through startActivityForResult,
 * then copies the chosen image into a file in the app's cache directory. The host activity must
 * pass every onActivityResult call to attachToActivityForResult, which routes by request code.
 * Camera or gallery results either go to cropping or straight to finish; crop results go to
 * finish. mOutputUri carries the camera or crop target across that round trip, so one instance
 * should handle one selection at a time.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，可裁剪，结果保存为文件后回调
 */
public class LQRPhotoSelectUtils {
    private static final String TAG = "LQRPhotoSelectUtils";
    /**
     * The host's own request codes must differ from these three, because attachToActivityForResult
     * acts on any result carrying them.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;
    private Uri mOutputUri;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mShouldCrop = shouldCrop;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Inserts an empty MediaStore row so the camera app writes the picture to that content
        // URI; the write-grant flag lets it open the URI.
        mOutputUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 从相册选择
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    private void zoomPhoto(Uri inputUri) {
        // Replaces mOutputUri with a new row, so after cropping only the cropped image's URI is
        // kept.
        mOutputUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        // Forces a 1:1 crop scaled to 300 by 300. With return-data false, the crop app writes to
        // EXTRA_OUTPUT instead of putting a bitmap in the result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
    }

    /**
     * 在Activity的onActivityResult中调用
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here without calling the listener, so callers get no
        // cancellation signal.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (mShouldCrop) {
                    zoomPhoto(mOutputUri);
                } else {
                    finish(mOutputUri);
                }
                break;
            case REQ_SELECT_PHOTO:
                // The gallery returns the picked image in the result intent, whereas the camera
                // case relies on the URI stored before launch.
                if (data == null || data.getData() == null) {
                    return;
                }
                if (mShouldCrop) {
                    zoomPhoto(data.getData());
                } else {
                    finish(data.getData());
                }
                break;
            case REQ_ZOOM_PHOTO:
                finish(mOutputUri);
                break;
        }
    }

    private void finish(Uri uri) {
        // A millisecond timestamp in the name gives each saved copy its own file in the cache
        // directory.
        File file = new File(mActivity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "save photo:" + e);
            // On any open, read or write failure the listener is skipped.
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
        mListener.onFinish(file, Uri.fromFile(file));
    }

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }
}
