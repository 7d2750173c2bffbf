/*
 * Builds and sends signed POST requests to the sdk server. Each public method starts from
 * getCommonParams, which reads gid, pid, refer, dev and the current time from MultiSDKUtils
 * preferences, adds its own fields and hands the map to sendRequest. sendRequest adds a sign over
 * all fields, can show a blocking loading dialog, posts through SqSdkHttpUtil and passes the reply
 * or error to the caller's MRequestCallBack. The gid, pid, refer and signing key must be saved
 * before any request, or empty strings are sent and signed.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvazo.data.SqRequestCallBack;
import com.belvazo.data.SqSdkHttpUtil;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.utils.ZipString;
import com.sy37sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * sdk 服务端请求：初始化、token 验证、下单、埋点、设备号上报
 */
public class MRequestManager {

    public static final String INIT_URL = "https://m.api.m.gamehost.example/sdk/init/";
    public static final String VERIFY_TOKEN_URL = "https://m.api.m.gamehost.example/sdk/verifyToken/";
    public static final String ORDER_URL = "https://mpay.api.m.gamehost.example/sdk/order/";
    public static final String TRACK_ACTION_URL = "https://m.api.m.gamehost.example/sdk/trackAction/";
    public static final String REPORT_MDEV_URL = "https://m.api.m.gamehost.example/sdk/reportMDev/";

    /**
     * Must be an Activity when a request asks for the loading dialog.
     */
    private Context mContext;

    public MRequestManager(Context context) {
        mContext = context;
    }

    /**
     * 初始化请求
     */
    public void initRequest(MRequestCallBack callBack) {
        sendRequest(INIT_URL, getCommonParams(), callBack, false);
    }

    /**
     * 验证登录数据，换取 sdk 的 token
     *
     * @param pdata  平台登录数据(json)
     * @param ptoken 平台 token
     */
    public void verifyTokenRequst(String pdata, String ptoken, MRequestCallBack callBack, boolean showDialog) {
        HashMap<String, String> params = getCommonParams();
        params.put("pdata", pdata);
        params.put("ptoken", ptoken);
        sendRequest(VERIFY_TOKEN_URL, params, callBack, showDialog);
    }

    /**
     * 下单，成功时返回 moid 和平台支付所需的 data
     */
    public void orderRequest(String doid, String dpt, String dcn, String dsid, String dsname, String dext,
                             String drid, String drname, int drlevel, float dmoney, int dradio, String pdata,
                             MRequestCallBack callBack, boolean showDialog) {
        HashMap<String, String> params = getCommonParams();
        params.put("doid", doid);
        params.put("dpt", dpt);
        params.put("dcn", dcn);
        params.put("dsid", dsid);
        params.put("dsname", dsname);
        params.put("dext", dext);
        params.put("drid", drid);
        params.put("drname", drname);
        params.put("drlevel", String.valueOf(drlevel));
        // Float text keeps a decimal part: a dmoney of 6 is sent and signed as "6.0", and 0.1f as
        // "0.1".
        params.put("dmoney", String.valueOf(dmoney));
        params.put("dradio", String.valueOf(dradio));
        params.put("pdata", pdata);
        // Empty when no user has logged in, since getToken falls back to an empty string; the
        // empty value is still sent and signed.
        params.put("token", MultiSDKUtils.getToken(mContext));
        sendRequest(ORDER_URL, params, callBack, showDialog);
    }

    /**
     * sdk 埋点，结果只记录日志
     *
     * @param event      事件名
     * @param showDialog 请求时是否显示加载框
     * @param withToken  是否带上用户 token
     */
    public void sdkTrackAction(final String event, boolean showDialog, boolean withToken) {
        HashMap<String, String> params = getCommonParams();
        params.put("event", event);
        if (withToken) {
            params.put("token", MultiSDKUtils.getToken(mContext));
        }
        // The result goes only to the log, so callers of sdkTrackAction learn nothing of success
        // or failure.
        sendRequest(TRACK_ACTION_URL, params, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                BaseBelvaZoCore.sendLog("埋点 " + event + " 上报完成");
            }

            @Override
            public void onRequestError(String errorMsg) {
                BaseBelvaZoCore.sendLog("埋点 " + event + " 上报失败：" + errorMsg);
            }
        }, showDialog);
    }

    /**
     * 上报设备标识(oaid 等)
     */
    public void reportMDevRequest(String ids, MRequestCallBack callBack) {
        HashMap<String, String> params = getCommonParams();
        params.put("ids", ids);
        sendRequest(REPORT_MDEV_URL, params, callBack, false);
    }

    private HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Any value not yet saved is sent as an empty string rather than left out, so it still
        // takes part in the sign.
        params.put("gid", MultiSDKUtils.getGID(mContext));
        params.put("pid", MultiSDKUtils.getPID(mContext));
        params.put("refer", MultiSDKUtils.getRefer(mContext));
        // getDevID creates and stores a device id on its first call, so a fresh install still
        // sends one.
        params.put("dev", MultiSDKUtils.getDevID(mContext));
        // Seconds, like the other request helpers.
        params.put("time", (System.currentTimeMillis() / 1000) + "");
        return params;
    }

    /**
     * Signs every param put so far (see sign), then posts; the loading dialog, when asked for, is
     * closed before the callback runs.
     */
    private void sendRequest(final String url, HashMap<String, String> params, final MRequestCallBack callBack,
                             boolean showDialog) {
        // The sign is computed before it is put, so the sign field itself is never part of the
        // signed text; the caller's map is changed in place.
        params.put("sign", sign(params));
        BaseBelvaZoCore.sendLog("request: " + url + ", " + params.toString());
        final ProgressDialog loadingDialog;
        if (showDialog) {
            // ProgressDialog needs an Activity context to show its window; with a non-Activity
            // context show() throws.
            loadingDialog = new ProgressDialog(mContext);
            loadingDialog.setMessage("加载中...");
            // Not cancelable, so the dialog blocks the screen until one of the callbacks below
            // dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            loadingDialog = null;
        }
        // Both branches dismiss the dialog before logging and calling back, so a callback that
        // opens new UI finds it gone.
        SqSdkHttpUtil.getInstance(mContext).post(url, params, new SqRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                BaseBelvaZoCore.sendLog("response: " + url + ", " + result);
                callBack.onRequestSuccess(result);
            }

            @Override
            public void onRequestError(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                BaseBelvaZoCore.sendLog("request error: " + url + ", " + error);
                callBack.onRequestError(error);
            }
        });
    }

    /**
     * Same scheme as GameRequestHelper: params sorted by key as key=value with no separators, then
     * the config key, MD5 in lower case.
     */
    private String sign(Map<String, String> params) {
        // A TreeMap orders keys by String comparison, which puts upper case before lower case; for
        // {time=5, dev=a, gid=1} the text becomes dev=agid=1time=5.
        TreeMap<String, String> map = new TreeMap<String, String>(params);
        StringBuilder signStr = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value, such as a null pdata, is appended as the text null; an empty value
            // adds only key=.
            signStr.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The stored key is passed through ZipString.zipString2Json and appended directly after
        // the last value, with no separator.
        signStr.append(ZipString.zipString2Json(MultiSDKUtils.getKey(mContext)));
        // Util.Md5 of the whole text, lower-cased, becomes the sign field.
        return Util.Md5(signStr.toString()).toLowerCase();
    }
}
