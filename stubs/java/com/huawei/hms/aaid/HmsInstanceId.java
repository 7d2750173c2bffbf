// Stand-in for HMS Core's app instance id (com.huawei.hms.aaid.HmsInstanceId, not the real SDK):
// one AAID per install, made on first use and kept in this stand-in's SharedPreferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

/**
 * On first call, getId makes a random 32-hex-character id and commits it to private prefs, then
 * reuses it. getAAID wraps that id in a task that is already completed.
 */
public class HmsInstanceId {

    private static final String PREFS = "hms_stand_in_aaid";
    private static final String KEY_AAID = "aaid";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public synchronized String getId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String aaid = prefs.getString(KEY_AAID, null);
        if (aaid == null) {
            aaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_AAID, aaid).commit();
        }
        return aaid;
    }

    public Task<AAIDResult> getAAID() {
        TaskCompletionSource<AAIDResult> source = new TaskCompletionSource<AAIDResult>();
        source.setResult(new AAIDResult(getId()));
        return source.getTask();
    }
}
