/*
 * Drives SDK start-up and then forwards game calls to a channel platform built by the subclass.
 * initCore runs three steps in order. initConfig reads the assets JSON into an InitBean, stores
 * its ids through MultiSDKUtils and starts tracking; initBuglessExtension installs crash
 * reporting; initSQPlatformRequest asks the server to initialise and, on success, creates the
 * platform via getPlatform and starts its init. Until that answer arrives, platform is null, so
 * forwarding methods log and either report failure 203 or do nothing. Listeners set early are held
 * and handed on later.
 */
package com.belvazo.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.bugless.Bugless;
import com.belvazo.common.util.SpUtils;
import com.belvazo.msdk.api.BusinessParameters;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.sq.track.common.TrackTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 接口基类：读取配置、初始化服务端与渠道平台，并把游戏的调用交给平台
 */
public abstract class BaseBelvaZoCore {

    private static final String TAG = "BelvaZoCore";

    /**
     * assets 中的 sdk 配置文件
     */
    private static final String CONFIG_FILE = "belvazo_sdk_config.json";

    /**
     * 订阅商品协议地址，Huawei 支付时读取
     */
    public static final String SP_KEY_URL_SUBSCRIPTION = "sp_key_url_subscription";

    // submitRoleInfo 的 key
    public static final String INFO_SERVERID = "serverId";
    public static final String INFO_SERVERNAME = "serverName";
    public static final String INFO_ROLEID = "roleId";
    public static final String INFO_ROLENAME = "roleName";

    protected static BelvaZoCore instance;
    protected static final Object lock = new Object();

    /**
     * The Activity the game passed to init.
     */
    protected Context context;
    protected SQResultListener baseInitListener;

    /**
     * Filled by initConfig and passed to getPlatform; its fields keep whatever InitBean's
     * constructor gave them when the config file cannot be read or parsed.
     */
    private InitBean initBean;
    private SQAppConfig appConfig;
    /**
     * Created in initConfig; initRequest and reportMDevRequest go through it, so reportMDev needs
     * init to have run first.
     */
    private MRequestManager requestManager;
    /**
     * Null until the server's init answer succeeds; checkPlatform guards the forwarding methods
     * that use it.
     */
    private SQSdkInterface platform;

    /**
     * Kept until the platform exists (it is created only after the server's init answer), then
     * handed on to it.
     */
    private SQResultListener switchAccountListener;
    /**
     * Held the same way as switchAccountListener, for the back-to-game-login listener.
     */
    private SQResultListener backToGameLoginListener;

