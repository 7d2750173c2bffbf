/*
 * Reacts to the system shutdown broadcast by writing one line through BaseBelvaZoCore.sendLog; any
 * other action is ignored.
 */
package com.belvazo.msdk.api.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvazo.msdk.BaseBelvaZoCore;

/**
 * 关机事件广播接收
 *
 */
public class ShutdownBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ShutdownBroadcastReceiver";

    /**
     * 关机事件 action
     */
    private static final String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ACTION_SHUTDOWN)) {
            BaseBelvaZoCore.sendLog( "\u5173\u673a\u56de\u8c03\uff0c\u5047\u5982\u8fdb\u7a0b\u5b58\u5728\u5c31\u4e0a\u62a5\u9000\u51fa\u4e8b\u4ef6" );

        }
    }
}
