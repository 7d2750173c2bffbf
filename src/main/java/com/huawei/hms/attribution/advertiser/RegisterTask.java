/*
 * Runnable that the executor runs for each queued trigger. It validates the device and the
 * trigger, checks a stored freezing period, and then hands the bean to the lazily created shared
 * TriggerRegistrar. RegisterTriggerCall writes the freezing period when the service answers with
 * code 3, so the two classes share one preference file and key. Any throwable in run is caught and
 * logged, so a bad trigger doesn't end the worker thread.
 */
package com.huawei.hms.attribution.advertiser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class RegisterTask implements Runnable {
    public AdTriggerInfo triggerInfo;

    public RegisterTask(AdTriggerInfo adTriggerInfo) {
        this.triggerInfo = adTriggerInfo;
    }

    /**
     * Each getAdTriggerBean call here also refreshes the kit version and package fields, so the
     * bean is fully filled before toJson measures it.
     */
    public final boolean isValid() {
        boolean supportedDevice;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "unknown";
        }
        // Case-insensitive match against the two listed manufacturer names. Any other maker, or a
        // missing one (null becomes unknown), stops registration.
        if ("HONOR".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(manufacturer)) {
            supportedDevice = true;
        } else {
            supportedDevice = false;
        }
        if (!supportedDevice) {
            Log.w("AttributionKit-Trig", "Non-Huawei or Honor devices.");
            return false;
        }
        AdTriggerInfo adTriggerInfo = this.triggerInfo;
        if (adTriggerInfo == null || adTriggerInfo.getAdTriggerBean() == null) {
            Log.e("AttributionKit-Trig", "PE-001|The triggerInfo is null");
            return false;
        } else if (TextUtils.isEmpty(this.triggerInfo.getAdTriggerBean().getDestinationId())) {
            Log.e("AttributionKit-Trig", "PE-001|The triggerInfo.destinationId is empty.");
            return false;
        } else {
            Context context = ContextHelper.getContext();
            if (context != null) {
                // The package name is written again from the context before serializing, so the
                // measured JSON includes it.
                this.triggerInfo.getAdTriggerBean().setPkg(context.getPackageName());
            }
            String json = this.triggerInfo.getAdTriggerBean().toJson().toString();
            // The serialized JSON must be 2 to 1024 characters inclusive. An empty object {}
            // already has 2, so in practice the upper bound is the one that rejects, for example a
            // long network list.
            boolean lengthValid = json != null && json.length() >= 2 && json.length() <= 1024;
            if (!lengthValid) {
                Log.e("AttributionKit-Trig", "PE-002|The triggerInfo length invalid");
                return false;
            }
            return true;
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (!isValid()) {
                return;
            }
            Context context = ContextHelper.getContext();
            // Registration is skipped while a stored freezing period has not yet ended.
            boolean frozen = false;
            // Without a context no freezing state can be read, and registration goes on as
            // unfrozen.
            if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
            } else {
                SharedPreferences triggerPrefs = ContextHelper.getTriggerPrefs(context, "freezing");
                if (triggerPrefs != null) {
                    frozen = triggerPrefs.contains("freezing_period");
                }
            }
            // A stored end time earlier than now lifts the freeze, and so does 0 when it can't be
            // read. For example, an end of 1000 ms with a current time of 2000 ms lets the task
            // proceed; an end equal to now still counts as frozen.
            long freezingEnd = 0;
            if (frozen) {
                if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                    Log.e("SharedPreTools", "context is null or spName empty or spkey is empty");
                } else {
                    SharedPreferences triggerPrefs = ContextHelper.getTriggerPrefs(context, "freezing");
                    if (triggerPrefs != null) {
                        freezingEnd = triggerPrefs.getLong("freezing_period", 0L);
                    }
                }
                if (freezingEnd < System.currentTimeMillis()) {
                    frozen = false;
                }
            }
            if (frozen) {
                Log.w("AttributionKit-Trig", "registerTrigger failed. Please try later");
                return;
            }
            // Double-checked creation on the volatile field, so concurrent tasks share one
            // registrar and its cached TriggerApi.
            if (TriggerRegistrar.instance == null) {
                synchronized (TriggerRegistrar.class) {
                    if (TriggerRegistrar.instance == null) {
                        TriggerRegistrar.instance = new TriggerRegistrar();
                    }
                }
            }
            // Reading the bean again refreshes its fields once more. register throws
            // InvalidParameterException when no unpaused activity exists, and the catch below logs
            // it.
            TriggerRegistrar.instance.register(this.triggerInfo.getAdTriggerBean());
        } catch (Throwable e) {
            Log.e("AttributionKit-Trig", "registerTrigger failed. " + e.getMessage());
        }
    }
}
