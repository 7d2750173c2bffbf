// Stand-in for HMS Analytics' instance (com.huawei.hms.analytics, not the real SDK): keeps every
// event reported (name and parameters) on this device; logs it when HiAnalyticsTools.enableLog
// was called.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsInstance {

    private static final String TAG = "HiAnalytics";

    private final List<String> events = new ArrayList<String>();

    HiAnalyticsInstance() {
    }

    /**
     * Kept in memory only; real HMS Analytics reports events to its server.
     */
    public synchronized void onEvent(String eventName, Bundle params) {
        String event = eventName + " " + (params == null ? "{}" : params.toString());
        events.add(event);
        if (HiAnalyticsTools.logEnabled) {
            Log.i(TAG, "onEvent " + event);
        }
    }

    /** The events reported so far, oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
