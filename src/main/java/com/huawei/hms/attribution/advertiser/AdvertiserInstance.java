/*
 * Public entry point that queues registration of a trigger on the shared executor and returns at
 * once. All validation and sending happen later, in RegisterTask on the worker thread.
 */
package com.huawei.hms.attribution.advertiser;

import android.util.Log;

public class AdvertiserInstance {
    public static void registerTrigger(AdTriggerInfo adTriggerInfo) {
        Log.i("AttributionKit-Trig", "start to register adTriggerInfo!");
        TriggerExecutor triggerExecutor = TriggerExecutor.instance;
        RegisterTask registerTask = new RegisterTask(adTriggerInfo);
        try {
            // Rejection, for example when 5000 tasks are already waiting, is caught and logged, so
            // the caller never sees an exception.
            triggerExecutor.executor.execute(registerTask);
        } catch (Throwable unused) {
            Log.w("AttributionKit-Trig", "addToQueue() Exception has happened!");
        }
    }
}
