// Stand-in for HMS Core's JOS client (com.huawei.hms.jos.JosAppsClient, not the real SDK): init
// takes the game's parameters and succeeds; the stand-in never ends a game for anti-addiction, so
// the callback's onExit is not called.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.host.HmsScreens;

public class JosAppsClient {
    JosAppsClient(Activity activity) {
        HmsScreens.setDevice(activity);
    }

    public Task<Void> init(AppParams params) {
        Log.i("JosAppsClient", "init");
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }
}
