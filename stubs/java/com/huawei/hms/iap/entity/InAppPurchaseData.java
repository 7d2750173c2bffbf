// Stand-in for HMS Core's IAP purchase data (com.huawei.hms.iap.entity.InAppPurchaseData, not the
// real SDK): parses the purchase JSON the payment screen and the owned-purchases query hand out.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String json;
    private final JSONObject object;

    public InAppPurchaseData(String json) throws JSONException {
        this.json = json;
        this.object = new JSONObject(json);
    }

    public int getKind() {
        return object.optInt("kind");
    }

    public String getProductId() {
        return object.optString("productId");
    }

    /** 0: purchased. */
    public int getPurchaseState() {
        return object.optInt("purchaseState", -1);
    }

    public String getPurchaseToken() {
        return object.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return object.optString("developerPayload");
    }

    public String getSubscriptionId() {
        return object.optString("subscriptionId");
    }

    @Override
    public String toString() {
        return json;
    }
}
