/*
 * Reflection helpers that reach the process's application context without one being passed in,
 * plus the naming rule for the preference file that stores the freezing period. AdTriggerInfo,
 * RegisterTask and RegisterTriggerCall call getContext, and TriggerRegistrar also uses
 * invokeStatic to reach the activity thread object.
 */
package com.huawei.hms.attribution.advertiser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class ContextHelper {
    // Tries several hidden framework entry points in turn to obtain the application context.
    public static Context getContext() {
        Context application = null;
        try {
            // First attempt. A null result or any throwable falls through to the next attempt
            // instead of failing.
            Object currentApplication = invokeStatic("android.app.ActivityThread", "currentApplication", null, new Object[0]);
            if (currentApplication != null) {
                application = ((Application) currentApplication).getApplicationContext();
            }
        } catch (Throwable e) {
            Log.w("AttributionKit-Trig", "get context first error. " + e.getMessage());
        }
        if (application != null) {
            return application;
        }
        try {
            Object activityThread = invokeStatic("android.app.ActivityThread", "currentActivityThread", null, new Object[0]);
            // If currentActivityThread returns null, the getClass call throws and is caught, which
            // leaves application null for the third attempt.
            application = (Context) activityThread.getClass().getMethod("getApplication", new Class[0]).invoke(activityThread, new Object[0]);
        } catch (Throwable e) {
            Log.w("AttributionKit-Trig", "get context second error. " + e.getMessage());
        }
        if (application != null) {
            return application;
        }
        try {
            // Last attempt: whatever it yields, including null, is returned, so every caller must
            // check for null.
            Object initialApplication = invokeStatic("android.app.AppGlobals", "getInitialApplication", null, new Object[0]);
            if (initialApplication != null) {
                application = ((Application) initialApplication).getApplicationContext();
            }
            return application;
        } catch (Throwable e) {
            Log.w("AttributionKit-Trig", "get context third error. " + e.getMessage());
            return application;
        }
    }

    public static SharedPreferences getTriggerPrefs(Context context, String name) {
        // The file name joins the given name and the package name; for example, name freezing in
        // package a.b gives registertrigger_freezing_a.b, opened in private mode.
        return context.getSharedPreferences("registertrigger_" + name + "_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The parameter-type argument is ignored; only zero-argument methods are found. args is
     * passed to invoke, so it must be empty.
     */
    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The null receiver passed to invoke means the target method must be static.
        return Class.forName(className).getMethod(methodName, null).invoke(null, args);
    }
}
