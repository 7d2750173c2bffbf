/*
 * Holds the login options in a fluent form. Each setter stores one flag or the type and returns
 * this same instance, so calls can be chained, and the getters read the values back unchanged.
 */
package com.belvazo.msdk.api.sdk.account;

public class LoginParams {
    private boolean needBind;
    /**
     * Defaults to true, so a new instance asks for login unless setNeedLogin(false) is called. The
     * other flags start false and type starts at 0.
     */
    private boolean needLogin = true;
    private boolean isBindForPay;
    private int type;

    public boolean isNeedBind() {
        return needBind;
    }

    public LoginParams setNeedBind(boolean needBind) {
        this.needBind = needBind;
        return this;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public LoginParams setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public boolean isBindForPay() {
        return isBindForPay;
    }

    public LoginParams setBindForPay(boolean bindForPay) {
        isBindForPay = bindForPay;
        return this;
    }

    public int type() {
        return type;
    }

    public LoginParams setType(int type) {
        this.type = type;
        return this;
    }
}
