package com.sy37.huawei;

import android.app.Application;

import com.belvazo.msdk.api.sdk.push.PushPrefrences;
import com.belvazo.msdk.api.sdk.push.PushRequestManager;

/**
 * 华为渠道 Application：准备推送的本地存储与请求
 */
public class HmsApplication extends Application {

    @Override
    public void onCreate() {
        // super.onCreate runs first, so the Application is set up before the push stores are
        // opened.
        super.onCreate();
        // PushPrefrences must be ready before PushService or PushManager first read it.
        PushPrefrences.init(getApplicationContext());
        PushRequestManager.init(getApplicationContext());
    }
}
