/*
 * Sends the push token to the backend as a form POST. sendPushToken gets the pid, gid and user
 * token from MultiSDKUtils using the context stored by init, and adds the push token. It hands all
 * four to sendRequest, which logs the request and posts it with the caller's callback, so the
 * caller handles the response.
 */
package com.belvazo.msdk.api.sdk.push;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;

public class PushRequestManager {

    //上传push-token至后台
    public static final String SEND_PUSH_TOKEN = "https://m.api.example/sdk/pushSendToken/";

    private static Context mContext;

    private PushRequestManager() {
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 上传push token至后台
     */
    public static void sendPushToken(String pushToken, AjaxCallBack<Object> callBack) {
        String pid = MultiSDKUtils.getPID(mContext);
        String gid = MultiSDKUtils.getGID(mContext);
        String token = MultiSDKUtils.getToken(mContext);//用户的token
        AjaxParams params = new AjaxParams();
        params.put("pid", pid);
        params.put("gid", gid);
        params.put("token", token);
        params.put("push_token", pushToken);
        sendRequest(SEND_PUSH_TOKEN, params, callBack);
    }

    private static void sendRequest(String url, AjaxParams params, AjaxCallBack<Object> callBack) {

        // Logs the parameter names only, so neither token reaches the log.
        BelvaZoCore.sendLog("request: " + url + ", " + params.getParams().keySet());

        // A new FinalHttp is created for each request; the passed callback receives the success or
        // failure result.
        FinalHttp fh = new FinalHttp();
        fh.post(url, params, callBack);
    }

}
