// Stand-in for HMS Core's response header (com.huawei.hms.common.internal, not the real SDK): the
// code (0 = accepted) and reason HMS Core answers a TaskApiCall with.
package com.huawei.hms.common.internal;

public class ResponseErrorCode {

    private final int errorCode;
    private final String errorReason;

    public ResponseErrorCode(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
