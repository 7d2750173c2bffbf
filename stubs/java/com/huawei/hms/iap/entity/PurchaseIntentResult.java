// Stand-in for HMS Core's IAP purchase answer (com.huawei.hms.iap.entity.PurchaseIntentResult, not
// the real SDK): its Status starts the payment screen.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
