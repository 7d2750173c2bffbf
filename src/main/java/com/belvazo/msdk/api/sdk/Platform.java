/*
 * Abstract channel platform that implements the shared, server-facing half of SQSdkInterface and
 * leaves channel init, login and payment to subclasses. The constructor only stores the context,
 * config and init listener and builds an MRequestManager; initSdk then calls initPlatform. Payment
 * goes through the sdk server first: pay sends an order request and, once the reply has state 1,
 * hands the server order id and payment data to payPlatform. Subclasses call loginSuccessCallBack
 * with the verify-token reply, which saves token and user to MultiSDKUtils preferences; later
 * orders read that token, so a pay before login sends an empty token.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.manager.AuthManager;
import com.sq.track.common.TrackTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道平台基类：sdk 服务端的下单、登录结果、角色信息等公共部分，渠道相关部分由子类实现
 */
public abstract class Platform implements SQSdkInterface {

    /**
     * The Activity the game passed to init; the Huawei platform casts it to Activity.
     */
    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    protected MRequestManager requestManager;
    /**
     * 下单时带给服务端的平台数据(json)，子类在 pay 前设置
     */
    protected String pdata = "";
    /**
     * 正在登录，子类在登录结束(成功或失败)时置回 false
     */
    protected boolean upingData25g = false;
    protected SQResultListener back2GameListener;
    /**
     * 悬浮窗切换账号回调，本渠道不会触发
     */
    protected SQResultListener switchAccountListener;

