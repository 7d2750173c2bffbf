// Stand-in for HMS Core's sign-in parameter builder (com.huawei.hms.support.account.request
// .AccountAuthParamsHelper, not the real SDK).
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    /**
     * A no-op here; HMS Core adds the ID scope.
     */
    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
