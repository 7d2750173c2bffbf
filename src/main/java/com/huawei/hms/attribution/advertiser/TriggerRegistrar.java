/*
 * Sends a trigger bean to the service. On first use it finds an unpaused activity through
 * reflection on the activity thread's private records, builds a TriggerApi from it, and caches it
 * in api for later calls. Before sending, the bean's destination id must equal the app ID the API
 * reports. The write's outcome is only logged, through the two listeners.
 */
package com.huawei.hms.attribution.advertiser;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class TriggerRegistrar {
    /**
     * RegisterTask creates this lazily with double-checked locking; volatile makes the published
     * instance visible to other threads.
     */
    public static volatile TriggerRegistrar instance;
    /**
     * Stays null until an unpaused activity is found; once set, it is reused along with the
     * activity it was built from.
     */
    public TriggerApi api;

    public static class FailureListener implements OnFailureListener {
        @Override // com.huawei.hmf.tasks.OnFailureListener
        public void onFailure(Exception e) {
            Log.e("AttributionKit-Trig", "Task registerTrigger failed." + e.getMessage());
        }
    }

    public static class SuccessListener implements OnSuccessListener {
        @Override // com.huawei.hmf.tasks.OnSuccessListener
        public void onSuccess(Object result) {
            Log.d("AttributionKit-Trig", "Task registerTrigger success." + ((String) result));
        }
    }

    public void register(AdTriggerBean adTriggerBean) {
        Activity activity;
        if (this.api == null) {
            // Finds the first activity that is not paused in ActivityThread's activity records.
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = ContextHelper.invokeStatic("android.app.ActivityThread", "currentActivityThread", null, new Object[0]);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                // The map values are per-activity records. The first one whose private paused flag
                // is false wins, in the map's iteration order; if none does, activity becomes
                // null.
                Iterator it = ((Map) activitiesField.get(activityThread)).values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object activityRecord = it.next();
                        Class<?> recordClass = activityRecord.getClass();
                        Field pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        if (!pausedField.getBoolean(activityRecord)) {
                            Field activityField = recordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            activity = (Activity) activityField.get(activityRecord);
                            break;
                        }
                    } else {
                        activity = null;
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.w("AttributionKit-Trig", "get context second error. " + e.getMessage());
                activity = null;
            }
            if (activity != null) {
                this.api = new TriggerApi(activity);
            } else {
                // With no unpaused activity this throws, and since api stays null, the search runs
                // again on the next call.
                throw new InvalidParameterException("Activity is null");
            }
        }
        // A destination id that differs from the API's app ID drops the trigger with only an error
        // log, and nothing is sent.
        if (!Objects.equals(adTriggerBean.getDestinationId(), this.api.getAppID())) {
            Log.e("AttributionKit-Trig", "PE-005|The triggerInfo.destinationId is not legal.");
            return;
        }
        String json = adTriggerBean.toJson().toString();
        // The call completes asynchronously. FailureListener logs exceptions such as the
        // ApiException from RegisterTriggerCall, and SuccessListener casts the result to String,
        // which matches the messages that call sets.
        this.api.doWrite(new RegisterTriggerCall("attribution.registerTriggerService", json)).addOnFailureListener(new FailureListener()).addOnSuccessListener(new SuccessListener());
    }
}
