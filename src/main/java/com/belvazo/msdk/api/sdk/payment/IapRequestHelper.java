/*
 * Wraps the HMS IapClient in static methods that share one client. init must run first, because
 * every request method dereferences mClient. Each method builds or takes a request, starts an HMS
 * Task and attaches success and failure listeners. The owned-purchase query and the purchase
 * intent pass their outcome to the caller's callback. Consumption gives no result to the caller
 * and only logs its return or error code.
 */
package com.belvazo.msdk.api.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.belvazo.msdk.api.sdk.payment.callback.PurchaseIntentResultCallback;
import com.belvazo.msdk.api.sdk.payment.callback.QueryPurchasesCallback;

/**
 * Defines the IAP service request method, including initiating a purchase request,
 * querying purchased but undelivered product records, and consuming purchases.
 */
public class IapRequestHelper {
    // Logs.
    private static final String TAG = "IapRequestHelper";

    // Define an IAP client object.
    private static IapClient mClient;
    private static Context mContext;

    /**
     * Replaces the shared client and context; a later call with another Activity affects every
     * following request.
     */
    public static void init(Activity activity) {
        mContext = activity;
        mClient = Iap.getIapClient(activity);
    }

    /**
     * 查询用户已付款但没有发货的商品。
     *
     */
    public static void obtainOwnedPurchases(final QueryPurchasesCallback callback) {
        IapLogUtil.sendLog("查询用户已付款但没有发货的商品");
        // Queries only consumable in-app items and passes a null continuation token, so only the
        // first page is requested. Any continuation token in the result is left for the caller to
        // handle.
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(createOwnedPurchasesReq(IapClient.PriceType.IN_APP_CONSUMABLE, null));
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                Log.i(TAG, "obtainOwnedPurchases, success");
                // The callback must not be null, because both listeners call it without a check.
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "obtainOwnedPurchases, fail");
                callback.onFail(e);
            }
        });
    }

    /**
     * 消耗商品
     *
     * @param purchaseToken 商品的唯一标识字符串
     */
    public static void consumeOwnedPurchase(String purchaseToken) {
        IapLogUtil.sendLog("调用接口消耗商品");
        // There is no callback, so the caller cannot learn whether consumption succeeded; the
        // outcome appears only in the log.
        Task<ConsumeOwnedPurchaseResult> task = mClient.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(purchaseToken));
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                if (result != null) {
                    IapLogUtil.sendLog("consumeOwnedPurchase result --> " + result.getReturnCode());
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an IapApiException carries an HMS status code. Any other exception is
                // logged by its message, which may be null.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatus().getStatusCode();
                    IapLogUtil.sendLog("consumeOwnedPurchase错误码：" + returnCode);
                } else {
                    IapLogUtil.sendLog("not IapApiException " + e.getMessage());
                }
            }
        });
    }

    /**
     * 调起支付页面
     *
     */
    public static void createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req,final PurchaseIntentResultCallback callback) {
        IapLogUtil.sendLog("call createPurchaseIntentWithPrice");
        // The caller builds req, for example with productId, priceType and amount, and its result
        // or exception is passed unchanged to callback.
        Task<PurchaseIntentResult> task = mClient.createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Log.i(TAG, "createPurchaseIntentWithPrice, success");
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "createPurchaseIntentWithPrice, fail");
                callback.onFail(e);
            }
        });
    }

    /**
     * 构造查询已购买商品的请求
     *
     * @param priceType 商品类型，0：消耗型商品
     * @param continuationToken 用于分页查询的令牌
     * @return OwnedPurchasesReq
     */
    private static OwnedPurchasesReq createOwnedPurchasesReq(int priceType, String continuationToken) {
        // A null continuationToken asks for the first page of results.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        req.setContinuationToken(continuationToken);
        return req;
    }

    /**
     * 构造消耗商品的请求
     *
     * @param purchaseToken 商品的唯一标识字符串
     * @return ConsumeOwnedPurchaseReq
     */
    private static ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        return req;
    }

}
