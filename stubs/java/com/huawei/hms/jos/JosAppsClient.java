// Stand-in for HMS Core's JOS client (com.huawei.hms.jos.JosAppsClient, not the real SDK): init
// takes the game's parameters and succeeds, unless a test has told HMS Core to answer the next
// inits with failure status codes (failNextInits) or another failure (failNextInit); the
// stand-in never ends a game for anti-addiction, so the callback's onExit is not called.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.support.api.client.Status;

import java.util.LinkedList;

public class JosAppsClient {
    private static final LinkedList<Exception> failures = new LinkedList<Exception>();

    JosAppsClient(Activity activity) {
        HmsScreens.setDevice(activity);
    }

    /** Only a test calls this: the next inits fail with these status codes, one each, in order. */
    public static void failNextInits(int... statusCodes) {
        for (int statusCode : statusCodes) {
            failures.add(new ApiException(new Status(statusCode, "jos init failed")));
        }
    }

    /** Only a test calls this: the next init fails with this exception. */
    public static void failNextInit(Exception failure) {
        failures.add(failure);
    }

    public Task<Void> init(AppParams params) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        Exception failure = failures.poll();
        if (failure != null) {
            Log.i("JosAppsClient", "init fails " + failure);
            source.setException(failure);
        } else {
            Log.i("JosAppsClient", "init");
            source.setResult(null);
        }
        return source.getTask();
    }
}
