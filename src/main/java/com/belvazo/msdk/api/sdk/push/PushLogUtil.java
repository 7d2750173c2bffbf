package com.belvazo.msdk.api.sdk.push;

import com.belvazo.msdk.BelvaZoCore;

/**
 * 推送日志工具
 */

public class PushLogUtil {

    private static final String LOG_HEAD = "\u63a8\u9001--\u300b";

    /**
     * Every push log line goes through BelvaZoCore.sendLog with a fixed prefix, so push entries can
     * be filtered.
     */
    public static void sendLog(String content){
        BelvaZoCore.sendLog( LOG_HEAD + content);
    }

}
