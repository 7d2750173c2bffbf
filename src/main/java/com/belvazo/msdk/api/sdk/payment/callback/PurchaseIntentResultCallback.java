/*
 * Callback pair that receives either a PurchaseIntentResult or the exception from a failed
 * request.
 */
package com.belvazo.msdk.api.sdk.payment.callback;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

public interface PurchaseIntentResultCallback {
    void onSuccess(PurchaseIntentResult result);
    void onFail(Exception e);
}
