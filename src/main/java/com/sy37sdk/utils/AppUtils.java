/*
 * Builds SDK web page addresses that carry game, channel, device, user, version and time query
 * parameters, and opens an address in whichever activity handles ACTION_VIEW.
 */
package com.sy37sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.api.MultiSDKUtils;

/**
 * sdk 网页相关工具
 */
public class AppUtils {

    /**
     * 给 sdk 网页地址加上游戏与用户参数，例如 https://host/page?gid=1&pid=2&...
     */
    public static String constructWebUrlParam(Context context, String url) {
        // An empty address stays empty, so the dialogs still see that no page was given.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        AjaxParams params = new AjaxParams();
        params.put("gid", MultiSDKUtils.getGID(context));
        params.put("pid", MultiSDKUtils.getPID(context));
        params.put("refer", MultiSDKUtils.getRefer(context));
        params.put("dev", MultiSDKUtils.getDevID(context));
        params.put("token", MultiSDKUtils.getToken(context));
        params.put("uname", MultiSDKUtils.getUsername(context));
        params.put("version", MultiSDKUtils.getVersionName(context));
        // Whole seconds since the epoch, e.g. 12345678 ms becomes "12345".
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        // Joins with & when the address already has a query, e.g. page?a=1 becomes
        // page?a=1&gid=..., and otherwise starts the query with ?.
        return url + (url.contains("?") ? "&" : "?") + params.toString();
    }

    /**
     * 用系统浏览器打开网页
     */
    public static void toSdkUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
