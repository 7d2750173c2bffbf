package com.belvazo.msdk.api.sdk.push;

import com.huawei.hms.push.HmsMessageService;

/**
 * 接收华为推送下发的 token
 */
public class PushService extends HmsMessageService {

    /**
     * The new token is stored and marked refreshed, so PushManager uploads it after the next
     * login check.
     */
    @Override
    public void onNewToken(String token) {
        PushLogUtil.sendLog("onNewToken");
        // Each new token overwrites the stored one. The token is stored before the refresh flag is
        // set.
        PushPrefrences.getInstance().setPushToken(token);
        PushPrefrences.getInstance().setPushTokenRefresh(true);
    }
}
