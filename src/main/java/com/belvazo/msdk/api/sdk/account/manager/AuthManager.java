/*
 * Drives anti-addiction reporting for one game session through the Games players client and the
 * SDK's own server. reportGameBegin submits a GAMEBEGIN event for the stored playerId and keeps
 * the transactionId from the reply. reportGameEnd and every getPlayerExtraInfo query reuse that
 * id, so setPlayerId and a successful begin report should come first. checkAuthMessage sends the
 * real-name and adult flags to the server, and the config it returns decides whether doAnti starts
 * a second tick monitor that repeatedly queries play duration and reports it. A separate monitor,
 * made in the constructor, drives reportDev polling until isHuaweiLogined is true or the server
 * says stop.
 */
package com.belvazo.msdk.api.sdk.account.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.sdk.account.AuthConfigCache;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.PopConfig;
import com.belvazo.msdk.api.sdk.account.TimeTickMonitor;
import com.belvazo.msdk.api.sdk.account.dialog.ChannelAuthDialog;
import com.belvazo.msdk.api.sdk.account.utils.AccountUtil;
import com.belvazo.msdk.api.sdk.net.GameRequestHelper;
import com.sy37sdk.utils.LogUtil;
import com.sy37sdk.utils.Util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnTimeTickListener of its own mTimeTickMonitor, so each tick of that monitor arrives
 * in onTimeTick and can trigger another reportDev call.
 */
public class AuthManager implements TimeTickMonitor.OnTimeTickListener {

    /**
     * Static and overwritten by every getInstance call, while the monitor and request helper made
     * in the constructor are given the Context from the first call only. Every players-client call
     * and the exit path cast it to Activity, so callers must pass an Activity.
     */
    private static Context mContext;

    private static AuthManager instance;

    private GameRequestHelper gameRequestHelper;

    private TimeTickMonitor mTimeTickMonitor;


    private String playerId;

    /**
     * Set only from the GAMEBEGIN reply and null until then; reportGameEnd skips while it is
     * empty, and the extra-info queries pass it as it stands.
     */
    private String transactionId;

    private AuthManager() {
        mTimeTickMonitor = new TimeTickMonitor(mContext, this);
        gameRequestHelper = new GameRequestHelper(mContext);
    }

