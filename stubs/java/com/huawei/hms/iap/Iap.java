// Stand-in for HMS Core's IAP kit entry (com.huawei.hms.iap.Iap, not the real SDK): hands out the
// IAP client of this device.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
