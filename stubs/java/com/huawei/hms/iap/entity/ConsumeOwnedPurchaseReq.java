// Stand-in for HMS Core's IAP consume request (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq,
// not the real SDK): the token of the purchase to consume.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
