// Stand-in for AGConnect's auth failure (com.huawei.agconnect.auth.AGCAuthException, not the real
// SDK): an error code and its message.
package com.huawei.agconnect.auth;

public class AGCAuthException extends Exception {
    private int code;

    public AGCAuthException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
