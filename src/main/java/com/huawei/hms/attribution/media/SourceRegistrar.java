/*
 * Sends a completed ad source to the registration service. register lazily builds a RegisterApi
 * from the app's currently resumed Activity and rejects sources whose id differs from that API's
 * app id. Otherwise it writes a RegisterApiCall, whose result reaches only the two logging
 * listeners. RegisterTask keeps one shared instance, and this class never resets api, so the
 * Activity found on the first successful lookup backs every later request.
 */
package com.huawei.hms.attribution.media;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class SourceRegistrar {
    public static volatile SourceRegistrar instance;
    public RegisterApi api;

    public static class FailureLogger implements OnFailureListener {
        @Override // com.huawei.hmf.tasks.OnFailureListener
        public void onFailure(Exception e) {
            Log.e("AttributionKit-Sour", "Task registerSource failed." + e.getMessage());
        }
    }

    public static class SuccessLogger implements OnSuccessListener<String> {
        @Override
        public void onSuccess(String result) {
            Log.d("AttributionKit-Sour", "Task registerSource success." + result);
        }
    }

    public void register(AdSourceBean adSourceBean) {
        if (this.api == null) {
            // find the first resumed activity through ActivityThread.mActivities
            Activity activity = null;
            try {
                Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
                Object currentActivityThread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
                Field mActivitiesField = activityThreadClazz.getDeclaredField("mActivities");
                mActivitiesField.setAccessible(true);
                Map<Object, Object> mActivities = (Map) mActivitiesField.get(currentActivityThread);
                Iterator<Object> it = mActivities.values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object activityRecord = it.next();
                        Class<?> activityRecordClass = activityRecord.getClass();
                        // An activity record counts as resumed when its private paused field is
                        // false. Iteration stops at the first such record, so when several
                        // activities are unpaused, the map's iteration order decides which one is
                        // used.
                        Field pausedField = activityRecordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        if (!pausedField.getBoolean(activityRecord)) {
                            Field activityField = activityRecordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            activity = (Activity) activityField.get(activityRecord);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                // Any reflection failure leaves activity null, which leads to the exception below
                // rather than a retry.
                Log.w("AttributionKit-Sour", "get context second error. " + e.getMessage());
            }
            if (activity != null) {
                this.api = new RegisterApi(activity);
            } else {
                // Propagates to RegisterTask, which logs it. api stays null, so the next register
                // call repeats the lookup.
                throw new InvalidParameterException("Activity is null");
            }
        }
        // Objects.equals treats two nulls as equal, but SourceValidator has already rejected an
        // empty source id. On a mismatch nothing is sent.
        if (!Objects.equals(adSourceBean.getSourceId(), this.api.getAppID())) {
            StringBuilder message = new StringBuilder();
            message.append("PE-005|The adSourceInfo.SourceId is not legal. id=");
            message.append(this.api.getAppID());
            Log.e("AttributionKit-Sour", message.toString());
            return;
        }
        // The JSON is rebuilt from the bean here, after AdSourceInfo has filled in the package and
        // version fields. The listeners only log, so callers of registerSource get no result back.
        this.api.doWrite(new RegisterApiCall("attribution.registerSourceService", adSourceBean.toJson().toString())).addOnFailureListener(new FailureLogger()).addOnSuccessListener(new SuccessLogger());
    }
}
