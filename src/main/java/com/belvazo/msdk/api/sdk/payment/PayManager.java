/*
 * Runs the Huawei in-app purchase flow for consumable and subscription products. pay builds a
 * purchase intent from a JSON order string and launches the payment screen. hwPay reads the
 * payment result Intent, and each paid purchase is sent to the game server through
 * PayRequestHelper; a consumable is consumed only after the server confirms delivery. The
 * getPurchases methods query purchases the user still owns and send every entry in purchase state
 * 0 through the same server delivery. State is shared through a lazily built singleton and a
 * static Context that init must set before the first getInstance call, and pay stores the last
 * product id and name so hwPay can attach them to its tracking event.
 */
package com.belvazo.msdk.api.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.belvazo.data.SqRequestCallBack;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.net.PayRequestHelper;
import com.belvazo.msdk.api.sdk.payment.callback.QueryPurchasesCallback;
import com.belvazo.msdk.api.sdk.track.HuaweiTrackManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Request code used when launching the payment screen for a consumable, so a result arriving
     * under it belongs to a purchase made with isSubscribe false.
     */
    public static final int REQ_CODE_GO_PAY = 4002;
    /**
     * Request code for the subscription payment screen, letting a result handler tell subscription
     * payments from consumable ones.
     */
    public static final int REQ_CODE_GO_PAY_SUB = 4003;
    private static PayManager instance;
    /**
     * Static so the constructor can read it before any instance exists; it is also cast to
     * Activity when payment screens are launched, so the pay flow needs an Activity here.
     */
    private static Context mContext;
    private PayRequestHelper payRequestHelper;
    private String continuationToken = "";

    /**
     * Set by pay once the payment screen has been launched and read by hwPay for the
     * completed-purchase event; it holds only the most recent order, so overlapping orders share
     * it.
     */
    private String productId="";
    private String productName="";

    /**
     * Must run before the first getInstance call, because the constructor hands mContext to
     * PayRequestHelper; a later call changes the Context used for IAP calls but not the helper
     * that was already built.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both passed the outer one from building two
     * instances.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so a direct new builds a second manager with its own PayRequestHelper and its own
     * productId and productName fields, separate from the singleton.
     */
    public PayManager() {
        payRequestHelper=new PayRequestHelper(mContext);
    }

    /**
     * 查询未发货商品并补发
     */

    public void getPurchases(boolean isSubscribe) {
        // Consumables go through IapRequestHelper, while subscriptions query the IAP client
        // directly with the subscription price type.
        if (!isSubscribe) {
            IapRequestHelper.obtainOwnedPurchases(new QueryPurchasesCallback() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    if (result == null) {
                        IapLogUtil.sendLog("result is null");
                        return;
                    }
                    IapLogUtil.sendLog("obtainOwnedPurchases, success");
                    if (result != null && result.getInAppPurchaseDataList() != null) {

                        // Purchase data and signatures are parallel lists read with the same index
                        // i; the signature is only logged, not passed on to delivery.
                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                        IapLogUtil.sendLog("\u7528\u6237\u5df2\u652f\u4ed8\u4f46\u4e3a\u672a\u53d1\u8d27\u6570\u91cf\uff1a" + (inAppPurchaseDataList.size()));
                        List<String> inAppPurchaseDataSignatureList = result.getInAppSignature();
                        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                            String inAppPurchaseData = inAppPurchaseDataList.get(i);
                            String inAppPurchaseDataSignature = inAppPurchaseDataSignatureList.get(i);
                            IapLogUtil.sendLog(
                                "\u7b2c" + i + "\u4e2ainAppPurchaseData\uff1a" + inAppPurchaseData + " inAppPurchaseDataSignature:"
                                    + inAppPurchaseDataSignature);
                            // A JSON error on one entry is caught inside the loop, so the
                            // remaining entries are still processed.
                            try {
                                InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                                int purchaseState = purchaseData.getPurchaseState();
                                String purchaseToken = purchaseData.getPurchaseToken();
                                String productID = purchaseData.getProductId();
                                String moid = purchaseData.getDeveloperPayload();
                                // Only entries in purchase state 0 are delivered again and others
                                // are skipped; the null listener makes this delivery
                                // fire-and-forget, with its outcome visible only in sqConsume's
                                // own log.
                                if (purchaseState == 0) {
                                    sqConsume(purchaseToken, productID, moid, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    // Failures are only logged: an IapApiException contributes its status code,
                    // and any other exception contributes its message.
                    if (e instanceof IapApiException) {

                        BaseBelvaZoCore.sendLog(
                            "getPurchases faile code:" + (((IapApiException) e).getStatus().getStatusCode()));
                    } else {
                        BaseBelvaZoCore.sendLog("not IapApiException " + e.getMessage());
                    }
                }
            });
        } else {
            // The subscription query builds its own request and attaches the Task listeners itself
            // instead of going through IapRequestHelper.
            OwnedPurchasesReq req = new OwnedPurchasesReq();
            req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

            Task<OwnedPurchasesResult> task = Iap.getIapClient(mContext).obtainOwnedPurchases(req);
            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // Obtain the execution result.
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            String signature = result.getInAppSignature().get(i);
                            try {
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                if (inAppPurchaseDataBean.getPurchaseState() == 0) {
                                    // Uses the five-argument sqConsume, which also sends the
                                    // subscription id and does not consume the purchase after
                                    // delivery.
                                    sqConsume(inAppPurchaseDataBean.getPurchaseToken(),
                                        inAppPurchaseDataBean.getProductId(),
                                        inAppPurchaseDataBean.getDeveloperPayload(),
                                        inAppPurchaseDataBean.getSubscriptionId(), null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        BaseBelvaZoCore.sendLog(
                            "getPurchases faile code:" + (((IapApiException) e).getStatus().getStatusCode()));
                    } else {
                        BaseBelvaZoCore.sendLog("not IapApiException " + e.getMessage());
                    }
                }

            });
        }


    }

    /**
     * Runs both the consumable and subscription queries; they are asynchronous and independent, so
     * their deliveries can interleave and a failure of one does not stop the other.
     */
    public void getPurchases() {
        IapRequestHelper.obtainOwnedPurchases(new QueryPurchasesCallback() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // A null result ends the consumable pass after logging, while the subscription
                // query below still runs.
                if (result == null) {
                    IapLogUtil.sendLog("result is null");
                    return;
                }
                IapLogUtil.sendLog("obtainOwnedPurchases, success");
                if (result != null && result.getInAppPurchaseDataList() != null) {

                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    IapLogUtil.sendLog("\u7528\u6237\u5df2\u652f\u4ed8\u4f46\u4e3a\u672a\u53d1\u8d27\u6570\u91cf\uff1a" + (inAppPurchaseDataList.size()));
                    List<String> inAppPurchaseDataSignatureList = result.getInAppSignature();
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        String inAppPurchaseDataSignature = inAppPurchaseDataSignatureList.get(i);
                        IapLogUtil.sendLog(
                            "\u7b2c" + i + "\u4e2ainAppPurchaseData\uff1a" + inAppPurchaseData + " inAppPurchaseDataSignature:"
                                + inAppPurchaseDataSignature);
                        try {
                            InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = purchaseData.getPurchaseState();
                            String purchaseToken = purchaseData.getPurchaseToken();
                            String productID = purchaseData.getProductId();
                            String moid = purchaseData.getDeveloperPayload();
                            if (purchaseState == 0) {
                                sqConsume(purchaseToken, productID, moid, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if (e instanceof IapApiException) {

                    BaseBelvaZoCore.sendLog(
                        "getPurchases faile code:" + (((IapApiException) e).getStatus().getStatusCode()));
                } else {
                    BaseBelvaZoCore.sendLog("not IapApiException " + e.getMessage());
                }
            }
        });
        //订阅商品查询
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

        // Started right after the consumable query is issued, without waiting for it to finish.
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mContext).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the execution result.
                BaseBelvaZoCore.sendLog(
                    "\u8ba2\u9605\u5546\u54c1\u67e5\u8be2: " + result.getReturnCode() + " : "
                        + result.getErrMsg());
                // Each owned subscription in state 0 is delivered with its subscription id, the
                // same rule as getPurchases(true).
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        IapLogUtil.sendLog("\u7b2c" + i + "\u4e2ainAppPurchaseData\uff1a" + inAppPurchaseData
                            + " inAppPurchaseDataSignature:" + inAppPurchaseDataSignature);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            if (inAppPurchaseDataBean.getPurchaseState() == 0) {
                                sqConsume(inAppPurchaseDataBean.getPurchaseToken(),
                                    inAppPurchaseDataBean.getProductId(),
                                    inAppPurchaseDataBean.getDeveloperPayload(),
                                    inAppPurchaseDataBean.getSubscriptionId(), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    BaseBelvaZoCore.sendLog(
                        "getPurchases faile code:" + (((IapApiException) e).getStatus().getStatusCode()));
                } else {
                    BaseBelvaZoCore.sendLog("not IapApiException " + e.getMessage());
                }
            }

        });

    }


    /**
     * 消耗商品
     */
    public void consumePurchase(String purchaseToken) {
        // sqConsume reaches this only after the server reports state 1, so a purchase is never
        // consumed before delivery is confirmed.
        IapRequestHelper.consumeOwnedPurchase(purchaseToken);
    }

    /**
     * 向服务端验证，成功后消耗商品
     */

    public void sqConsume(final String purchaseToken, String productID, String moid, final SQResultListener listener) {
        // Sends token, product id and developer payload to the server; the response body must be
        // JSON with an integer state field.
        payRequestHelper.sqConsume(purchaseToken, productID, moid, new SqRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                BaseBelvaZoCore.sendLog("\u53d1\u8d27\u8bf7\u6c42\u6210\u529f" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // State 1 means delivered: the listener is told first, then the purchase is
                    // consumed. Any other state leaves the purchase unconsumed, so a later
                    // getPurchases query can find it and try again. Example: a body with state 0
                    // gives listener code -1 and no consume call.
                    if (json.getInt("state") == 1) {
                        if (listener != null)
                            listener.onSuccess(new Bundle());
                        consumePurchase(purchaseToken);
                    } else {
                        if (listener != null)
                            listener.onFailture(-1, result);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks an integer state, ends here with code
                    // -2, because getInt throws when the key is missing.
                    e.printStackTrace();
                    if (listener != null)
                        listener.onFailture(-2, result);
                }
            }

            @Override
            public void onRequestError(String msg) {
                // A request failure gives code -3 with the helper's message, and the purchase
                // stays unconsumed.
                BaseBelvaZoCore.sendLog("\u53d1\u8d27\u8bf7\u6c42\u5931\u8d25msg:" + msg);
                if (listener != null)
                    listener.onFailture(-3, msg);
            }
        });
    }

    /**
     * Subscription delivery: the same server check as the four-argument form plus the subscription
     * id, but it never calls consumePurchase. Its codes are -4 for a state other than 1, -5 for an
     * unparseable body and -1 for a request error.
     */
    public void sqConsume(final String purchaseToken, String productID, String moid, String subscriptionId,
        final SQResultListener listener) {
        payRequestHelper.sqConsume(purchaseToken, productID, moid, subscriptionId,
            new SqRequestCallBack() {
                @Override
                public void onRequestSuccess(String result) {
                    BaseBelvaZoCore.sendLog("\u53d1\u8d27\u8bf7\u6c42\u6210\u529f" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("state") == 1) {
                            if (listener != null)
                                listener.onSuccess(new Bundle());
                        } else {
                            if (listener != null)
                                listener.onFailture(-4, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onFailture(-5, result);
                    }
                }

                @Override
                public void onRequestError(String msg) {
                    BaseBelvaZoCore.sendLog("\u53d1\u8d27\u8bf7\u6c42\u5931\u8d25msg:" + msg);
                    if (listener != null)
                        listener.onFailture(-1, msg);
                }
            });
    }


    /**
     * 处理支付结果并发货
     */

    public void hwPay(Intent data, final SQResultListener mPayListener, boolean isSubscribe) {
        try {
            // Parses the Intent returned by the payment screen; any exception from here down,
            // including a JSON error in the purchase data, ends in the catch with code 207.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mContext).parsePurchaseResultInfoFromIntent(data);
            BaseBelvaZoCore.sendLog("\u652f\u4ed8\u7ed3\u679c: " + purchaseResultInfo.getReturnCode() + " "
                + purchaseResultInfo.getErrMsg());

            switch (purchaseResultInfo.getReturnCode()) {
                // Tracking runs before server delivery, so the completed-purchase event is sent
                // even if delivery later fails.
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    //统计华为支付成功事件
                    Bundle bundle1=new Bundle();
                    // productId and productName come from the last pay call on this instance, not
                    // from the result Intent; before any pay call they keep their initial values.
                    bundle1.putString("$ProductId",productId);
                    bundle1.putString("$ProductName",productName);
                    bundle1.putLong("$Quantity",1);
                    long timestamp = System.currentTimeMillis();
                    Date date = new Date(timestamp);
                    // Formats local time with a 24-hour clock, so 9:05:07 in the evening appears
                    // as 21:05:07 in the time part.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = sdf.format(date);
                    bundle1.putString("$OccurredDate",formattedDate);
                    HuaweiTrackManager.trackHuaweiEvent("$CompletePurchase",bundle1);

                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
                    String productID = inAppPurchaseDataBean.getProductId();
                    // The developer payload is the qn value that pay put into the order; it comes
                    // back here and is sent to the server as moid.
                    String moid = inAppPurchaseDataBean.getDeveloperPayload();
                    if (isSubscribe) {
                        String subscriptionId = inAppPurchaseDataBean.getSubscriptionId();
                        IapLogUtil.sendLog(
                            "purchaseToken:" + purchaseToken + " productId:" + productID + " moid:" + moid +" subscriptionId\uff1a "+subscriptionId);
                        // Any delivery failure from sqConsume is reported to the caller as 201 for
                        // subscriptions, and the inner negative code is not passed on.
                        sqConsume(purchaseToken, productID, moid,subscriptionId,
                            new SQResultListener() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    if (mPayListener != null)
                                        mPayListener.onSuccess(new Bundle());
                                }

                                @Override
                                public void onFailture(int code, String msg) {
                                    if (mPayListener != null)
                                        mPayListener.onFailture(201, "\u53d1\u8d27\u5931\u8d25");
                                }
                            });
                    } else {
                        IapLogUtil.sendLog(
                            "purchaseToken:" + purchaseToken + " productId:" + productID + " moid: " + moid);
                        // Consumables report delivery failures as 202; on success sqConsume has
                        // also consumed the purchase.
                        sqConsume(purchaseToken, productID, moid, new SQResultListener() {
                            @Override
                            public void onSuccess(Bundle bundle) {
                                if (mPayListener != null)
                                    mPayListener.onSuccess(new Bundle());
                            }

                            @Override
                            public void onFailture(int code, String msg) {
                                if (mPayListener != null)
                                    mPayListener.onFailture(202, "\u53d1\u8d27\u5931\u8d25");
                            }
                        });
                    }
                    break;

                // Owned, not-owned and failed results each start a query for the same product type
                // and still report failure to the caller, with 205, 204 and 203 respectively.
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    BaseBelvaZoCore.sendLog("\u8fd4\u56de\u5df2\u62e5\u6709\u8be5\u5546\u54c1\uff0c\u67e5\u8be2\u662f\u5426\u6709\u6389\u5355--");
                    getInstance().getPurchases(isSubscribe);
                    if (mPayListener != null)
                        mPayListener.onFailture(205, "\u652f\u4ed8\u5931\u8d25");
                    break;

                case OrderStatusCode.ORDER_PRODUCT_NOT_OWNED:
                    BaseBelvaZoCore.sendLog("\u8fd4\u56de\u672a\u62e5\u6709\u8be5\u5546\u54c1\uff0c\u67e5\u8be2\u662f\u5426\u6709\u6389\u5355--");
                    getInstance().getPurchases(isSubscribe);
                    if (mPayListener != null)
                        mPayListener.onFailture(204, "\u652f\u4ed8\u5931\u8d25");
                    break;

                case OrderStatusCode.ORDER_STATE_FAILED:
                    BaseBelvaZoCore.sendLog("\u8fd4\u56de\u652f\u4ed8\u5931\u8d25\uff0c\u67e5\u8be2\u662f\u5426\u6709\u6389\u5355--");
                    getInstance().getPurchases(isSubscribe);
                    if (mPayListener != null)
                        mPayListener.onFailture(203, "\u652f\u4ed8\u5931\u8d25");
                    break;

                // Any other return code gives 206 without starting a query.
                default:
                    if (mPayListener != null)
                        mPayListener.onFailture(206, "\u652f\u4ed8\u5931\u8d25");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPayListener != null)
                mPayListener.onFailture(207, "\u652f\u4ed8\u5931\u8d25");

        }
    }

    /**
     * 创建华为支付订单并拉起支付界面
     */

    public void pay(Context context, String pf, final String productName, String appID, String orderKey, String roleName, String roleID,
                    String SN, String roleServer, int chooseType, float amount, int amountType, String qn,
                    final String data, SQResultListener gameUploadListener) {
        try {
            // The order data must be a JSON object; a parse error jumps to the catch and gives 210
            // before any IAP call is made.
            final JSONObject object = new JSONObject(data);
            // Final so the anonymous listeners can capture it and route both the request code and
            // any query to the right product type.
            final boolean isSubscribe;
            IapLogUtil.sendLog(
                " productId:" + object.optString("productId") + " moid:" + qn + "data:" + data);

            PurchaseIntentReq req = new PurchaseIntentReq();
            // Only an explicit "1" selects a subscription; any other value, and a missing
            // isSubscribe key, means consumable.
            if (object.optString("isSubscribe").equals("1")) {
                BaseBelvaZoCore.sendLog("\u8ba2\u9605\u5546\u54c1\u652f\u4ed8");
                isSubscribe = true;
                //订阅商品 设置PriceType 为PriceType.IN_APP_SUBSCRIPTION
                req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
            } else {
                isSubscribe = false;
                BaseBelvaZoCore.sendLog("\u6d88\u8017\u5546\u54c1\u652f\u4ed8");

                //消耗商品 设置PriceType 为PriceType.IN_APP_CONSUMABLE
                req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
            }
            BaseBelvaZoCore.sendLog(object.optString("productId"));
            req.setProductId(object.optString("productId"));
            // qn travels with the purchase as the developer payload and comes back as moid in
            // hwPay and getPurchases.
            req.setDeveloperPayload(qn);
            Task<PurchaseIntentResult> task =
                    Iap.getIapClient(mContext).createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // Obtain the payment result.
                    try {
                        Status status = result.getStatus();
                        BaseBelvaZoCore.sendLog(
                                "payPlatform --> " + status.getStatusCode()
                                        + status.getStatusMessage()
                                        + status.getErrorString());

                        // The request code tells the result handler which kind of purchase
                        // finished; the result Intent it receives is what hwPay parses.
                        if (isSubscribe) {
                            status.startResolutionForResult((Activity) mContext, REQ_CODE_GO_PAY_SUB);
                        } else {
                            status.startResolutionForResult((Activity) mContext, REQ_CODE_GO_PAY);
                        }

                        //统计华为创建订单事件
                        Bundle bundle=new Bundle();
                        // Stored only after the screen launch succeeded, and each pay overwrites
                        // the previous values; PayManager.this is needed because the productName
                        // parameter shadows the field.
                        productId=object.optString("productId");
                        PayManager.this.productName=productName;
                        bundle.putString("$ProductId",productId);
                        bundle.putString("$ProductName",productName);
                        bundle.putLong("$Quantity",1L);
                        bundle.putString("$Category","\u865a\u62df\u5e01");
                        HuaweiTrackManager.trackHuaweiEvent("$CreateOrder",bundle);


                    } catch (IntentSender.SendIntentException e) {
                        // If the screen cannot be launched, tracking is skipped and the caller
                        // gets 208 with the raw order data.
                        e.printStackTrace();
                        if (gameUploadListener != null)
                            gameUploadListener.onFailture(208, "\u4e0b\u5355\u5931\u8d25\uff1a" + data);

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // code is either the IAP status code or 209 for other exceptions, and it is
                    // always reported to the listener at the end, even after a query or a
                    // resolution screen has been started.
                    int code;
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        code = status.getStatusCode();
                        IapLogUtil.sendLog(
                            "code\uff1a" + status.getStatusCode() + " msg:" + apiException.getMessage());
                        // Not-logged-in is only logged here, and the caller still receives the
                        // status code below.
                        if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                            // Not logged in.
                            BaseBelvaZoCore.sendLog("payPlatform --> \u672a\u767b\u5f55");
                        } else if (status.getStatusCode() == OrderStatusCode.ORDER_PRODUCT_OWNED) {

                            BaseBelvaZoCore.sendLog("\u8fd4\u56de\u5df2\u62e5\u6709\u8be5\u5546\u54c1\uff0c\u67e5\u8be2\u662f\u5426\u6709\u6389\u5355");
                            // The query delivers the already-owned purchase of the same type
                            // through the server, while the caller is still told the order failed.
                            getInstance().getPurchases(isSubscribe);
                        } else if (status.getStatusCode() == 60055) {

                            // 需要用户处理，拉起对应界面
                            try {
                                // The status code itself is used as the request code, so the
                                // result of this screen arrives under that code rather than 4002
                                // or 4003.
                                status.startResolutionForResult((Activity) mContext,
                                    status.getStatusCode());
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                            }
                        } else {
                            // Other external errors.
                            BaseBelvaZoCore.sendLog(
                                "payPlatform --> " + "\u9519\u8bef\u7801" + status.getStatusCode());
                        }
                    }else{

                        IapLogUtil.sendLog("not IapApiException");
                        code = 209;
                    }
                    if (gameUploadListener != null)
                        gameUploadListener.onFailture(code, e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            // Reached only for a bad order string, since JSON errors inside the listeners are
            // handled there.
            BaseBelvaZoCore.sendLog("\u89e3\u6790\u8ba2\u5355data\u51fa\u9519");
            if (gameUploadListener != null)
                gameUploadListener.onFailture(210, "\u89e3\u6790\u8ba2\u5355data\u51fa\u9519:" + data);
        }
    }



}
