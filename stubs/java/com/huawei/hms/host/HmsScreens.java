// Stand-in for the HMS Core screens on this device (not the real SDK): the Huawei ID sign-in
// screen and the IAP payment screen that the SDK starts for a result, and what HMS Core keeps on
// the device (its SharedPreferences): the device's Huawei ID, made once per install by the first
// sign-in, the real-name state of that ID, and the purchases it owns until they are consumed.
// The payment screen answers unpaid (the user cancels) unless a test calls setBillingPays(true).
package com.huawei.hms.host;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class HmsScreens {
    private static final String TAG = "HmsScreens";

    public static final String ACTION_SIGN_IN = "com.huawei.hms.host.SIGN_IN";
    public static final String ACTION_PAY = "com.huawei.hms.host.PAY";
    public static final String ACTION_IAP_MANAGE = "com.huawei.hms.host.IAP_MANAGE";

    private static Context device;
    private static boolean billingPays;
    private static GameTrialProcess trialProcess;

    /** Every HMS client made with a context hands it here; HMS Core keeps its state in its prefs. */
    public static void setDevice(Context context) {
        device = context.getApplicationContext();
    }

    public static SharedPreferences prefs() {
        return device.getSharedPreferences("hms_core_stand_in", Context.MODE_PRIVATE);
    }

    /** Only a test calls this: the payment screen then pays instead of being cancelled. */
    public static void setBillingPays(boolean pays) {
        billingPays = pays;
    }

    /** The device's Huawei ID (union id) once a sign-in has been answered, else null. */
    public static String huaweiId() {
        return prefs().getString("union_id", null);
    }

    /** An id derived from the given text (same text, same id). */
    public static String derive(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static Intent signInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).putExtra("packageName", context.getPackageName());
    }

    public static Intent payIntent(String productId, int priceType, String developerPayload) {
        return new Intent(ACTION_PAY).putExtra("productId", productId).putExtra("priceType", priceType)
                .putExtra("developerPayload", developerPayload);
    }

    /** What the screen started by this intent answers; screens not started for a result answer cancelled. */
    public static ActivityResult answer(Intent started) {
        if (ACTION_SIGN_IN.equals(started.getAction())) {
            return signIn(started);
        }
        if (ACTION_PAY.equals(started.getAction())) {
            return pay(started);
        }
        return new ActivityResult(Activity.RESULT_CANCELED, null);
    }

    private static ActivityResult signIn(Intent started) {
        String unionId = huaweiId();
        if (unionId == null) {
            unionId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("union_id", unionId).commit();
        }
        Intent data = new Intent().putExtra("unionId", unionId)
                .putExtra("openId", derive(unionId + started.getStringExtra("packageName")));
        Log.i(TAG, "sign-in screen answers union id " + unionId);
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    /** The signed-in ID in a sign-in screen's answer; null for a cancelled or empty answer. */
    public static AuthHuaweiId signedIn(Intent data) {
        if (data == null || data.getStringExtra("unionId") == null) {
            return null;
        }
        return new AuthHuaweiId(data.getStringExtra("unionId"), data.getStringExtra("openId"));
    }

    private static ActivityResult pay(Intent started) {
        if (!billingPays) {
            Intent data = new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL)
                    .putExtra("errMsg", "用户取消支付");
            Log.i(TAG, "payment screen: cancelled " + started.getStringExtra("productId"));
            return new ActivityResult(Activity.RESULT_CANCELED, data);
        }
        int priceType = started.getIntExtra("priceType", IapClient.PriceType.IN_APP_CONSUMABLE);
        String payload = started.getStringExtra("developerPayload");
        long now = System.currentTimeMillis();
        // The same payload paid twice in one millisecond gets one order id, and the owned set
        // keeps only one; real IAP gives each payment its own order.
        String orderId = derive(payload + now);
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", orderId);
            purchase.put("packageName", device.getPackageName());
            purchase.put("productId", started.getStringExtra("productId"));
            purchase.put("kind", priceType);
            purchase.put("purchaseTime", now);
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", payload);
            purchase.put("purchaseToken", derive("token" + orderId));
            if (priceType == IapClient.PriceType.IN_APP_SUBSCRIPTION) {
                purchase.put("subscriptionId", derive("subscription" + orderId));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Set<String> owned = owned();
        owned.add(purchase.toString());
        keepOwned(owned);
        Intent data = new Intent().putExtra("returnCode", OrderStatusCode.ORDER_STATE_SUCCESS)
                .putExtra("inAppPurchaseData", purchase.toString())
                .putExtra("inAppDataSignature", derive(purchase.toString()));
        Log.i(TAG, "payment screen: paid " + purchase);
        return new ActivityResult(Activity.RESULT_OK, data);
    }

    /** Reads a payment screen's answer. */
    public static PurchaseResultInfo purchaseResult(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("errMsg"), data.getStringExtra("inAppPurchaseData"));
    }

    /** The purchase data (JSON) of every purchase the device owns. */
    public static Set<String> owned() {
        return new HashSet<String>(prefs().getStringSet("owned", new HashSet<String>()));
    }

    public static void keepOwned(Set<String> owned) {
        prefs().edit().putStringSet("owned", owned).commit();
    }

    public static void setTrialProcess(GameTrialProcess process) {
        trialProcess = process;
    }

    /**
     * Only a test or the start command calls this: the user finishes the stand-in real-name screen
     * for the device's ID; the game's trial listener gets the result.
     */
    public static void finishRealName(boolean realName, boolean adult) {
        prefs().edit().putBoolean("real_name", realName).putBoolean("adult", adult).commit();
        if (trialProcess != null) {
            trialProcess.onCheckRealNameResult(realName);
        }
    }
}