    /**
     * Double-checked locking makes one shared instance; the Context is stored before the null
     * check, so the first call decides what the constructor hands to its monitor and helper.
     */
    public static AuthManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }


    /**
     * 上报防沉迷华为sdk回调
     */


    private ReportDevEndingCallBack reportDevEndingCallBack;

    /**
     * reportDev calls loginHuaWei on this callback when the server returns a nonzero code, so it
     * should be set before polling starts.
     */
    public void setReportDevEndingCallBack(ReportDevEndingCallBack reportDevEndingCallBack) {
        this.reportDevEndingCallBack = reportDevEndingCallBack;
    }

    public interface ReportDevEndingCallBack {
        void loginHuaWei();
    }


    private Back2GameCallBack back2GameCallBack;

    public void setBack2GameCallBack(Back2GameCallBack back2GameCallBack) {
        this.back2GameCallBack = back2GameCallBack;
    }

    public interface Back2GameCallBack {
        void back2game();
    }


    /**
     * Needed by reportGameBegin and reportGameEnd; a null or empty id makes both log and return
     * without submitting anything.
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    ///////////////////////////
    /////防沉迷部分
    ////////////////////////
    // 上报开始事件
    public void reportGameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            BaseBelvaZoCore.sendLog("playerId为空 ,不上报游戏事件");
            return;
        }
        BaseBelvaZoCore.sendLog("上报游戏进入事件! ");
        PlayersClient client = Games.getPlayersClient((Activity) mContext);
        // A fresh random event id is used for the begin event only; the end event is keyed by the
        // transactionId from this event's reply instead.
        String eventId = UUID.randomUUID().toString();
        client.submitPlayerEvent(playerId, eventId, "GAMEBEGIN").addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                try {
                    // The success payload is parsed as JSON and its transactionId kept; on a parse
                    // error any earlier transactionId stays in place and the trace log is skipped.
                    JSONObject object = new JSONObject(traceId);
                    transactionId = object.getString("transactionId");
                } catch (JSONException e) {
                    BaseBelvaZoCore.sendLog("parse jsonArray meet json exception");
                    return;
                }
                BaseBelvaZoCore.sendLog("submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that are not an ApiException are dropped without a log; for an
                // ApiException only its status code is logged.
                if (e instanceof ApiException) {
                    BaseBelvaZoCore.sendLog("rtnCode:" + ((ApiException) e).getStatusCode());
                }


            }
        });


    }

    // 上报游戏结束事件
    public void reportGameEnd() {
        BaseBelvaZoCore.sendLog(playerId + " ---- " + transactionId);
        // Both ids are required because the end event reuses the transactionId saved by a
        // successful reportGameBegin.
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(transactionId)) {
            BaseBelvaZoCore.sendLog("playerId 和 transactionId 中有空值，不上报游戏退出事件 ");
            return;
        }
        BaseBelvaZoCore.sendLog("上报游戏退出事件! ");
        PlayersClient client = Games.getPlayersClient((Activity) mContext);
        client.submitPlayerEvent(playerId, transactionId, "GAMEEND").addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String traceId) {
                BaseBelvaZoCore.sendLog("submitPlayerEvent traceId: " + traceId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    BaseBelvaZoCore.sendLog("rtnCode:" + ((ApiException) e).getStatusCode());
                }


            }
        });

    }

    // 实名认证接口信息查询，网络异常时延迟重新查询
    public void checkAuthMessage() {
        PlayersClient client = Games.getPlayersClient((Activity) mContext);
        // Queries with the transactionId saved by reportGameBegin.
        Task<PlayerExtraInfo> task = client.getPlayerExtraInfo(transactionId);
        BaseBelvaZoCore.sendLog("实名认证接口信息查询---》");

        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extraInfo) {
                if (extraInfo != null) {
                    BaseBelvaZoCore.sendLog("IsRealName: " + extraInfo.getIsRealName() + ", IsAdult: "
                            + extraInfo.getIsAdult() + ", PlayerId: " + extraInfo.getPlayerId() + ", PlayerDuration: "
                            + extraInfo.getPlayerDuration());
                    JSONObject object = new JSONObject();
                    try {
                        // The booleans are sent as 1 or 0, so a verified minor gives is_real_name
                        // 1 and is_adult 0, and that JSON string goes to checkAntiAuthent.
                        object.put("is_real_name", extraInfo.getIsRealName() ? 1 : 0);
                        object.put("is_adult", extraInfo.getIsAdult() ? 1 : 0);
                        checkAntiAuthent(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    BaseBelvaZoCore.sendLog("Player extra info is empty.");

                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    BaseBelvaZoCore.sendLog("rtnCode:" + apiException.getStatusCode());
                    // Only status 7002 can retry here, and only when the device reports no
                    // network: checkAuthMessage is posted again 3000 ms later on a Handler for the
                    // looper of the thread running this callback, and this repeats until another
                    // result arrives.
                    switch (apiException.getStatusCode()) {
                        // 网络异常
                        case 7002:
                            if (Util.isNetworkConnected(mContext)) {
                                BaseBelvaZoCore.sendLog("网络正常，不需要实名认证！");
                            } else {
                                BaseBelvaZoCore.sendLog("网络异常，重新调用实名认证接口！");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkAuthMessage();
                                    }
                                }, 3000L);
                            }
                            break;
                        // 海外用户
                        case 7006:
                            BaseBelvaZoCore.sendLog("海外用户,不需要实名认证！");
                            break;
                        // Every other status ends the check after the status log above, with no
                        // retry.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Logs the same extra info as checkAuthMessage but sends nothing to the server and never
     * retries.
     */
    public void searchMessage() {

        PlayersClient client = Games.getPlayersClient((Activity) mContext);
        Task<PlayerExtraInfo> task = client.getPlayerExtraInfo(transactionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extraInfo) {

                if (extraInfo != null) {
                    BaseBelvaZoCore.sendLog("IsRealName: " + extraInfo.getIsRealName() + ", IsAdult: "
                            + extraInfo.getIsAdult() + ", PlayerId: " + extraInfo.getPlayerId() + ", PlayerDuration: "
                            + extraInfo.getPlayerDuration());
                } else {
                    BaseBelvaZoCore.sendLog("Player extra info is empty.");
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    BaseBelvaZoCore.sendLog("rtnCode:" + ((ApiException) e).getStatusCode());

                }
            }
        });

    }

    /*******************防沉迷接口 - begin***********************/
    private void checkAntiAuthent(String  authParams){
        // The reply is a JSON string; with state 1 its data field is cached as the auth config
        // before doAuth reads it, so the save must stay ahead of that call.
        gameRequestHelper.checkAntiAuthent("login", authParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {

                try {
                    JSONObject jsonObject = new JSONObject((String) t);
                    // optInt gives 0 when state is missing, so such a reply counts as not 1 and
                    // nothing is cached.
                    int state = jsonObject.optInt("state");
                    if (state == 1) {
                        String data = jsonObject.optString("data");
                        AuthConfigCache.saveAuthConfig(data);
                        doAuth();

                    }
                } catch (JSONException e) {
                    BaseBelvaZoCore.sendLog("获取实名认证配置，解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String msg) {
                super.onFailure(t, errorNo, msg);
                BaseBelvaZoCore.sendLog("获取实名认证配置，请求失败 code:" + errorNo + ", msg:" + msg);
            }
        });



    }
    private void doAuth(){
        // Proceeds only when the cached config has auth switched on.
        if(AuthConfigCache.getIsAuth()){
            BaseBelvaZoCore.sendLog("进行防沉迷操作!!!");
            //初始化定时器
            doAnti();
        }
    }
    /**
     * Public entry that creates the anti monitor on first use and sends the first duration report
     * right away; later reports come from that monitor's ticks.
     */
    public void doAnti(){
        if (AuthConfigCache.needAddiction()) {
            // Made only once, so repeated doAnti calls reuse the same monitor and just add an
            // immediate report.
            if(antiTimeTickMonitor == null){
                antiTimeTickMonitor = new TimeTickMonitor(mContext,antiTimeTickListener);
            }
            sendReportAnti();

        }
    }
    private TimeTickMonitor antiTimeTickMonitor;
    /**
     * Each tick of the anti monitor repeats the duration query and report.
     */
    private TimeTickMonitor.OnTimeTickListener antiTimeTickListener = new TimeTickMonitor.OnTimeTickListener() {
        @Override
        public void onTimeTick() {

            sendReportAnti();
        }
    };
    /**
     * Fetches play duration for the saved transactionId and hands it to reportAnti; unlike
     * checkAuthMessage, failures reschedule the monitor rather than posting a Handler.
     */
    private void sendReportAnti(){

        BaseBelvaZoCore.sendLog("上报在线时长信息");
        PlayersClient client = Games.getPlayersClient((Activity) mContext);
        Task<PlayerExtraInfo> task = client.getPlayerExtraInfo(transactionId);
        BaseBelvaZoCore.sendLog("实名认证接口信息查询---》");
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extraInfo) {
                if (extraInfo != null) {
                    BaseBelvaZoCore.sendLog("IsRealName: " + extraInfo.getIsRealName() + ", IsAdult: "
                            + extraInfo.getIsAdult() + ", PlayerId: " + extraInfo.getPlayerId() + ", PlayerDuration: "
                            + extraInfo.getPlayerDuration());
                    // The duration is joined with an empty string, so a duration of 120 is sent as
                    // the text 120.
                    reportAnti(extraInfo.getPlayerDuration()+"");
                } else {
                    BaseBelvaZoCore.sendLog("Player extra info is empty.");
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    BaseBelvaZoCore.sendLog("rtnCode:" + apiException.getStatusCode());
                    // Status 7002 with no network and status 7023 both schedule the next try with
                    // resetTimeMonitor(5) when the monitor exists; other statuses end this round
                    // after logging.
                    switch (apiException.getStatusCode()) {
                        // 网络异常
                        case 7002:
                            if (Util.isNetworkConnected(mContext)) {
                                BaseBelvaZoCore.sendLog("网络正常，不需要实名认证！");
                            } else {
                                BaseBelvaZoCore.sendLog("网络异常，重新调用实名认证接口！");
                                if(antiTimeTickMonitor != null) {
                                    antiTimeTickMonitor.resetTimeMonitor(5);
                                }
                            }
                            break;
                        // 海外用户
                        case 7006:
                            BaseBelvaZoCore.sendLog("海外用户,不需要实名认证！");
                            break;
                        case 7023:
                            if(antiTimeTickMonitor != null) {
                                antiTimeTickMonitor.resetTimeMonitor(5);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });


    }
    private void reportAnti(String playerDuration){
        // needAddiction is read again here, so a report is dropped if the cached config no longer
        // asks for it.
        if(AuthConfigCache.needAddiction()) {
            gameRequestHelper.reportAntiDuration(playerDuration, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    super.onSuccess(t);

                    try {
                        JSONObject jsonObject = new JSONObject((String) t);
                        int state = jsonObject.optInt("state");
                        // On state 1, getJSONObject throws when data is missing or not an object;
                        // that lands in the catch below, which schedules nothing.
                        if (state == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");


                            PopConfig popConfig = PopConfig.parseFromJson(data);
                            // needStop ends polling by unregistering the monitor; otherwise the
                            // next report is scheduled with resetTimeMonitor(15), a longer wait
                            // than the 5 used after failures.
                            if (popConfig.getNeedStop()) {
                                if(antiTimeTickMonitor != null) {
                                    antiTimeTickMonitor.unregister();
                                }

                            } else {
                                antiTimeTickMonitor.resetTimeMonitor(15);
                            }
                            // The dialog does not depend on the stop decision: it shows whenever a
                            // URL is present and isShow is true, with isFocus passed through.
                            if (!TextUtils.isEmpty(popConfig.getUrl()) && popConfig.isShow()) {
                                ChannelAuthDialog.showAuthDialog(mContext, popConfig.getUrl(), popConfig.isFocus(), new ChannelAuthDialog.CloseListener() {
                                    @Override
                                    public void onClose(String winType, String userinfo) {
                                        // Only winType "0" finishes the activity and ends the
                                        // process with System.exit(0); any other close type does
                                        // nothing here.
                                        if(winType.equals("0")){
                                            LogUtil.i("退出游戏");
                                            ((Activity)mContext).finish();
                                            System.exit(0);

                                        }
                                    }
                                });
                            }

                        } else {
                            antiTimeTickMonitor.resetTimeMonitor(5);
                            LogUtil.i("上报请求失败 msg:" + jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // A failed request retries after 5, like a reply whose state is not 1.
                    antiTimeTickMonitor.resetTimeMonitor(5);
                }
            });
        }
    }
    /*******************防沉迷接口 - end***********************/


        /**
         * 上报接口
         */
    public void reportDev() {
        AccountUtil.sendLog("开始上报dev");
        // Each reply decides the next step of the real-name polling on mTimeTickMonitor: stop,
        // reschedule after the server's interval, or retry after 5.
        gameRequestHelper.reportAuthDuration(new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                String result = (String) t;
                try {
                    LogUtil.d(result);
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.optInt("state");
                    if (state == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // needStop is true only for the string "1", while code and interval
                            // default to 0 when absent, so a reply with neither field reschedules
                            // with resetTimeMonitor(0) and does not ask for login.
                            boolean needStop = "1".equals(data.optString("needStop"));
                            int code = data.optInt("code");
                            int interval = data.optInt("interval");
                            if (needStop) {
                                AccountUtil.sendLog("关闭实名轮询");
                                mTimeTickMonitor.unregister();
                            } else {
                                mTimeTickMonitor.resetTimeMonitor(interval);
                            }
                            // A nonzero code overrides the interval just set: the monitor is
                            // unregistered and the host is asked to log in through loginHuaWei.
                            if (code != 0) {
                                mTimeTickMonitor.unregister();
                                reportDevEndingCallBack.loginHuaWei();
                            }
                        }
                    } else {
                        // A reply whose state is not 1 retries after 5, like a failed request.
                        mTimeTickMonitor.resetTimeMonitor(5);
                    }
                } catch (Exception e) {
                    // Any exception, such as a reply that is not a string or not valid JSON, ends
                    // here and leaves the monitor without a reschedule.
                    e.printStackTrace();
                    LogUtil.d("上报dev失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures retry with resetTimeMonitor(5).
                mTimeTickMonitor.resetTimeMonitor(5);
            }
        });
    }

    @Override
    public void onTimeTick() {
        // Each tick of mTimeTickMonitor arrives here; once LoginPreferences records a Huawei login
        // the monitor is unregistered instead of sending another report, otherwise reportDev runs
        // once more.
        AccountUtil.sendLog("实名轮询时间到");
        if(LoginPreferences.getInstance().isHuaweiLogined()) {
            mTimeTickMonitor.unregister();
        } else {
            reportDev();
        }
    }
}
