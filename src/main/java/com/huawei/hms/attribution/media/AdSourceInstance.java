/*
 * Queues a RegisterTask for the given info on the shared single-thread SourceExecutor and returns
 * at once. A failed hand-off, such as a rejection when the queue is full, is logged instead of
 * thrown.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

public class AdSourceInstance {
    public static void registerSource(AdSourceInfo adSourceInfo) {
        Log.i("AttributionKit-Sour", "start to register adSourceInfo!");
        SourceExecutor sourceExecutor = SourceExecutor.INSTANCE;
        RegisterTask registerTask = new RegisterTask(adSourceInfo);
        try {
            sourceExecutor.executor.execute(registerTask);
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "addToQueue() Exception has happened!");
        }
    }
}
