// Stand-in for HMS Core's push messaging (com.huawei.hms.push.HmsMessaging, not the real SDK):
// with auto init on, HMS Core applies for this install's push token (derived from the app's
// AAID) and hands it, once per token, to the app's messaging service declared for
// com.huawei.push.action.MESSAGING_EVENT, on the main thread.
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class HmsMessaging {

    private static final String TAG = "HmsMessaging";
    private static final String MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    private static final String PREFS = "hms_stand_in_push";
    private static final String KEY_DELIVERED_TOKEN = "delivered_token";

    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "auto init " + enabled);
        if (enabled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverToken();
                }
            });
        }
    }

    private void deliverToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = token();
        if (token.equals(prefs.getString(KEY_DELIVERED_TOKEN, null))) {
            return;
        }
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            Log.w(TAG, "no service for " + MESSAGING_EVENT + ", token not delivered");
            return;
        }
        for (ResolveInfo info : services) {
            try {
                HmsMessageService service = (HmsMessageService) Class.forName(info.serviceInfo.name).newInstance();
                service.attach(context);
                service.onCreate();
                service.onNewToken(token);
                service.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "deliver token to " + info.serviceInfo.name + " failed", e);
                return;
            }
        }
        prefs.edit().putString(KEY_DELIVERED_TOKEN, token).commit();
    }

    /** The push token of this install: a digest of the package name and the app's AAID. */
    private String token() {
        try {
            String source = context.getPackageName() + ":" + HmsInstanceId.getInstance(context).getId();
            // Computed locally here; HMS Core issues real push tokens from its servers.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
