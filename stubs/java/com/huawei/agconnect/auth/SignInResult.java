// Stand-in for AGConnect's sign-in result (com.huawei.agconnect.auth.SignInResult, not the real
// SDK): the signed-in user.
package com.huawei.agconnect.auth;

public class SignInResult {
    private final AGConnectUser user;

    SignInResult(AGConnectUser user) {
        this.user = user;
    }

    public AGConnectUser getUser() {
        return user;
    }
}
