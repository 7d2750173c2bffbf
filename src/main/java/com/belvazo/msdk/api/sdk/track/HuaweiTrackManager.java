/*
 * Wraps HMS Analytics event reporting and HMS advertiser conversion registration. initHiAnalytics
 * must run first: it reads the registration switch, ad-tech id and app id from manifest meta-data
 * into static fields, and creates the analytics instance that trackHuaweiEvent uses. When the
 * switch is on, setAdSource joins the conversion fields with U+2063 separators and signs the
 * string through getSign. It then registers an AdTriggerInfo carrying the same fields.
 */
package com.belvazo.msdk.api.sdk.track;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.attribution.advertiser.AdNetworkInfo;
import com.huawei.hms.attribution.advertiser.AdTriggerInfo;
import com.huawei.hms.attribution.advertiser.AdvertiserInstance;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.sdk.util.RSAUtil;
import com.belvazo.msdk.api.sdk.util.SignUtil;

import java.util.UUID;

/**
 *
 * 华为arpu 事件统计
 */

public class HuaweiTrackManager {

    private static HiAnalyticsInstance hiAnalyticsInstance;
    /**
     * Defaults to false, so setAdSource does nothing until the meta-data enables it.
     */
    private static boolean isRegisterTrigger;

    private static String sAdTechId = "";
    private static String appid = "";

    public static void initHiAnalytics(Context context, boolean showLog) {
        if (showLog) {
            HiAnalyticsTools.enableLog();
            BaseBelvaZoCore.sendLog("HiAnalyticsTools.enableLog \u6253\u5f00");
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all; the defaults then hold.
            Bundle metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
            isRegisterTrigger = metaData.getBoolean("isRegisterTrigger", false);
            sAdTechId = metaData.getString("adTechId", "");
            appid = metaData.getString("com.huawei.hms.client.appid", "YOUR_HUAWEI_APP_ID");
            BaseBelvaZoCore.sendLog("\u8bfb\u53d6\u5230 isRegisterTrigger \u914d\u7f6e " + isRegisterTrigger);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the static fields keep their previous values, and the
            // analytics instance below is still created.
            BaseBelvaZoCore.sendLog("\u8bfb\u53d6\u5230 isRegisterTrigger \u914d\u7f6e\u51fa\u9519\uff01");
            e.printStackTrace();
        }
        hiAnalyticsInstance = HiAnalytics.getInstance(context);
    }

    public static void trackHuaweiEvent(String eventName, Bundle bundle) {
        // hiAnalyticsInstance stays null until initHiAnalytics has run, so calling this earlier
        // throws a NullPointerException.
        hiAnalyticsInstance.onEvent(eventName, bundle);
    }

    /**
     * 注册华为转化
     * @param transID 转化数据
     */
    public static void setAdSource(int transID) {
        if (!isRegisterTrigger) {
            return;
        }

        try {
            String adTechId = sAdTechId;
            String key = "YOUR_AD_NETWORK_ID";
            // This local shadows the static field of the same name, so the class-qualified read is
            // needed.
            String appid = HuaweiTrackManager.appid;
            // The network id in the signed string is the key, a U+2063 separator and the network
            // number 1, which matches the AdNetworkInfo built next.
            String adNetworkId = key + '\u2063' + 1;
            AdNetworkInfo adNetworkInfo = new AdNetworkInfo(key, 1);
            // Removing the four dashes from a random UUID gives a 32-character hex nonce.
            String nonce = UUID.randomUUID().toString().replaceAll("-", "");
            long timestamp = System.currentTimeMillis();

            // 各字段以 U+2063 分隔后签名
            StringBuilder sb = new StringBuilder();
            // The fields are signed in this order, and the trigger below must carry the same nonce
            // and timestamp. Example: adTechId "a", appid "b" and transID 7 give a, b, 7, key, 1,
            // nonce, timestamp, with U+2063 between each pair.
            sb.append(adTechId).append('\u2063').append(appid).append('\u2063').append(transID).append('\u2063')
                    .append(adNetworkId).append('\u2063').append(nonce).append('\u2063').append(timestamp);
            String signature = sb.toString();
            signature = getSign(signature);

            AdTriggerInfo triggerInfo = new AdTriggerInfo.Builder()
                    .setAdTechId(adTechId)//advertiser_id
                    .setDestinationId(appid)//华为申请的id
                    .setTriggerData(transID)
                    .setAdNetworkInfo(new AdNetworkInfo[] { adNetworkInfo })//AdNetworkInfo 数组
                    .setNonce(nonce)//随机唯一标识
                    .setTimestamp(timestamp)//毫秒级时间戳
                    .setSignature(signature)// 注册时传入的签名
                    .setDeduplicationId("")
                    .build();
            // Any exception from signing, building or registering the trigger is caught below and
            // only logged.
            AdvertiserInstance.registerTrigger(triggerInfo);
        } catch (Exception e) {
            BaseBelvaZoCore.sendLog("\u6ce8\u518c\u8f6c\u5316\u5931\u8d25");
            e.printStackTrace();
        }
    }

    /**
     * 对待签名字符串做RSA签名，Android 6.0及以下返回空串
     */
    private static String getSign(String unsignstr) {
        // SDK_INT above M means API 24 or newer. On older devices the trigger is still registered,
        // but with an empty signature.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return SignUtil.newSign(unsignstr, RSAUtil.PRIVATE_KEY_TRIGGER);
        }
        return "";
    }
}
