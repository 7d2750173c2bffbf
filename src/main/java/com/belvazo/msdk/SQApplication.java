/*
 * Application entry point that runs the HMS base setup first, then assigns a request live id,
 * resets the logged-in flag to false, and registers the activity-lifecycle and tracking managers.
 */
package com.belvazo.msdk;

import com.belvazo.common.util.ActivityLifeCycleUtils;
import com.belvazo.data.SpRequestInfo;
import com.belvazo.data.track.SqTrackActionManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.sy37.huawei.HmsApplication;

public class SQApplication extends HmsApplication {
    @Override
    public void onCreate() {
        // Runs first, so the base class is initialized before the SDK helpers below.
        super.onCreate();
        SpRequestInfo.setRequestLiveId(getApplicationContext());
        MultiSDKUtils.setLogined(getApplicationContext(),false);
        ActivityLifeCycleUtils.getInstance().init(this);
        SqTrackActionManager.getInstance().init(this);
    }
}
