// Stand-in for HMS Core's IAP consume answer
// (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult, not the real SDK): the return code.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
