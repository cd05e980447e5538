package com.xr.commonlib;

import android.app.Application;

import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.commonlib.imageloader.iml.DefaultImageLoaderConfig;
import com.xr.commonlib.imageloader.iml.glide.GlideImageLoaderIml;
import com.xr.commonlib.utils.ActivityManager;
import com.xr.commonlib.utils.VoiceReportUtil;

/**
 * Keeps the application instance and runs the start-up work: the activity stack, the image
 * loader, the Bluetooth library and the text-to-speech engine.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 记录所有存活的Activity，供ActivityManager.exitApp()使用
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        ImageLoaderClient.init(GlideImageLoaderIml.creator(), new DefaultImageLoaderConfig());
        BluetoothUtils.getInstance().initBle();
        VoiceReportUtil.getInstance().initTTS();
    }
}
