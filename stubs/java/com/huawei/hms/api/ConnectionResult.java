// Stand-in for HMS Core's connection result (com.huawei.hms.api.ConnectionResult, not the real
// SDK): why a HuaweiApiClient could not connect.
package com.huawei.hms.api;

public class ConnectionResult {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
