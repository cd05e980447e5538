package com.xr.commonlib.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.http.Call;
import com.xr.commonlib.http.HttpConfig;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.interfaces.OnDownloadListener;

import java.io.File;

/**
 * Downloads a file by URL into the public folders: type 1 a voice note into the voice folder, type
 * 2 an image into the image (album) folder, where the media scanner picks it up. The file keeps
 * the last segment of the URL as its name. Callbacks arrive on the main thread.
 */
public class DownLoadUtils {

    private static final int TYPE_VOICE = 1;
    private static final int TYPE_IMAGE = 2;

    public interface OnDownLoadListener {
        void onSuccess(String filePath);

        void onError();
    }

    public static void download(Context context, String url, final int type, final OnDownLoadListener listener) {
        final Context appContext = context.getApplicationContext();
        String dir = type == TYPE_VOICE ? FilePathConfig.getPublicVoiceDir() : FilePathConfig.getPublicImgDir();
        final String savePath = dir + url.substring(url.lastIndexOf("/") + 1);
        final Handler handler = new Handler(Looper.getMainLooper());
        final OnDownloadListener callback = new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAttachCall(Call call) {
            }

            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(final String absolutePath) {
                if (type == TYPE_IMAGE) {
                    MediaScannerConnection.scanFile(appContext, new String[]{absolutePath}, null, null);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(absolutePath);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                new File(savePath).delete();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        };
        if (new File(url).isFile()) {
            if (FileUtils.copy(url, savePath)) {
                callback.onSuccess(savePath);
            } else {
                callback.onError(null);
            }
            return;
        }
        // An absolute url replaces the base url.
        HttpUtil.downloadFile(HttpConfig.BASE_URL, url, savePath, callback);
    }
}
