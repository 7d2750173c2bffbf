/*
 * Finds an application Context without being given one, by calling hidden platform static methods
 * through reflection, and names the per-app SharedPreferences files used for the freezing state.
 * getAppContext tries three sources in turn, stops at the first that yields a non-null value, and
 * logs each failure. Its callers in RegisterTask, RegisterApiCall and AdSourceInfo each check the
 * result for null before using it.
 */
package com.huawei.hms.attribution.media;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class ContextUtils {
    /**
     * The second source returns the Application object itself rather than its application context.
     * If all three attempts fail or return null, the method returns null.
     */
    public static Context getAppContext() {
        Context application = null;
        Context context = null;
        try {
            Object currentApplication = invokeStatic("android.app.ActivityThread", "currentApplication", null, new Object[0]);
            if (currentApplication != null) {
                context = ((Application) currentApplication).getApplicationContext();
            }
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context first error. " + e.getMessage());
        }
        if (context != null) {
            return context;
        }
        try {
            Object activityThread = invokeStatic("android.app.ActivityThread", "currentActivityThread", null, new Object[0]);
            application = (Context) activityThread.getClass().getMethod("getApplication", new Class[0]).invoke(activityThread, new Object[0]);
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context second error. " + e.getMessage());
        }
        if (application != null) {
            context = application;
            return context;
        }
        try {
            Object initialApplication = invokeStatic("android.app.AppGlobals", "getInitialApplication", null, new Object[0]);
            if (initialApplication != null) {
                context = ((Application) initialApplication).getApplicationContext();
            }
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "get context third error. " + e.getMessage());
        }
        return context;
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        // Name joins the given name with this app's package, e.g. "freezing" in package a.b gives
        // "registersource_freezing_a.b". context must not be null.
        return context.getSharedPreferences("registersource_" + name + "_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    // parameterTypes is ignored; the method is always looked up without parameters
    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        // Every call in getAppContext passes an empty argument array, which matches the
        // parameterless lookup.
        return Class.forName(className).getMethod(methodName, null).invoke(null, args);
    }
}
