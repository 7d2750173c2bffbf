/*
 * Puts the ThinkingAnalyticsSDK behind one singleton. init creates the SDK instance, registers
 * properties attached to each event, enables auto-tracking and replays events queued earlier.
 * track queues events while the instance is null; otherwise it sends them with their string
 * properties turned into a JSONObject. login, logout and the user-profile methods return early
 * until init has run. pid, gid, uid and isLogin are read by the property callback each time it
 * runs, so later changes show up on subsequent events.
 */
package com.sq.track.thinkdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.sq.track.Utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 数数上报工具类
 */

public class ThinkingDataManager {
    private static ThinkingDataManager thinkingDataManager = new ThinkingDataManager();
    /**
     * Static and null until init; track uses null to choose between queuing and sending.
     */
    private  static ThinkingAnalyticsSDK sdkInstance;
    /**
     * Events recorded before init, in arrival order; a repeated name is kept each time.
     */
    private final List<Map.Entry<String, Map<String, String>>> cache = new ArrayList<>();

    private String pid;
    private String gid;
    /**
     * uid is attached to events only while isLogin is true; logout clears the flag but leaves the
     * old uid in place.
     */
    private String uid;
    private boolean isLogin;

    private ThinkingDataManager() {

    }

    public static ThinkingDataManager getInstance() {
        return thinkingDataManager;
    }

    public void init(Context context, String appId, String serverUrl, String pid, String gid) {
        LogUtils.d("ThinkingDataManager ---> init pid: " + pid + " gid: " + gid);
        this.gid = gid;
        this.pid = pid;
        sdkInstance = ThinkingAnalyticsSDK.sharedInstance(context, appId, serverUrl);

        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        // 开启 App 安装事件自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        // 开启 App 启动事件自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        // 开启 App 退出（暂停）事件自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        // 开启 App 页面浏览公共属性自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        // 开启 App 控件点击公共属性自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        // 开启 App 崩溃自动追踪
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

        // The callback reads the fields when it runs rather than copying them now, so a later
        // login changes the uid sent with subsequent events.
        sdkInstance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                // 每个事件都附带的动态公共属性
                JSONObject dynamicSuperProperties = new JSONObject();
                try {
                    dynamicSuperProperties.put("gid", gid);
                    dynamicSuperProperties.put("pid", pid);
                    // Install time is read from PackageManager again on each call and formatted by
                    // stampToDate; it is an empty string if the package lookup fails.
                    dynamicSuperProperties.put("installtime", getInstalledTime(context));
                    dynamicSuperProperties.put("timestamp",System.currentTimeMillis() );
                    // Before login or after logout the uid property is still present, but its
                    // value is an empty string.
                    if (isLogin){
                        dynamicSuperProperties.put("uid",uid);
                    }else {
                        dynamicSuperProperties.put("uid","");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dynamicSuperProperties;
            }
        });
        sdkInstance.enableAutoTrack(eventTypeList);
        // Must follow the sdkInstance assignment: pushCacheEvents stops when the instance is null,
        // and track would otherwise requeue into the very list being iterated.
        pushCacheEvents();
        LogUtils.d("数数初始化成功");
    }

    public void track(String event, Map<String, String> value) {
        LogUtils.d("track ---> "+event);
        // Null or empty names are dropped before both queuing and sending.
        if (TextUtils.isEmpty(event))
            return;

        if (sdkInstance == null) {
            cacheEvent(event, value);
            return;
        }

        // A null map sends a bare event; a null map that was queued is replayed the same way.
        if (value == null) {
            sdkInstance.track(event);
            return;
        }

        for (Map.Entry<String, String> item : value.entrySet()) {
            LogUtils.d("key: " + item.getKey() + " value: " + item.getValue());
        }

        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> stringEntry : value.entrySet()) {
                // Entries with empty keys are skipped; a null value leaves the key out, because
                // JSONObject.put with null removes the name. For example, {"amount":"6", "":"x"}
                // is sent as {"amount":"6"}.
                if (TextUtils.isEmpty(stringEntry.getKey()))
                    continue;
                jsonObject.put(stringEntry.getKey(), stringEntry.getValue());
            }
            sdkInstance.track(event, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String uid) {
        LogUtils.d("ThinkingDataManager ---> login uid: " + uid);
        // Before init, or with an empty uid, the call is ignored and isLogin keeps its previous
        // value.
        if (sdkInstance == null || TextUtils.isEmpty(uid))
            return;
        isLogin=true;
        this.uid=uid;
        // The account id joins pid, gid and uid with underscores; pid "1", gid "1001" and uid "42"
        // give "1_1001_42".
        sdkInstance.login(pid + "_" + gid + "_" + uid);
    }

    public void logout() {
        LogUtils.d("ThinkingDataManager ---> logout");
        if (sdkInstance == null)
            return;
        sdkInstance.logout();
        isLogin=false;
    }

    public void userSet(String key, String value) {
        LogUtils.d("ThinkingDataManager ---> userSet");
        // Before init, or with an empty key, nothing is sent.
        if (sdkInstance == null || TextUtils.isEmpty(key))
            return;
        try {
            JSONObject properties = new JSONObject();
            properties.put(key, value);
            sdkInstance.user_set(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userSetOnce(Map<String, String> params) {
        if (sdkInstance == null || params == null)
            return;
        try {
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> stringEntry : params.entrySet()) {
                // Keys are not checked here; a null key makes put throw, and the catch drops the
                // whole batch.
                properties.put(stringEntry.getKey(), stringEntry.getValue());
                LogUtils.d("ThinkingDataManager ---> userSetOnce: " + stringEntry.getKey() + "__" + stringEntry.getValue());
            }
            sdkInstance.user_setOnce(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a four-string list under user_list. With pid "1", gid "1001" and event "vip", it
     * sends ["pid:1","gid:1001","installtime:<formatted time>","vip"].
     */
    public void userSetAppend(String event,Context context) {
        LogUtils.d("ThinkingDataManager ---> userSetAppend"+"event: "+event);
        if (sdkInstance == null)
            return;
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("pid:"+pid);
            jsonArray.put("gid:"+gid);
            jsonArray.put("installtime:"+getInstalledTime(context));
            jsonArray.put(event);
            JSONObject properties = new JSONObject();
            properties.put("user_list",jsonArray);
            sdkInstance.user_append(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the package's first install time formatted as "yyyy-MM-dd HH:mm:ss", or an empty
     * string when the package is not found.
     */
    private static String getInstalledTime(Context context) {
        long time = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            time = packageInfo.firstInstallTime;
            return ThinkingDataManager.stampToDate(time);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }

    private static String stampToDate(long s) {

        String res;
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }


    private void cacheEvent(String event, Map<String, String> value) {
        if (TextUtils.isEmpty(event))
            return;
        // The caller's map is held by reference, so changes made to it before init show up when
        // the event is replayed.
        cache.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(event, value));
    }

    /**
     * Replays cached events via track, which sees a non-null instance and sends them, in arrival
     * order.
     */
    private void pushCacheEvents() {
        // Reached only from init, after sdkInstance has been assigned.
        if (cache.isEmpty())
            return;
        if (sdkInstance == null)
            return;

        for (Map.Entry<String, Map<String, String>> entry : cache) {
            if (TextUtils.isEmpty(entry.getKey()))
                continue;
            // Each replay goes through track, so it is logged and converted exactly like a live
            // call.
            track(entry.getKey(), entry.getValue());
        }
        // Cleared only after every entry has been sent, so a second init finds nothing left to
        // replay.
        cache.clear();
    }

}