    /**
     * Only keeps what it is given; initPlatform runs later, from initSdk, once the subclass's own
     * fields are set up.
     */
    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
        this.requestManager = new MRequestManager(context);
    }

    @Override
    public void initSdk() {
        initPlatform();
    }

    /**
     * 平台初始化，结果回调 initListener
     */
    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    /**
     * 服务端下单成功后拉起平台支付
     *
     * @param moid 服务端订单号
     * @param data 服务端返回的支付数据(json)，带 productId 和 isSubscribe
     */
    protected abstract void payPlatform(Context context, String doid, String dpt, String dcn, String dsid,
                                        String dsname, String dext, String drid, String drname, int drlevel,
                                        float dmoney, int dradio, String moid, String data,
                                        SQResultListener payListener);

    @Override
    public void login(Context context, SQResultListener listener) {
        // Set before loginPlatform so the subclass already sees a login in progress, even if it
        // reports the result at once.
        upingData25g = true;
        loginPlatform(listener);
    }

    /**
     * Subclasses log in again after this; the flag marks that login as running.
     */
    @Override
    public void changeAccount(Context context, SQResultListener listener) {
        BaseBelvaZoCore.sendLog("切换账号");
        upingData25g = true;
    }

    /**
     * Ends the logged-in state here and on the track module; subclasses answer the listener.
     */
    @Override
    public void logout(Context context, SQResultListener listener) {
        BaseBelvaZoCore.sendLog("登出");
        // The token and user stay stored; only the logined flag is cleared here.
        MultiSDKUtils.setLogined(this.context, false);
        // The track module gets an empty field map for logout, unlike login, which sends the uid.
        TrackTool.getInstance().performFeature("logout", new HashMap<String, String>());
    }

    /**
     * 在 sdk 服务端下单，成功后交给 payPlatform
     */
    @Override
    public void pay(final Context context, final String doid, final String dpt, final String dcn, final String dsid,
                    final String dsname, final String dext, final String drid, final String drname,
                    final int drlevel, final float dmoney, final int dradio, final SQResultListener payListener) {
        // pdata is whatever the subclass last set; the empty default is still sent and signed.
        BaseBelvaZoCore.sendLog("下单 doid: " + doid + ", pdata: " + pdata);
        // The last argument shows the loading dialog, which needs the context given to
        // MRequestManager to be an Activity.
        requestManager.orderRequest(doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, pdata,
                new MRequestCallBack() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt gives 0 when state is missing or not a number and also
                            // accepts the string "1"; for {"state":0,"msg":"x"} the listener gets
                            // 203 and 下单失败：x.
                            if (json.optInt("state") == 1) {
                                // getJSONObject throws when data is missing or not an object,
                                // which ends in the 210 branch below.
                                JSONObject data = json.getJSONObject("data");
                                // data.data is itself a JSON string; it is handed on as it came,
                                // and the platform's pay reports 210 when it cannot parse it.
                                payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel,
                                        dmoney, dradio, data.optString("moid"), data.optString("data"), payListener);
                            } else {
                                // Code 203 covers both a refused order and a failed request below,
                                // so the game cannot tell them apart by code.
                                payListener.onFailture(203, "下单失败：" + json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            payListener.onFailture(210, "解析订单data出错:" + result);
                        }
                    }

                    @Override
                    public void onRequestError(String errorMsg) {
                        payListener.onFailture(203, "下单失败：" + errorMsg);
                    }
                }, true);
    }

    /**
     * 登录验证成功：保存 token 和用户，回调 token、userid、username、gid、pid
     *
     * @param token 服务端验证 token 的返回内容(json)
     */
    protected void loginSuccessCallBack(String token, SQResultListener listener) {
        try {
            // A reply without a data object throws and is reported as 203 with the raw reply;
            // missing fields inside data become empty strings.
            JSONObject data = new JSONObject(token).getJSONObject("data");
            String userToken = data.optString("token");
            String userid = data.optString("userid");
            String username = data.optString("username");
            // Everything is saved before the listener runs, so calls the game makes inside
            // onSuccess, such as pay, already find the token.
            MultiSDKUtils.setToken(context, userToken);
            MultiSDKUtils.setUserid(context, userid);
            MultiSDKUtils.setUsername(context, username);
            // scut is stored as the login code; a missing scut stores an empty string.
            MultiSDKUtils.setCodeOfLogin(context, data.optString("scut"));
            MultiSDKUtils.setLogined(context, true);

            HashMap<String, String> user = new HashMap<String, String>();
            user.put("uid", userid);
            TrackTool.getInstance().performFeature("login", user);

            Bundle bundle = new Bundle();
            bundle.putString("token", userToken);
            bundle.putString("userid", userid);
            bundle.putString("username", username);
            bundle.putString("gid", MultiSDKUtils.getGID(context));
            bundle.putString("pid", MultiSDKUtils.getPID(context));
            // The Huawei reporting below runs only after the game's listener returns.
            listener.onSuccess(bundle);

            // 华为账号登录后上报游戏开始并查询实名信息
            if (LoginPreferences.getInstance().isHuaweiLogined()) {
                AuthManager.getInstance(context).reportGameBegin();
                AuthManager.getInstance(context).checkAuthMessage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailture(203, "登录失败,解析登录数据出错：" + token);
        }
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfos) {
        BaseBelvaZoCore.sendLog("submitRoleInfo: " + roleInfos);
        // A role field missing from the map gives null, and putString with null removes the stored
        // value, so it reads back as an empty string.
        MultiSDKUtils.setServerid(context, roleInfos.get(BaseBelvaZoCore.INFO_SERVERID));
        MultiSDKUtils.setServerName(context, roleInfos.get(BaseBelvaZoCore.INFO_SERVERNAME));
        MultiSDKUtils.setRoleid(context, roleInfos.get(BaseBelvaZoCore.INFO_ROLEID));
        MultiSDKUtils.setRolename(context, roleInfos.get(BaseBelvaZoCore.INFO_ROLENAME));
    }

    @Override
    public void setSwitchAccountListener(SQResultListener listener) {
        this.switchAccountListener = listener;
    }

    @Override
    public void setBackToGameLoginListener(SQResultListener backLoginListener) {
        this.back2GameListener = backLoginListener;
    }

    /**
     * 回到前台：上报游戏开始(防沉迷)
     */
    @Override
    public void onResume() {
        // Runs on every resume, whether or not a user is logged in.
        AuthManager.getInstance(context).reportGameBegin();
    }

    /**
     * 进入后台：上报游戏结束(防沉迷)
     */
    @Override
    public void onPause() {
        // Runs on every pause, mirroring onResume.
        AuthManager.getInstance(context).reportGameEnd();
    }

    @Override
    public void onStop() {
        BaseBelvaZoCore.sendLog("onStop");
    }

    @Override
    public void onDestroy() {
        BaseBelvaZoCore.sendLog("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseBelvaZoCore.sendLog("onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseBelvaZoCore.sendLog("onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseBelvaZoCore.sendLog("onRequestPermissionsResult requestCode: " + requestCode);
    }

    /**
     * HashMap 转成 json 字符串
     */
    public static String mapToJson(HashMap<String, String> map) {
        // Builds a JSONObject from the map's entries and returns its compact text, so a map with
        // uid 7 becomes {"uid":"7"}.
        return new JSONObject(map).toString();
    }
}
