/*
 * One-shot APK update tied to an activity. The constructor only stores its inputs; startDownLoad
 * shows a progress dialog the user cannot cancel, then downloads through HttpUtil.downloadFile
 * against BASE_URL. Every UI step in the download callbacks is posted with runOnUiThread, so the
 * callbacks need not arrive on the main thread. On success the dialog closes, the installer opens
 * and onSuccessful follows. On failure the partial file is deleted, a toast is shown and onFailed
 * is called.
 */
package com.xr.commonlib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.http.Call;
import com.xr.commonlib.http.HttpConfig;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.interfaces.OnDownloadListener;
import com.xr.commonlib.interfaces.DownloadAPKStatusListener;

import java.io.File;

/**
 * 下载新版本安装包: downloads the APK into the app's cache folder with a progress dialog, then opens
 * the system installer (through the FileProvider on Android 7+).
 */
public class DownloadAPKManager {

    /**
     * FileProvider.getUriForFile needs this to match a provider declared in the manifest whose
     * paths cover the cache folder.
     */
    private static final String AUTHORITY = "com.xr.xinrui.provider";

    private Activity mActivity;
    private String mUrl;
    private String mApkName;
    private DownloadAPKStatusListener mListener;
    private ProgressDialog mProgressDialog;

    public DownloadAPKManager(Activity activity, String url, String apkName, DownloadAPKStatusListener listener) {
        mActivity = activity;
        mUrl = url;
        mApkName = apkName;
        mListener = listener;
    }

    public void startDownLoad() {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache serves as the fallback. Neither folder needs a storage permission.
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        final File apkFile = new File(dir, mApkName);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载新版本...");
        mProgressDialog.setCancelable(false);
        // With a maximum of 100, the bar shows percent.
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        HttpUtil.downloadFile(HttpConfig.BASE_URL, mUrl, apkFile.getAbsolutePath(), new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAttachCall(Call call) {
            }

            @Override
            public void onProgress(final long total, final long current) {
                // An unknown total (zero or negative) is skipped, so the division below never
                // divides by zero and the bar stays where it was.
                if (total <= 0) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multiplying before dividing keeps the value exact in long arithmetic:
                        // 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
                        mProgressDialog.setProgress((int) (current * 100 / total));
                    }
                });
            }

            @Override
            public void onSuccess(String absolutePath) {
                // The installer is started before the listener hears of success.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        install(apkFile);
                        mListener.onSuccessful();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // The partial file is deleted on the callback's own thread, before the UI work is
                // posted.
                apkFile.delete();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        ToastUtils.showShort("下载失败");
                        mListener.onFailed();
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
