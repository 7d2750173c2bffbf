// Stand-in for HMS Core's IAP owned-purchases query (com.huawei.hms.iap.entity.OwnedPurchasesReq,
// not the real SDK): the price type asked for and the page token.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Never read here, so one answer holds every owned purchase, where the SDK hands them out page
     * by page with this token.
     */
    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
