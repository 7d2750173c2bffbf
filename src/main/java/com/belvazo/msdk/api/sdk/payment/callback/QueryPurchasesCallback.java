/*
 * Callback pair that receives either an OwnedPurchasesResult or the exception from a failed query.
 */
package com.belvazo.msdk.api.sdk.payment.callback;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public interface QueryPurchasesCallback {
    void onSuccess(OwnedPurchasesResult result);
    void onFail(Exception e);
}
