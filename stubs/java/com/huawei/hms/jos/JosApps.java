// Stand-in for HMS Core's JOS entry (com.huawei.hms.jos.JosApps, not the real SDK): hands out the
// JOS and app update clients of this device.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

public class JosApps {
    public static JosAppsClient getJosAppsClient(Activity activity) {
        return new JosAppsClient(activity);
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient(context);
    }
}
