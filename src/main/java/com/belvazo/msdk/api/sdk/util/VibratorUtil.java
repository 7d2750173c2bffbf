/*
 * Holds the activity's vibrator system service and vibrates it for a given number of milliseconds
 * on request.
 */
package com.belvazo.msdk.api.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具
 */
public class VibratorUtil {

    private final Vibrator mVibrator;

    public VibratorUtil(Activity activity) {
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 震动 milliseconds 毫秒
     */
    public void startVibrator(long milliseconds) {
        mVibrator.vibrate(milliseconds);
    }
}
