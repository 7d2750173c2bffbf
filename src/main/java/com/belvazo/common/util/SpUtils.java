package com.belvazo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class SpUtils {

    private static final String SP_NAME = "belvazo_sp";

    private final SharedPreferences sp;

    private SpUtils(Context context) {
        // The application context is used so the wrapper never holds an Activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper is made per call; the preferences behind it are the same file each time.
     */
    public static SpUtils get(Context context) {
        return new SpUtils(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk asynchronously. The new value can be read back immediately.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
