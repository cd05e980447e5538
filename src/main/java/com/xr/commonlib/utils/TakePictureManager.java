/*
 * Helper for one activity that gets a picture from the camera or the album. For the camera,
 * startCamera first checks the permission and then launches the camera with an output Uri. The
 * file and Uri stay in fields until onActivityResult checks that the file was written. For the
 * album, the picked Uri is resolved to a local file in getFile. Every failure path goes through
 * failed(), and with no listener set both results and failures are dropped. Both successful()
 * calls pass true as isUpLoad.
 */
package com.xr.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拍照/相册选图: asks the camera or the gallery app for a picture and hands back its file and Uri
 * through the callback. The activity forwards its onActivityResult and onRequestPermissionsResult
 * here; results of other request codes are ignored. If the permission result is not forwarded, the
 * next startCamera after the user granted it opens the camera.
 */
public class TakePictureManager {

    /**
     * The activity forwards its results here, so these codes must not clash with its own request
     * codes.
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_ALBUM = 2002;
    private static final int REQUEST_PERMISSION = 2003;
    /**
     * failed(): 权限被拒绝 / 取消或没有拿到图片
     */
    private static final int ERROR_PERMISSION = 1;
    /**
     * ERROR_NO_PICTURE also covers the case where no app can handle the intent.
     */
    private static final int ERROR_NO_PICTURE = 2;
    private static final String AUTHORITY = "com.xr.xinrui.provider";

    private Activity mActivity;
    private TakePictureCallBackListener mTakePicCallbackListener;
    /**
     * These live only in this object. A manager created after the activity is recreated has null
     * here and reports ERROR_NO_PICTURE for the camera result.
     */
    private File mCameraFile;
    private Uri mCameraUri;

    public interface TakePictureCallBackListener {
        void successful(boolean isUpLoad, File file, Uri uri);

        void failed(int errorCode, List<String> deniedPermissions);
    }

    public TakePictureManager(Activity activity) {
        mActivity = activity;
    }

    public void setmTakePicCallbackListener(TakePictureCallBackListener listener) {
        mTakePicCallbackListener = listener;
    }

    /**
     * 拍照，先申请相机权限
     */
    public void startCamera() {
        // Without the permission, the method returns after asking for it. The camera is launched
        // later from onRequestPermissionsResult, or by the next call to this method.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        // The app's own external pictures folder needs no storage permission.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mActivity.getFilesDir();
        }
        // The mkdirs result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        // A millisecond timestamp gives each launch its own file name.
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a manifest provider whose paths include this folder, or
            // getUriForFile throws.
            mCameraUri = FileProvider.getUriForFile(mActivity, AUTHORITY, mCameraFile);
        } else {
            mCameraUri = Uri.fromFile(mCameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // These grants let the camera app write the photo to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择
     */
    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in the shared media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未找到可用的应用");
            failed(ERROR_NO_PICTURE, Collections.<String>emptyList());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // The length check also rejects a missing file, since File.length returns 0 for one,
            // so a camera that reports OK without writing anything still counts as a failure.
            if (resultCode == Activity.RESULT_OK && mCameraFile != null && mCameraFile.length() > 0) {
                if (mTakePicCallbackListener != null) {
                    mTakePicCallbackListener.successful(true, mCameraFile, mCameraUri);
                }
            } else {
                failed(ERROR_NO_PICTURE, Collections.<String>emptyList());
            }
        } else if (requestCode == REQUEST_ALBUM) {
            // data is null when the picker is cancelled.
            Uri uri = data == null ? null : data.getData();
            if (resultCode == Activity.RESULT_OK && uri != null) {
                if (mTakePicCallbackListener != null) {
                    // getFile may return null, so the listener must be able to work from the Uri
                    // alone.
                    mTakePicCallbackListener.successful(true, getFile(uri), uri);
                }
            } else {
                failed(ERROR_NO_PICTURE, Collections.<String>emptyList());
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and an empty result from an interrupted request, return without any
        // callback.
        if (requestCode != REQUEST_PERMISSION || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are parallel arrays, so index i names the permission of
        // result i.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // startCamera checks the permission again, now finds it granted and launches the
            // camera.
            startCamera();
        } else {
            ToastUtils.showShort("请开启相机权限");
            failed(ERROR_PERMISSION, denied);
        }
    }

    private void failed(int errorCode, List<String> deniedPermissions) {
        if (mTakePicCallbackListener != null) {
            mTakePicCallbackListener.failed(errorCode, deniedPermissions);
        }
    }

    /**
     * The local file behind a picked image: the path of a file Uri, else the media store's DATA
     * column; null when the provider does not tell.
     */
    private File getFile(Uri uri) {
        // A file Uri already carries the path.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = null;
        try {
            // Providers without the DATA column may return null or throw; both cases end in
            // returning null.
            cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
