package com.belvazo.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听 Activity 生命周期，记录当前位于前台的 Activity
 */
public class ActivityLifeCycleUtils implements Application.ActivityLifecycleCallbacks {

    /**
     * A single instance, so the unregister and register in init always refer to the same listener
     * object.
     */
    private static final ActivityLifeCycleUtils instance = new ActivityLifeCycleUtils();

    /**
     * Set on create and resume, never cleared on pause or stop. It can therefore be an Activity in
     * the background until that Activity is destroyed.
     */
    private Activity currentActivity;

    private ActivityLifeCycleUtils() {
    }

    public static ActivityLifeCycleUtils getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Unregistered first so a repeated init does not deliver each event twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 当前 Activity，没有时为 null
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set already at creation, so it is available before the first resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is dropped with its Activity so a finished screen is not kept alive.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
