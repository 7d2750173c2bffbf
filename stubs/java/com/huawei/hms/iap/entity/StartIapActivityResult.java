// Stand-in for HMS Core's IAP IAP screen answer (com.huawei.hms.iap.entity.StartIapActivityResult,
// not the real SDK): starts the stand-in IAP screen asked for.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.Intent;

public class StartIapActivityResult {
    private final Intent intent;

    public StartIapActivityResult(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
        activity.startActivity(intent);
    }
}
