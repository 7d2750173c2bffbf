/*
 * A thin pass-through to MultiSDKUtils for the current user's id and name, used by tracking.
 */
package com.belvazo.data.track;

import android.content.Context;

import com.belvazo.msdk.api.MultiSDKUtils;

/**
 * 埋点用的当前用户信息，未登录时为空串
 */
public class SqTrackUtil {

    public static String getUserid(Context context) {
        return MultiSDKUtils.getUserid(context);
    }

    public static String getUsername(Context context) {
        return MultiSDKUtils.getUsername(context);
    }
}
