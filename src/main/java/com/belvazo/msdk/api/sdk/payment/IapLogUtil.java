/*
 * Sends IAP diagnostics through BelvaZoCore.sendLog. sendLog adds a fixed prefix to its message,
 * while the request dump sends one line without that prefix.
 */
package com.belvazo.msdk.api.sdk.payment;

import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.belvazo.msdk.BelvaZoCore;

/**
 * Log helpers that send their output through BelvaZoCore.sendLog.
 */
public class IapLogUtil {
    /**
     * 显示信息
     *
     * @param msg 显示内容
     */
	public static void sendLog(String msg) {
		BelvaZoCore.sendLog("华为--》" + msg);
    }

    /**
     * Show PurchaseIntentWithPriceReq info
     *
     * @param req PurchaseIntentWithPriceReq
     */
    public static void showPurchaseIntentWithPriceReqInfo(PurchaseIntentWithPriceReq req) {
        // req must not be null; any unset field is written as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("PurchaseIntentWithPriceReq:").append("productId=").append(req.getProductId())
            .append(" priceType=").append(req.getPriceType())
            .append(" currency=").append(req.getCurrency())
            .append(" sdkChannel=").append(req.getSdkChannel())
            .append(" productName=").append(req.getProductName())
            .append(" amount=").append(req.getAmount())
            .append(" serviceCatalog=").append(req.getServiceCatalog())
            .append(" Country=").append(req.getCountry())
            .append(" developerPayload=").append(req.getDeveloperPayload());
        // Goes straight to BelvaZoCore, so this line lacks the prefix that sendLog adds.
        BelvaZoCore.sendLog(sb.toString());
    }
}
