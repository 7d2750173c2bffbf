// Stand-in for HMS Core's account entry (com.huawei.hms.support.account.AccountAuthManager, not
// the real SDK): hands out the sign-in service of this device.
package com.huawei.hms.support.account;

import android.app.Activity;

import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
    /**
     * The params argument is ignored in this stub.
     */
    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(activity);
    }
}
