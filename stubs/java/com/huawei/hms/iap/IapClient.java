// Stand-in for HMS Core's IAP client (com.huawei.hms.iap.IapClient, not the real SDK): answers from
// the purchases this device owns (kept by HmsScreens). A purchase starts the stand-in payment
// screen, which answers unpaid unless a test sets it to pay; a paid purchase stays owned until it
// is consumed, and an owned product cannot be bought again (ORDER_PRODUCT_OWNED). Calls made
// before any Huawei ID has signed in on the device fail with ORDER_HWID_NOT_LOGIN.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IapClient {

    /**
     * Lacks the SDK's non-consumable type 1, so only consumables and subscriptions can be asked
     * for here.
     */
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_SUBSCRIPTION = 2;
    }

    IapClient(Context context) {
        HmsScreens.setDevice(context);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return purchase(req.getProductId(), req.getPriceType(), req.getDeveloperPayload());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        return purchase(req.getProductId(), req.getPriceType(), req.getDeveloperPayload());
    }

    private Task<PurchaseIntentResult> purchase(String productId, int priceType, String developerPayload) {
        TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<PurchaseIntentResult>();
        if (failNotSignedIn(source)) {
            return source.getTask();
        }
        for (InAppPurchaseData data : owned(priceType)) {
            if (data.getProductId().equals(productId)) {
                source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_OWNED, "product already owned")));
                return source.getTask();
            }
        }
        source.setResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "success",
                HmsScreens.payIntent(productId, priceType, developerPayload))));
        return source.getTask();
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return HmsScreens.purchaseResult(data);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<OwnedPurchasesResult>();
        if (failNotSignedIn(source)) {
            return source.getTask();
        }
        List<String> dataList = new ArrayList<String>();
        List<String> signatures = new ArrayList<String>();
        for (InAppPurchaseData data : owned(req.getPriceType())) {
            dataList.add(data.toString());
            signatures.add(HmsScreens.derive(data.toString()));
        }
        source.setResult(new OwnedPurchasesResult(OrderStatusCode.ORDER_STATE_SUCCESS, "success", dataList, signatures));
        return source.getTask();
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<ConsumeOwnedPurchaseResult>();
        if (failNotSignedIn(source)) {
            return source.getTask();
        }
        Set<String> owned = HmsScreens.owned();
        for (InAppPurchaseData data : owned(PriceType.IN_APP_CONSUMABLE)) {
            if (data.getPurchaseToken().equals(req.getPurchaseToken())) {
                owned.remove(data.toString());
                HmsScreens.keepOwned(owned);
                source.setResult(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS));
                return source.getTask();
            }
        }
        source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned")));
        return source.getTask();
    }

    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        TaskCompletionSource<IsSandboxActivatedResult> source = new TaskCompletionSource<IsSandboxActivatedResult>();
        if (!failNotSignedIn(source)) {
            source.setResult(new IsSandboxActivatedResult());
        }
        return source.getTask();
    }

    /** Type 2 opens the subscription management screen, 3 the subscription editing screen. */
    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        TaskCompletionSource<StartIapActivityResult> source = new TaskCompletionSource<StartIapActivityResult>();
        if (req.getType() == 2 || req.getType() == 3) {
            source.setResult(new StartIapActivityResult(new Intent(HmsScreens.ACTION_IAP_MANAGE).putExtra("type", req.getType())));
        } else {
            source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_STATE_PARAM_ERROR, "invalid type " + req.getType())));
        }
        return source.getTask();
    }

    private boolean failNotSignedIn(TaskCompletionSource<?> source) {
        if (HmsScreens.huaweiId() != null) {
            return false;
        }
        source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_HWID_NOT_LOGIN, "HUAWEI ID not signed in")));
        return true;
    }

    /** The owned purchases of one price type. */
    private List<InAppPurchaseData> owned(int priceType) {
        List<InAppPurchaseData> list = new ArrayList<InAppPurchaseData>();
        for (String json : HmsScreens.owned()) {
            try {
                InAppPurchaseData data = new InAppPurchaseData(json);
                if (data.getKind() == priceType) {
                    list.add(data);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }
}
