// Stand-in for HMS Analytics' tools (com.huawei.hms.analytics, not the real SDK): enableLog makes
// HiAnalyticsInstance log each event it keeps.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    static volatile boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
