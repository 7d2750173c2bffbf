/*
 * Decides when the device's push token must be reported to the backend, and sends it. init stores
 * the context and turns on HMS messaging auto-init. needUploadPushToken compares the logged-in
 * user's token, and the stored push token, against what PushPrefrences last recorded.
 * refreshedTokenToServer posts the stored push token through PushRequestManager. A successful
 * upload writes the current user token and a cleared refresh flag back to PushPrefrences, which
 * makes the next check return false. Every static method reads mContext, so init must run first.
 */
package com.belvazo.msdk.api.sdk.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessaging;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.msdk.api.MultiSDKUtils;

import org.json.JSONObject;

public class PushManager {

    private static PushManager instance;

    private static final String TAG = "PushManager";

    private static Context mContext;

    private PushManager() {
    }

    public static void init(Context context) {
        mContext = context;

        setAutoInitEnabled(true);
    }

    public static PushManager getInstance() {

        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }


    /**
     * 设置自动初始化开关
     *
     * @param value 是否自动打开
     */
    public static void setAutoInitEnabled(boolean value) {
        HmsMessaging.getInstance(mContext).setAutoInitEnabled(value);
        Log.i(TAG, "\u8bbe\u7f6e\u63a8\u9001\u6d88\u606f\u81ea\u52a8\u521d\u59cb\u5316\uff1a" + value);
    }

    /**
     * 检查是否要上传pushtoken到后台
     */
    public static boolean needUploadPushToken() {
        PushLogUtil.sendLog("\u68c0\u67e5\u662f\u5426\u9700\u8981\u4e0a\u62a5pushtoken\u81f3\u540e\u53f0");
        // Upload is needed only when a user is logged in and a push token is stored. It is then
        // needed when the user token differs from the one saved after the last successful upload,
        // or when the refresh flag is set. Example: user token "u2", stored utoken "u1" and flag
        // false give tokenChanged true, so the result is true. With stored utoken "u2" and flag
        // false the result is false.
        boolean tokenChanged = false;
        String token = MultiSDKUtils.getToken(mContext);
        PushLogUtil.sendLog("utoken;"+(TextUtils.isEmpty(token) ? "" : "***"));
        // With no logged-in user there is no one to link the push token to, so the check stops
        // before looking at the push token.
        if(TextUtils.isEmpty(token)) {//用户没有登录
            PushLogUtil.sendLog("\u7528\u6237token\u4e3a\u7a7a");
            return false;
        }else{
            PushLogUtil.sendLog("\u672c\u5730\u7684utoken;"+(TextUtils.isEmpty(PushPrefrences.getInstance().getUToken()) ? "" : "***"));
            if(!token.equals(PushPrefrences.getInstance().getUToken())){
                PushLogUtil.sendLog("\u7528\u6237token\u5df2\u66f4\u65b0");
                //用户token已更新
                tokenChanged = true;
            }
        }
        boolean pushTokenRefresh = false;
        // Without a stored push token there is nothing to send, even if the user token changed.
        if(TextUtils.isEmpty(PushPrefrences.getInstance().getPushToken())){//本地pushToken为空
            PushLogUtil.sendLog("pushToken\u4e3a\u7a7a");
            return false;
        }else{
            pushTokenRefresh = PushPrefrences.getInstance().getPushTokenRefresh();
            PushLogUtil.sendLog("pushTokenRefresh;"+pushTokenRefresh);
            if(pushTokenRefresh){
                PushLogUtil.sendLog("pushToken\u5df2\u66f4\u65b0");
            }
        }

        if(tokenChanged || pushTokenRefresh){
            return true;
        }

        return false;
    }

    /**
     * 刷新后的token上传至后台
     */
    public static void refreshedTokenToServer() {
        String pushToken = PushPrefrences.getInstance().getPushToken();
        PushLogUtil.sendLog("\u5c06token\u4e0a\u4f20\u81f3\u670d\u52a1\u5668");
        PushRequestManager.sendPushToken(pushToken, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The response is expected to be a JSON string. A non-String body or malformed
                // JSON lands in the catch and leaves the stored state untouched, so the next check
                // still reports an upload as needed.
                try {
                    String response = (String) o;
                    PushLogUtil.sendLog("\u4e0a\u4f20push\u81f3\u670d\u52a1\u5668response -> " + response);
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when "state" is absent, which is treated like any other
                    // failed upload.
                    int state = json.optInt("state");
                    if (state == 1) {//当且仅当上传push成功时，才将pushtoken刷新状态置为false
                        PushPrefrences.getInstance().setPushTokenRefresh(false);
                        // Storing the user token that was current at upload time is what lets
                        // needUploadPushToken see no change at the next check.
                        PushPrefrences.getInstance().setUToken(MultiSDKUtils.getToken(mContext));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PushLogUtil.sendLog("\u4e0a\u4f20push\u81f3\u670d\u52a1\u5668\u5931\u8d25:");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Nothing is reset on failure, so the flag and the stored user token trigger the
                // upload again at the next check.
                PushLogUtil.sendLog("\u4e0a\u4f20push\u81f3\u670d\u52a1\u5668\u5931\u8d25:" + strMsg);
            }
        });
    }

}
