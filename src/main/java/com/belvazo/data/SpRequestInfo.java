/*
 * Stores a fresh random UUID as the request live id in the shared preferences on each call,
 * replacing the previous one.
 */
package com.belvazo.data;

import android.content.Context;

import com.belvazo.common.util.SpUtils;

import java.util.UUID;

/**
 * 请求信息：每次进程启动生成新的 live id，供请求携带
 */
public class SpRequestInfo {

    private static final String SP_KEY_REQUEST_LIVE_ID = "sp_key_request_live_id";

    public static void setRequestLiveId(Context context) {
        SpUtils.get(context).put(SP_KEY_REQUEST_LIVE_ID, UUID.randomUUID().toString());
    }
}
