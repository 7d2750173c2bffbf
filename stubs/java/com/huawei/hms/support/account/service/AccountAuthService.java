// Stand-in for HMS Core's sign-in service (com.huawei.hms.support.account.service
// .AccountAuthService, not the real SDK): its sign-in Intent starts the stand-in sign-in screen
// (HmsScreens), which answers with the device's Huawei ID.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.host.HmsScreens;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
        HmsScreens.setDevice(activity);
    }

    public Intent getSignInIntent() {
        return HmsScreens.signInIntent(activity);
    }
}
