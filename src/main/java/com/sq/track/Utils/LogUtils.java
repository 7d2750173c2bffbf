/*
 * Writes debug lines to logcat under the fixed SqTrack tag.
 */
package com.sq.track.Utils;

import android.util.Log;

/**
 * 埋点模块日志
 */
public class LogUtils {

    private static final String TAG = "SqTrack";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