    public static void sendLog(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 创建渠道平台
     */
    public abstract SQSdkInterface getPlatform(Context ctx, InitBean bean, SQResultListener listener);

    /**
     * 初始化
     *
     * @param ctx      游戏的 Activity
     * @param appKey   游戏的 appKey
     * @param listener 初始化结果回调
     */
    public void init(Context ctx, String appKey, SQResultListener listener) {
        initCore(ctx, appKey, listener);
    }

    public void initCore(Context appContext, String appkey, SQResultListener listener) {
        context = appContext;
        // initConfig must run first because it creates requestManager, which initSQPlatformRequest
        // calls.
        initConfig(appkey);
        initBuglessExtension();
        initSQPlatformRequest(listener);
    }

    /**
     * 读取 assets 配置，保存 gid、pid、refer、key，并启动埋点模块
     *
     * @param appKey 游戏的 appKey(由子类保存，不参与配置)
     */
    private void initConfig(String appKey) {
        // A new InitBean and request manager are made on each init, so a repeated init starts from
        // fresh config values.
        initBean = new InitBean();
        requestManager = new MRequestManager(context);
        try {
            // A missing file or bad JSON is logged and start-up continues; optString and optInt
            // turn absent keys into "" and 0.
            JSONObject config = new JSONObject(readAssets(CONFIG_FILE));
            initBean.gid = config.optString("gid");
            initBean.pid = config.optString("pid");
            initBean.refer = config.optString("refer");
            initBean.key = config.optString("key");
            initBean.debug = config.optInt("debug");
            initBean.taAppId = config.optString("ta_app_id");
            initBean.taServerUrl = config.optString("ta_server_url");
        } catch (IOException | JSONException e) {
            sendLog("读取sdk配置失败：" + e);
            e.printStackTrace();
        }
        MultiSDKUtils.setGID(context, initBean.gid);
        MultiSDKUtils.setPID(context, initBean.pid);
        MultiSDKUtils.setKey(context, initBean.key);
        // A refer already stored (e.g. one the refer request gave) is kept over the config's.
        if (MultiSDKUtils.getRefer(context).isEmpty()) {
            MultiSDKUtils.setRefer(context, initBean.refer);
        }
        // appConfig takes the refer now held by MultiSDKUtils, which may be an earlier stored one
        // rather than the config's; getAppConfig refreshes it on each call.
        appConfig = new SQAppConfig(initBean.gid, initBean.pid, MultiSDKUtils.getRefer(context));
        sendLog("initConfig gid: " + initBean.gid + ", pid: " + initBean.pid + ", refer: "
                + MultiSDKUtils.getRefer(context) + ", debug: " + initBean.debug);

        HashMap<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("appId", initBean.taAppId);
        trackParams.put("serverUrl", initBean.taServerUrl);
        trackParams.put("gid", initBean.gid);
        trackParams.put("pid", initBean.pid);
        // Tracking is given the application context, not the Activity, along with the config's app
        // id, server URL, gid and pid.
        TrackTool.getInstance().init(context.getApplicationContext(), trackParams);
    }

    /**
     * 崩溃上报
     */
    private void initBuglessExtension() {
        Context appContext = context.getApplicationContext();
        // Bugless installs its handler only on the first call, but it takes the client and
        // parameters given on every call.
        Bugless.init(appContext, BuglessHttpClient.getInstance(appContext), new BusinessParameters(appContext));
        sendLog("bugless 初始化完成");
    }

    /**
     * 服务端初始化，成功后创建渠道平台并开始平台初始化；失败回调 onFailture
     */
    private void initSQPlatformRequest(final SQResultListener listener) {
        requestManager.initRequest(new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any state other than 1, including a missing one that optInt reads as 0,
                    // fails init with 203 and the server's msg, and no platform is created.
                    if (json.optInt("state") != 1) {
                        listener.onFailture(203, "初始化失败：" + json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    // The subscription URL is saved only when data is present; a missing
                    // url_subscription key stores an empty string.
                    if (data != null) {
                        SpUtils.get(context).put(SP_KEY_URL_SUBSCRIPTION, data.optString("url_subscription"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is reported with the raw text as the message.
                    listener.onFailture(203, "初始化失败：" + result);
                    return;
                }
                // The init listener is handed to getPlatform; after a successful server answer
                // this class calls it no further.
                platform = getPlatform(context, initBean, listener);
                // Listeners set before the platform existed are applied here, before initSdk
                // starts.
                if (switchAccountListener != null) {
                    platform.setSwitchAccountListener(switchAccountListener);
                }
                if (backToGameLoginListener != null) {
                    platform.setBackToGameLoginListener(backToGameLoginListener);
                }
                // Only now, with the platform object fully built, does its own init start.
                platform.initSdk();
            }

            @Override
            public void onRequestError(String errorMsg) {
                // A request failure gives the same code 203 as a bad answer, with the error text
                // appended.
                listener.onFailture(203, "初始化失败：" + errorMsg);
            }
        });
    }

    /**
     * Reads the whole asset in 1 KB chunks and decodes it as UTF-8; an absent file throws
     * IOException, which initConfig catches.
     */
    private String readAssets(String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * 埋点，经 TrackTool 上报数数
     *
     * @param event  事件名
     * @param desc   事件说明(只记日志)
     * @param params 事件属性
     */
    public void track(String event, String desc, HashMap<String, String> params) {
        sendLog("track " + event + "(" + desc + ")");
        TrackTool.getInstance().track(event, params);
    }

    /**
     * 上报设备标识
     */
    public void reportMDev(String ids) {
        // The outcome is only logged; nothing is returned to the caller.
        requestManager.reportMDevRequest(ids, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                sendLog("reportMDev 完成");
            }

            @Override
            public void onRequestError(String errorMsg) {
                sendLog("reportMDev 失败：" + errorMsg);
            }
        });
    }

    /**
     * 渠道平台还没创建(初始化未完成)时调用接口
     */
    private boolean checkPlatform(String method) {
        // Logs the method name so calls made before the server's init answer can be spotted, and
        // returns false while platform is null.
        if (platform == null) {
            sendLog(method + "：sdk 初始化未完成");
            return false;
        }
        return true;
    }

    public void login(Context ctx, SQResultListener listener) {
        if (checkPlatform("login")) {
            platform.login(ctx, listener);
        } else {
            // The listener still gets an answer, code 203, when the platform is missing.
            listener.onFailture(203, "sdk 初始化未完成");
        }
    }

    public void changeAccount(Context ctx, SQResultListener listener) {
        if (checkPlatform("changeAccount")) {
            platform.changeAccount(ctx, listener);
        } else {
            listener.onFailture(203, "sdk 初始化未完成");
        }
    }

    /**
     * 支付
     *
     * @param doid    cp 订单号
     * @param dpt     商品名
     * @param dcn     货币名
     * @param dsid    服务器 id
     * @param dsname  服务器名
     * @param dext    cp 扩展字段
     * @param drid    角色 id
     * @param drname  角色名
     * @param drlevel 角色等级
     * @param dmoney  金额(元)
     * @param dradio  兑换比例
     */
    public void pay(Context ctx, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
                    String drid, String drname, int drlevel, float dmoney, int dradio, SQResultListener payListener) {
        if (checkPlatform("pay")) {
            platform.pay(ctx, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio, payListener);
        } else {
            // Payment is not queued; a pay call before init completes fails at once with 203.
            payListener.onFailture(203, "sdk 初始化未完成");
        }
    }

    /**
     * 退出弹窗：确定后登出并回调 onSuccess，取消回调 onFailture
     */
    public void showExitDailog(final Context ctx, final SQResultListener listener) {
        // Not cancelable, so the dialog closes only through one of its two buttons, and each of
        // them calls the listener.
        new AlertDialog.Builder(ctx)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without a platform there is no logout, so confirming reports success
                        // directly with an empty Bundle.
                        if (platform != null) {
                            platform.logout(ctx, listener);
                        } else {
                            listener.onSuccess(new Bundle());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling reports code 0, unlike the 203 used for init failures.
                        listener.onFailture(0, "取消退出");
                    }
                })
                .show();
    }

