/*
 * Runs one registration on the SourceExecutor thread: it validates the source, skips it while a
 * stored freezing deadline has not yet passed, and otherwise hands the completed bean to the
 * shared SourceRegistrar. Any throwable is caught and logged, including the
 * InvalidParameterException SourceRegistrar raises when no resumed activity is found, so the
 * worker thread never sees it.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class RegisterTask implements Runnable {
    public AdSourceInfo sourceInfo;

    public RegisterTask(AdSourceInfo adSourceInfo) {
        this.sourceInfo = adSourceInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean isFreezed;
        try {
            if (!new SourceValidator(this.sourceInfo).isValid()) {
                return;
            }
            Context context = ContextUtils.getAppContext();
            // Stays 0 unless a stored deadline is read below. 0 compares below the current time,
            // so a missing value counts as not frozen.
            long freezingEnd = 0;
            if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
                isFreezed = false;
            } else {
                SharedPreferences prefs = ContextUtils.getPrefs(context, "freezing");
                isFreezed = prefs != null ? prefs.contains("freezing_period") : false;
            }
            if (isFreezed) {
                if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                    Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
                } else {
                    SharedPreferences prefs = ContextUtils.getPrefs(context, "freezing");
                    if (prefs != null) {
                        freezingEnd = prefs.getLong("freezing_period", 0);
                    }
                }
                // The deadline is compared as epoch milliseconds and still counts as frozen at
                // equality. For example, a stored 5000 blocks registration at 4999 and at 5000,
                // and allows it from 5001 on. An expired entry is left in place, not removed.
                if (freezingEnd >= System.currentTimeMillis()) {
                    isFreezed = true;
                } else {
                    isFreezed = false;
                }
            }
            if (isFreezed) {
                Log.w("AttributionKit-Sour", "registerSource failed. Please try later");
                return;
            }
            // Double-checked creation of the single SourceRegistrar. The volatile instance field
            // makes the unlocked first read see a fully built object, and every later task reuses
            // its cached RegisterApi.
            if (SourceRegistrar.instance == null) {
                synchronized (SourceRegistrar.class) {
                    if (SourceRegistrar.instance == null) {
                        SourceRegistrar.instance = new SourceRegistrar();
                    }
                }
            }
            SourceRegistrar.instance.register(this.sourceInfo.getAdSourceBean());
        } catch (Throwable e) {
            Log.e("AttributionKit-Sour", "registerSource failed. " + e.getMessage());
        }
    }
}
