package com.huawei.hms.attribution.media;

import android.util.Log;

public class AdSourceInstance {
    /**
     * Returns at once; validation and the remote call run later on the SourceExecutor thread. A
     * rejected task, for example when 5000 are already queued, is only logged.
     */
    public static void registerSource(AdSourceInfo adSourceInfo) {
        Log.i("AttributionKit-Sour", "start to register adSourceInfo!");
        SourceExecutor sInstance = SourceExecutor.INSTANCE;
        RegisterTask mTask = new RegisterTask(adSourceInfo);
        try {
            sInstance.executor.execute(mTask);
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "addToQueue() Exception has happened!");
        }
    }
}
