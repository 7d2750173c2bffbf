// Small working replacement of ThinkingData's Android SDK (not the real SDK): builds each record
// (#type, #event_name, #time, #distinct_id/#account_id, properties with the dynamic super
// properties merged) and posts it as JSON to the serverUrl given to sharedInstance, through the
// project's own FinalHttp.
package cn.thinkingdata.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalytics";

    private static final String SP_NAME = "thinkingdata_";
    private static final String KEY_DISTINCT_ID = "distinct_id";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_INSTALLED = "app_installed";

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<String, ThinkingAnalyticsSDK>();

    private static final FinalHttp http = new FinalHttp();

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_INSTALL, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private final Context context;
    private final String appId;
    private final String serverUrl;
    private final SharedPreferences sp;
    private DynamicSuperPropertiesTracker dynamicTracker;
    private boolean autoTrackRegistered;

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
        this.sp = context.getSharedPreferences(SP_NAME + appId, Context.MODE_PRIVATE);
        if (sp.getString(KEY_DISTINCT_ID, null) == null) {
            // 访客 id：每次安装一个
            sp.edit().putString(KEY_DISTINCT_ID, UUID.randomUUID().toString()).apply();
        }
    }

    /**
     * One instance per appId in this application.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        Context app = context.getApplicationContext();
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null || instance.context != app) {
            instance = new ThinkingAnalyticsSDK(app, appId, serverUrl);
            instances.put(appId, instance);
        }
        return instance;
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        this.dynamicTracker = tracker;
    }

    /**
     * APP_INSTALL (ta_app_install, once per install), APP_START (ta_app_start) and APP_END
     * (ta_app_end with #duration) follow the app into and out of the foreground, APP_VIEW_SCREEN
     * (ta_app_view) each shown activity. APP_CLICK and APP_CRASH are accepted and not tracked here.
     */
    public void enableAutoTrack(final List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !sp.getBoolean(KEY_INSTALLED, false)) {
            sp.edit().putBoolean(KEY_INSTALLED, true).apply();
            track("ta_app_install");
        }
        if (autoTrackRegistered) {
            return;
        }
        autoTrackRegistered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int startedCount;
            private long startTime;

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0) {
                    startTime = System.currentTimeMillis();
                    if (types.contains(AutoTrackEventType.APP_START)) {
                        track("ta_app_start");
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (types.contains(AutoTrackEventType.APP_VIEW_SCREEN)) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("#screen_name", activity.getClass().getName());
                        properties.put("#title", String.valueOf(activity.getTitle()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    track("ta_app_view", properties);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0 && --startedCount == 0 && types.contains(AutoTrackEventType.APP_END)) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("#duration", (System.currentTimeMillis() - startTime) / 1000.0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    track("ta_app_end", properties);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /**
     * Event properties win over dynamic super properties of the same name.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        try {
            if (dynamicTracker != null) {
                putAll(merged, dynamicTracker.getDynamicSuperProperties());
            }
            putAll(merged, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send("track", eventName, merged);
    }

    public void login(String accountId) {
        sp.edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    public void logout() {
        sp.edit().remove(KEY_ACCOUNT_ID).apply();
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        send("user_setOnce", null, properties);
    }

    public void user_append(JSONObject properties) {
        send("user_append", null, properties);
    }

    private static void putAll(JSONObject target, JSONObject source) throws JSONException {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    private void send(String type, String eventName, JSONObject properties) {
        final JSONObject body = new JSONObject();
        try {
            JSONObject record = new JSONObject();
            record.put("#type", type);
            if (eventName != null) {
                record.put("#event_name", eventName);
            }
            record.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date()));
            record.put("#uuid", UUID.randomUUID().toString());
            record.put("#distinct_id", sp.getString(KEY_DISTINCT_ID, ""));
            String accountId = sp.getString(KEY_ACCOUNT_ID, null);
            if (accountId != null) {
                record.put("#account_id", accountId);
            }
            record.put("properties", properties == null ? new JSONObject() : properties);
            body.put("#app_id", appId);
            body.put("data", new JSONArray().put(record));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The project's own http helper sends it off the main thread; the answer is only logged.
        http.post(serverUrl, body.toString(), "application/json; charset=UTF-8", new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "sent " + body + " -> " + result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.w(TAG, "send failed " + errorNo + ": " + body + " " + strMsg);
            }
        });
    }
}
