// Stand-in for HMS Core's IAP purchase request with a price
// (com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq, not the real SDK): a product not
// configured in the store, described by the request.
package com.huawei.hms.iap.entity;

/**
 * No setters in this stub, unlike the SDK request, so every field stays null and priceType stays
 * 0.
 */
public class PurchaseIntentWithPriceReq {
    private String productId;
    private int priceType;
    private String currency;
    private String sdkChannel;
    private String productName;
    private String amount;
    private String serviceCatalog;
    private String country;
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getServiceCatalog() {
        return serviceCatalog;
    }

    public String getCountry() {
        return country;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
