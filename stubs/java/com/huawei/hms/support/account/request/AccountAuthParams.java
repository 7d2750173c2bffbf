// Stand-in for HMS Core's sign-in parameters (com.huawei.hms.support.account.request
// .AccountAuthParams, not the real SDK): the stand-in sign-in screen answers the same ID for any.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