    /**
     * 当前配置，refer 为此刻保存的值；配置读取前为 null
     */
    public SQAppConfig getAppConfig() {
        if (appConfig != null) {
            // refer is read again on each call, so a value stored after initConfig shows up in the
            // returned config.
            appConfig.setRefer(MultiSDKUtils.getRefer(context));
        }
        return appConfig;
    }

    /**
     * 上报角色信息，key 见 INFO_SERVERID、INFO_SERVERNAME、INFO_ROLEID、INFO_ROLENAME
     */
    public void submitRoleInfo(HashMap<String, String> roleInfos) {
        if (checkPlatform("submitRoleInfo")) {
            // Before init completes, the role info is dropped and only logged by checkPlatform.
            platform.submitRoleInfo(roleInfos);
        }
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        // Always kept, so a listener set before init is applied when the platform is created; once
        // a platform exists it is also passed on now.
        switchAccountListener = listener;
        if (platform != null) {
            platform.setSwitchAccountListener(listener);
        }
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
        if (platform != null) {
            platform.setBackToGameLoginListener(listener);
        }
    }

    public void onResume() {
        // Lifecycle calls made before init completes are skipped after a log line and are not
        // replayed later.
        if (checkPlatform("onResume")) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (checkPlatform("onPause")) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (checkPlatform("onStop")) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (checkPlatform("onDestroy")) {
            platform.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An activity result that arrives before the platform exists is dropped.
        if (checkPlatform("onActivityResult")) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (checkPlatform("onNewIntent")) {
            platform.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are likewise dropped while platform is null.
        if (checkPlatform("onRequestPermissionsResult")) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
