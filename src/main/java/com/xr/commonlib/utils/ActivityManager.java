/*
 * Singleton list of live activities in creation order, filled and emptied by the lifecycle
 * callbacks. Only the created and destroyed callbacks do any work.
 */
package com.xr.commonlib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理. BaseApplication registers it for the lifecycle callbacks, so it knows every live
 * activity; exitApp finishes them all.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly, so the instance BaseApplication registers is the same one that callers of
     * exitApp use.
     */
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * 退出应用：关闭所有页面
     */
    public void exitApp() {
        // Iterating a copy guards against the live list changing during the loop. Going from
        // newest to oldest finishes the top of the stack first.
        List<Activity> activities = new ArrayList<>(mActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Activities that are already finishing are not finished a second time.
            if (!activities.get(i).isFinishing()) {
                activities.get(i).finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
