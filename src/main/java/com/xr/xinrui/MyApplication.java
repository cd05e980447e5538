/*
 * Application class whose startup only runs the shared base application's onCreate.
 */
package com.xr.xinrui;

import com.xr.commonlib.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
