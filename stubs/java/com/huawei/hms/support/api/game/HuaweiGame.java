// Stand-in for HMS Core's game service (com.huawei.hms.support.api.game, not the real SDK): the
// game's float window over an activity. It shows (status 0) only through a connected
// HuaweiApiClient; otherwise the answer is ERROR_NOT_CONNECTED.
package com.huawei.hms.support.api.game;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {

    public static final Api<Api.ApiOptions.NoOptions> GAME_API = new Api<Api.ApiOptions.NoOptions>("HuaweiGame.API");

    public static class HuaweiGameApi {

        private static final String TAG = "HuaweiGame";
        public static final int ERROR_NOT_CONNECTED = 907135001;

        public static PendingResult<ShowFloatWindowResult> showFloatWindow(HuaweiApiClient client, Activity activity) {
            Status status;
            if (client != null && client.isConnected()) {
                // Only logs here; HMS Core draws the float window.
                Log.d(TAG, "float window shown over " + activity.getClass().getName());
                status = new Status(0, "float window shown");
            } else {
                status = new Status(ERROR_NOT_CONNECTED, "HuaweiApiClient is not connected");
            }
            return new PendingResult<ShowFloatWindowResult>(new ShowFloatWindowResult(status));
        }

        public static void hideFloatWindow(HuaweiApiClient client, Activity activity) {
            // Likewise only logs.
            Log.d(TAG, "float window hidden over " + activity.getClass().getName());
        }
    }
}
