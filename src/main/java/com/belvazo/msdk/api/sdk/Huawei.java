/*
 * Adapts the shared Platform flow to Huawei Mobile Services. initPlatform first runs initConfig,
 * which sets up push, the HMS API client, analytics, the update check, the account, payment and
 * AAID helpers and the game-trial hook, and then runs the JOS apps init; the outcome of that init
 * reaches initListener at most once, guarded by isFirstInitReturn. Login and pay go to
 * AccountManager and PayManager; pay first requires a Huawei-bound account and, for subscription
 * items, an accepted protocol dialog. The Huawei login and payment activities report back through
 * onActivityResult, which routes by request code using the listener kept in mPayListener. The
 * hasInit flag gates the float window that resume shows and pause hides.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.ShowFloatWindowResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.common.util.SpUtils;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.dialog.ProtocolDialog;
import com.belvazo.msdk.api.sdk.account.listener.AccountListener;
import com.belvazo.msdk.api.sdk.account.manager.AccountManager;
import com.belvazo.msdk.api.sdk.account.manager.AuthManager;
import com.belvazo.msdk.api.sdk.payment.IapRequestHelper;
import com.belvazo.msdk.api.sdk.payment.PayManager;
import com.belvazo.msdk.api.sdk.push.PushManager;
import com.belvazo.msdk.api.sdk.track.ChannelTrackManager;
import com.belvazo.msdk.api.sdk.track.HuaweiTrackManager;
import com.sy37sdk.utils.LogUtil;
import com.sy37sdk.utils.Util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Huawei extends Platform implements AuthManager.Back2GameCallBack {


    /**
     * Endpoint called by getReferrerResult with a signed GET request, whose JSON reply may replace
     * the stored refer value.
     */
    private static final String REQUEST_URL = "https://vt.api.example/api/getReferByChannel";
    /**
     * Content provider read by getReferrer; the package name is passed as the only selection
     * argument and the first column of the first row is taken as the referrer.
     */
    private static final String REFERRER_PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Becomes true only in the JOS init success callback, so showFloatWindow and hideFloatWindow
     * do nothing for resume or pause events that arrive before init succeeds.
     */
    private boolean hasInit = false;
    private String huaweiSDKVersion = "3.0.0.301";

    /**
     * Built once by initHuaweiApiClient and reused; connect runs on every call of that method, and
     * onDestroy disconnects it.
     */
    private HuaweiApiClient apiClient;
    /**
     * Created lazily by showLoading and reused afterwards; dismissed by hideLoading when init
     * finishes either way, and by onResume if it is still showing.
     */
    private ProgressDialog loadingDialog;
    // 初始化结果只回调一次
    private boolean isFirstInitReturn = true;
    /**
     * The context given here is later cast to Activity for the API client, IAP helper, JOS client,
     * float window and exit handling, so it must be an Activity or those casts throw
     * ClassCastException.
     */
    public Huawei(Context context, InitBean init, SQResultListener initListener) {
        super(context, init, initListener);
    }

    @Override
    protected void initPlatform() {
        // initConfig runs before init so the API client, trackers and managers already exist when
        // the JOS init callback fires and shows the float window.
        initConfig();
        init();
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while init is pending; the
     * message is set again on every call.
     */
    private void showLoading(){
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context, 0);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        loadingDialog.setMessage("正在加载中...");
    }

    /**
     * Does nothing when showLoading has never created the dialog.
     */
    private void hideLoading(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * IapRequestHelper gets the context cast to Activity, and the last step registers this object
     * with AuthManager so that AuthManager can later call back2game.
     */
    private void initConfig(){
        PushManager.init(context);
        initHuaweiApiClient();
        // Analytics runs in debug mode only when init.debug equals 1; any other value turns it
        // off.
        HuaweiTrackManager.initHiAnalytics(context, init.debug == 1);//初始化华为统计
        checkUpdate();
        ChannelTrackManager.init(requestManager);
        AccountManager.init(context);
        PayManager.init(context);
        IapRequestHelper.init((Activity) context);
        initAAID();
        setGameTrialListener();
        AuthManager.getInstance(context).setBack2GameCallBack(this);
    }

    /**
     * Only when the stored refer equals the literal shown is the market provider queried; a
     * returned referrer is sent on to getReferrerResult, a null one is only logged, and any other
     * stored refer is kept as is.
     */
    private void getReferrer()  {
        //直接从华为市场获取渠道号
        if(MultiSDKUtils.getRefer(context).equals("sy00000_1")) {
            BaseBelvaZoCore.sendLog("--获取渠道号上传后台获得 refer 并 写入 sp 中--");
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse(REFERRER_PROVIDER_URI);
            Cursor cursor = null;
            String referrer = null;
            try {
                // Projection, selection and sort order are null; the package name is the single
                // selection argument.
                cursor = contentResolver.query(uri, null, null, new String[] {context.getPackageName()}, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Reads column 0 of the first row; the result of moveToFirst is not consulted.
                    referrer = cursor.getString(0);
                    BaseBelvaZoCore.sendLog("packageName=" + context.getPackageName());
                    BaseBelvaZoCore.sendLog("referrer=" + referrer);
                } else {
                    BaseBelvaZoCore.sendLog("referrer is null");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (referrer == null) {
                BaseBelvaZoCore.sendLog("渠道号返回为空 ，初始化成功！！");
            } else {
                getReferrerResult(referrer);
            }
        }else{
            BaseBelvaZoCore.sendLog("refer: "+MultiSDKUtils.getRefer(context)+"初始化成功！");
        }
    }

    /**
     * Signs the referrer together with gid, pid and the current time, then sends the same four
     * fields plus the signature as GET parameters. A network failure or any exception while
     * building the request is only logged, so the caller's flow goes on.
     */
    private void getReferrerResult(String ref){
        try{
            AjaxParams ajaxParams = new AjaxParams();
            // Time in whole seconds as a string; for example 12345 ms gives "12".
            String time = System.currentTimeMillis()/1000+"";
            // Fields are joined with no separator in the order adid, gid, pid, time, then the
            // constant suffix; with ref "abc", gid "1", pid "2" and time "12" the string begins
            // "adid=abcgid=1pid=2time=12".
            String signStr = "adid=" + ref +
                    "gid=" + MultiSDKUtils.getGID(context) +
                    "pid=" +  MultiSDKUtils.getPID(context) +
                    "time=" + time +
                    ">SIGN_KEY_PLACEHOLDER";
            // The MD5 of that string is sent as the sign parameter next to the plain fields.
            String sign = Util.Md5(signStr);
            BaseBelvaZoCore.sendLog("huawei after signed: "+sign);
            ajaxParams.put("adid", ref);
            ajaxParams.put("gid", MultiSDKUtils.getGID(context));
            ajaxParams.put("pid", MultiSDKUtils.getPID(context));
            ajaxParams.put("time", time);
            ajaxParams.put("sign", sign);
            BaseBelvaZoCore.sendLog("request: > "+REQUEST_URL+"\n    "+ajaxParams.toString());
            new FinalHttp().get(REQUEST_URL, ajaxParams, new AjaxCallBack<Object>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    BaseBelvaZoCore.sendLog("网络请求失败，但继续走流程，初始化成功");
                }
                @Override
                public void onSuccess(Object obj) {
                    // The response object is cast to String before parsing.
                    String response = (String) obj;
                    BaseBelvaZoCore.sendLog("response: > "+REQUEST_URL+"\n   "+ Util.encodingtoStr(response));
                    try {
                        JSONObject jsobj = new JSONObject(response);
                        String oldRefer = MultiSDKUtils.getRefer(context);
                        BaseBelvaZoCore.sendLog("当前refer=" + MultiSDKUtils.getRefer(context));
                        BaseBelvaZoCore.sendLog("修改 refer --");
                        // refer is replaced by data.REFER; if REFER is absent optString returns
                        // the old refer so nothing changes, and if data is absent getJSONObject
                        // throws JSONException, which is caught and the refer is left as it was.
                        MultiSDKUtils.setRefer(context,jsobj.getJSONObject("data").optString("REFER", oldRefer));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logged after both the success and the parse-failure paths, so it shows the
                    // refer that is actually in effect.
                    BaseBelvaZoCore.sendLog("当前refer=" + MultiSDKUtils.getRefer(context));
                }
            });
        }catch (Exception e){
            BaseBelvaZoCore.sendLog("上传渠道信息失败，但继续走流程，初始化成功");
            e.printStackTrace();
        }
    }

    /**
     * 获取当前用户的AAID。
     */
    private static final String TAG = "AAID";
    /**
     * Requests the AAID asynchronously; success and failure are only written to the log and the id
     * is not stored anywhere.
     */
    private void initAAID(){
        HmsInstanceId inst = HmsInstanceId.getInstance(context);
        inst.getId();
        inst.getAAID().addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                String aaid = aaidResult.getId();
                Log.d(TAG, "getAAID success:" + aaid);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "getAAID failure:" + e);
            }
        });
    }

    /**
     * Builds the client with the game API once; the connection callbacks only log. The connect
     * call on the last line uses the context as the Activity.
     */
    private void initHuaweiApiClient(){
        if (apiClient == null) {
            apiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiGame.GAME_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            // Connecting to HUAWEI APIs is successfully.
                            BaseBelvaZoCore.sendLog("HuaweiApiClient onConnected");
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            // Connection to HUAWEI APIs is suspended.
                            BaseBelvaZoCore.sendLog("HuaweiApiClient onConnectionSuspended code-->" + cause);
                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // Failed to connect to HUAWEI APIs.
                            BaseBelvaZoCore.sendLog("HuaweiApiClient onConnectionFailed message-->" + connectionResult.getErrorMessage());
                        }
                    }).build();

        }
        apiClient.connect((Activity) context);
    }

    /**
     * Set through setBackToGameLoginListener and given an empty Bundle when login or bind-for-pay
     * fails with BACK_TO_GAME_CODE; while it is null that failure is reported to nobody.
     */
    private SQResultListener backListener;

    @Override
    protected void loginPlatform(SQResultListener loginListener) {
        login(loginListener);
    }

    /**
     * On success with a non-null bundle the token goes to loginSuccessCallBack, the push token is
     * refreshed if needed, a sign-in event is tracked, and purchases are fetched for
     * Huawei-account logins. A null bundle produces no callback at all.
     */
    private void login(SQResultListener loginListener) {
        AccountManager.getInstance().login(new AccountListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null){
                    String token = bundle.getString("token");
                    BaseBelvaZoCore.sendLog("登录成功+" + token);
                    // upingData25g is cleared on both the success and the failure path, so it is
                    // false after any login result.
                    upingData25g = false;
                    // Without a listener the token is only logged, but the push, tracking and
                    // purchase steps below still run.
                    if (loginListener == null) {
                        BaseBelvaZoCore.sendLog("loginListener is null");
                    } else {
                        BaseBelvaZoCore.sendLog("验证token返回："+token);
                        loginSuccessCallBack(token, loginListener);
                    }
                    if (PushManager.needUploadPushToken()){
                        PushManager.refreshedTokenToServer();
                    }
                    // The event carries the channel taken from the PID and the local time in
                    // yyyy-MM-dd HH:mm:ss, using the device's default time zone.
                    Bundle event = new Bundle(); // 事件附加属性
                    event.putString("$Channel", MultiSDKUtils.getPID(context));
                    long timeStamp = System.currentTimeMillis();
                    Date date = new Date(timeStamp);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    event.putString("$OccurredDate", sdf.format(date));
                    HuaweiTrackManager.trackHuaweiEvent("$SignIn", event);
                    // getInt returns 0 when login_type is absent, so the purchase query then runs
                    // only if LOGINT_HUAWEI is 0.
                    int loginType = bundle.getInt("login_type");
                    if (loginType == LoginPreferences.LOGINT_HUAWEI){
                        PayManager.getInstance().getPurchases();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                upingData25g = false;
                BaseBelvaZoCore.sendLog("登录失败");
                // BACK_TO_GAME_CODE is not treated as a login failure: loginListener is not told,
                // and backListener gets a success callback instead.
                if (code == AccountManager.BACK_TO_GAME_CODE){//防沉迷绑定失败
                    BaseBelvaZoCore.sendLog("防沉迷绑定失败，onLoginBackToGame backListener为空吗:"+(backListener==null));
                    if (backListener != null) {
                        backListener.onSuccess(new Bundle());
                    }
                }else {
                    if (loginListener != null) {
                        loginListener.onFailture(code, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void changeAccount(Context context, SQResultListener listener) {
        super.changeAccount(context, listener);
        loginPlatform(listener);
    }

    @Override
    public void logout(Context context, SQResultListener listener) {
        // Reports success at once after the base logout; the listener must not be null.
        super.logout(context, listener);
        listener.onSuccess(new Bundle());
    }

    /**
     * Saved by payHuawei and read by onActivityResult to deliver the hwPay result; a later payment
     * overwrites it.
     */
    private SQResultListener mPayListener;
    @Override
    public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio, SQResultListener payListener) {
        // Only a Huawei-logged-in player reaches super.pay, and before that the inherited pdata is
        // set to JSON holding dpt and hms = 1. Otherwise the account is bound first and the order
        // is not placed.
        if(LoginPreferences.getInstance().isHuaweiLogined()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("dpt", dpt);
                obj.put("hms", 1);// 是否是华为平台
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If put throws, the JSON still holds whatever was added before the exception.
            pdata = obj.toString();
            super.pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, payListener);
            // The ad source is set only after super.pay has returned.
            HuaweiTrackManager.setAdSource(4);
        } else {
            AccountManager.getInstance().bindForPay(new AccountListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    BaseBelvaZoCore.sendLog("绑定成功，需要重新下单");
                    // A successful binding is still reported as failure 203, so the caller has to
                    // place the order again, now with a bound account.
                    payListener.onFailture(203, "重新下单");
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // As in login, a back-to-game failure goes to backListener and not to
                    // payListener, so the pay listener gets no result in that case.
                    if (code == AccountManager.BACK_TO_GAME_CODE) {
                        BaseBelvaZoCore.sendLog("支付时绑定失败，onLoginBackToGame backListener为空吗:" + (backListener == null));
                        if (Huawei.this.backListener != null) {
                            Huawei.this.backListener.onSuccess(new Bundle());
                        }
                    } else {
                        BaseBelvaZoCore.sendLog("支付时绑定失败，取消支付");
                        payListener.onFailture(code, errorMsg);
                    }
                }
            });
        }
    }

    @Override
    protected void payPlatform(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio, String moid, String data, SQResultListener payListener) {
            payHuawei(context,doid,dpt,dcn,dsid,dsname,
                    dext,drid,drname,drlevel,dmoney,
                    dradio,moid,data,payListener);
    }

    /**
     * Keeps the listener for onActivityResult, then either shows the subscription protocol dialog
     * or pays directly through PayManager.
     */
    private void payHuawei(final Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext, String drid, String drname, int drlevel, float dmoney, int dradio, String moid, String data, SQResultListener payListener){
        this.mPayListener = payListener;
        try {
            JSONObject dataObj = new JSONObject(data);
            // optString returns "" when isSubscribe is absent, which counts as a non-subscription
            // item.
            String isSubscribe = dataObj.optString("isSubscribe");
            String subscriptionUrl = SpUtils.get(context).getString("sp_key_url_subscription", "");
            // The dialog is shown only when isSubscribe is exactly "1" and a non-empty agreement
            // URL is stored; with "1" and an empty URL the item is paid directly.
            if (isSubscribe.equals("1") && !Objects.requireNonNull(subscriptionUrl).isEmpty()) { //如果是订阅商品，需要取出协议url，先展示协议
                BaseBelvaZoCore.sendLog("是订阅商品，展示协议");
                ProtocolDialog.ProtocolListener listener = new ProtocolDialog.ProtocolListener() {
                    @Override
                    public void onSuccess() {
                        BaseBelvaZoCore.sendLog("用户同意订阅协议，继续支付流程");
                        // Payment starts only after the player accepts the agreement.
                        PayManager.getInstance().pay(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, moid,data,payListener);
                    }

                    @Override
                    public void onFailure() {
                        BaseBelvaZoCore.sendLog("用户取消订阅协议，结束支付流程");
                        if (payListener != null) {
                            // Declining the agreement ends the flow with code 211; a null listener
                            // means the refusal is not reported.
                            payListener.onFailture(211, "玩家取消订阅商品协议");
                        }
                    }
                };
                ProtocolDialog.showProtocolDialog(context, subscriptionUrl,true, listener);
            } else {
                BaseBelvaZoCore.sendLog("非订阅商品，继续支付流程");
                PayManager.getInstance().pay(context,doid,dpt,dcn,dsid, dsname,dext,drid,drname,drlevel,dmoney,dradio,moid,data,payListener);
            }
        }catch (Exception e){
            e.printStackTrace();
            BaseBelvaZoCore.sendLog("获取订阅商品协议异常，e-->"+e);
            PayManager.getInstance().pay(context,doid,dpt,dcn,dsid, dsname,dext, drid, drname, drlevel, dmoney, dradio, moid,data,payListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AccountManager.LOGIN_REQUEST_CODE){//登陆
            BaseBelvaZoCore.sendLog("on activity result code is login");
            AccountManager.getInstance().hwLogin(data, requestCode);
        } else if (requestCode == PayManager.REQ_CODE_GO_PAY) {//支付
            BaseBelvaZoCore.sendLog("on activity result code is pay");
            PayManager.getInstance().hwPay(data,mPayListener,false);
        } else if (requestCode == PayManager.REQ_CODE_GO_PAY_SUB) {//订阅
            PayManager.getInstance().hwPay(data,mPayListener,true);
        }
    }

    /**
     * Called after init succeeds and on every resume; the result status code is only logged.
     */
    private void showFloatWindow(){
        if (hasInit){
            HuaweiGame.HuaweiGameApi.showFloatWindow(apiClient, (Activity) context).setResultCallback(new ResultCallback<ShowFloatWindowResult>() {
                @Override
                public void onResult(ShowFloatWindowResult showFloatWindowResult) {
                    BaseBelvaZoCore.sendLog("show float window result ->> "+showFloatWindowResult.getStatus().getStatusCode());
                }
            });
        }
    }

    /**
     * Called on every pause; it has no effect until init has succeeded.
     */
    private void hideFloatWindow(){
        if (hasInit) {
            BaseBelvaZoCore.sendLog("hideFloatWindow");
            HuaweiGame.HuaweiGameApi.hideFloatWindow(apiClient, (Activity) context);
        }
    }

    /**
     * Sets the ad source and shows the loading dialog, then runs the JOS init with the default
     * game auth parameters and an anti-addiction callback. Success marks hasInit and reports once;
     * failures are handled in the listener below.
     */
    private void init(){
        LogUtil.d("init --> start");
        HuaweiTrackManager.setAdSource(2);
        showLoading();
        AccountAuthParams params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) context);
        AppParams appParams = new AppParams(params, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                LogUtil.i("belvazo 华为防沉迷生效");
                ((Activity) context).finish();
                System.exit(0);
            }
        });
        appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hasInit = true;
                if (initListener != null) {
                    // The flag keeps a retried init from reporting success a second time.
                    if (isFirstInitReturn) {
                        initListener.onSuccess(new Bundle());
                        isFirstInitReturn = false;
                    }
                }
                // The ad source changes from the value set at the start only when init succeeds.
                HuaweiTrackManager.setAdSource(1);
                BaseBelvaZoCore.sendLog("appsClient.init-->success");
                hideLoading();
                // The float window is shown as soon as hasInit is set.
                showFloatWindow();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                BaseBelvaZoCore.sendLog("addOnFailureListener");
                // The dialog is hidden before any retry; the retried init shows it again.
                hideLoading();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    BaseBelvaZoCore.sendLog("statusCode: " + statusCode);
                    // For these two status codes only, init() is rerun on the UI thread, which
                    // shows the loading dialog again and re-registers both listeners; the retry
                    // repeats for as long as one of these codes keeps coming back. Any other
                    // failure, ApiException or not, reports success to the init listener anyway.
                    if (statusCode == 907135003 || statusCode == 7401){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("init --> end");
                                init();
                            }
                        });
                    }else{
                        if (initListener != null) {
                            if (isFirstInitReturn) {
                                initListener.onSuccess(new Bundle());
                                isFirstInitReturn = false;
                            }
                        }
                    }
                } else if (initListener != null && isFirstInitReturn) {
                    initListener.onSuccess(new Bundle());
                    isFirstInitReturn = false;
                }
            }
        });
    }

    /**
     * Asks the update client for update info; the update dialog appears only when the intent
     * carries an ApkUpgradeInfo, and every other callback only logs.
     */
    private void checkUpdate(){
        // Get the AppUpdateClient instance.
        final AppUpdateClient client = JosApps.getAppUpdateClient(context);

        // Obtain the version update information.
        client.checkAppUpdate(context, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if(intent != null) {
                    int status = intent.getIntExtra("status", -1);
                    int failcause = intent.getIntExtra("failcause", -1);
                    // The compulsoryUpdateCancel flag is passed to showUpdateDialog and defaults
                    // to false.
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    intent.getIntExtra("buttonstatus", -1);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) info;
                        client.showUpdateDialog(context, updateInfo, isExit);
                        BaseBelvaZoCore.sendLog("checkupdate success");
                        BaseBelvaZoCore.sendLog("onUpdateInfo status: " + status + ",failcause: " + failcause + ",isExit: " + isExit + ",updateInfo: " + info.toString());
                    } else {
                        BaseBelvaZoCore.sendLog("checkupdate failed");
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                BaseBelvaZoCore.sendLog("AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                //AppGallery version is not supported.
                BaseBelvaZoCore.sendLog("checkupdate failed, onMarketStoreError, status: " + responseCode);
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                //Failed to connect to the AppGallery server.
                BaseBelvaZoCore.sendLog("checkupdate failed, onUpdateStoreError, status: "+responseCode);
            }
        });
    }

    /**
     * Registers the trial callbacks on the players client; the timeout is only logged.
     */
    public void setGameTrialListener(){
        Games.getPlayersClient((Activity) context).setGameTrialProcess(new GameTrialProcess() {
            @Override
            public void onTrialTimeout() {
                // Timeout
                BaseBelvaZoCore.sendLog("试玩时间结束,调用实名弹窗！");
            }

            @Override
            public void onCheckRealNameResult(boolean hasRealName) {
                // True if it is a real name authentication and False if it is not.
                BaseBelvaZoCore.sendLog("是否实名成功："+hasRealName);
                // back2GameListener is signalled whatever hasRealName is.
                back2GameListener.onSuccess(new Bundle());
            }
        });
    }

    /**
     * Shows the float window and dismisses a loading dialog that is still showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        showFloatWindow();
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideFloatWindow();
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfos) {
        super.submitRoleInfo(roleInfos);
    }

    @Override
    public void setBackToGameLoginListener(SQResultListener backLoginListener) {
        super.setBackToGameLoginListener(backLoginListener);
        this.backListener = backLoginListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public void back2game() {
        back2GameListener.onSuccess(new Bundle());
    }
}
