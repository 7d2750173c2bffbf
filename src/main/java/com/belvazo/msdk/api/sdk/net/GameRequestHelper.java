/*
 * Sends signed form POSTs that report play duration and ask for an anti-addiction check. Every
 * request starts from getCommonParams, which adds token, gwversion and scut on top of the fields
 * the binding helper uses. Each request is then signed over all current fields and posted without
 * blocking through FinalHttp. The context lives in a static field that the constructor sets, and
 * the static helpers read it. An instance must therefore be created before any request, and all
 * instances use the context most recently passed in.
 */
package com.belvazo.msdk.api.sdk.net;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.utils.ZipString;
import com.sy37sdk.utils.LogUtil;
import com.sy37sdk.utils.Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * GameRequestHelper.java @function:(游戏相关的请求)
 */
public class GameRequestHelper {

	public static final String REPORT_USER_DURATION = "https://s-api.sdkhost.example/go/sdk/reportUserDuration";
	public static final String REPORT_DEV_DURATION = "https://s-api.sdkhost.example/go/sdk/reportDevDuration";
	public static final String CHECK_ANTI_AUTHENT = "https://m.api.m.gamehost.example/antiindulge/pcheck/";
	/**
	 * Static, so each new GameRequestHelper replaces the context for every existing instance;
	 * until one is constructed it is null.
	 */
	private static Context mContext;

	public GameRequestHelper(Context context) {
		mContext = context;
	}

	/**
	 * @Function:上报设备时长
	 * @param callback
	 */
	public void reportAuthDuration(AjaxCallBack<Object> callback) {
		// This request adds only uname to the common fields and goes to the REPORT_DEV_DURATION
		// endpoint.
		String uname = MultiSDKUtils.getUsername(mContext);
		AjaxParams params = getCommonParams();
		params.put("uname", uname);

		String signStr = sign(mContext, params.getParams());
		params.put("sign", signStr);

		sendRequest(REPORT_DEV_DURATION, params, callback);
	}

	/**
	 * @Function:上报用户时长
	 * @param reportCount
	 *            上报的时长
	 */
	public void reportAntiDuration(String reportCount, AjaxCallBack<Object> callback) {
		// Chooses type "2" when the screen orientation is portrait and "1" otherwise.
		boolean isPorter = MultiSDKUtils.isScreenOriatationPortrait(mContext);
		String type = "1";
		if (isPorter) {
			type = "2";
		}
		String uname = MultiSDKUtils.getUsername(mContext);
		AjaxParams params = getCommonParams();
		params.put("uname", uname);
		params.put("type", type);
		// The duration is forwarded as the caller's string without parsing or range checks.
		params.put("duration", reportCount);
		params.put("from", "android");

		String signStr = sign(mContext, params.getParams());
		params.put("sign", signStr);

		sendRequest(REPORT_USER_DURATION, params, callback);
	}

	/**
	 * @Function:发送防沉迷检查的请求
	 * @param actionType
	 * @param pdata
	 * @param callback
	 */
	public void checkAntiAuthent(String actionType, String pdata, AjaxCallBack<Object> callback) {
		AjaxParams params = getCommonParams();
		params.put("pdata", pdata);
		params.put("actionType", actionType);
		params.put("from", "android");

		String signStr = sign(mContext, params.getParams());
		params.put("sign", signStr);

		sendRequest(CHECK_ANTI_AUTHENT, params, callback);
	}

	private void sendRequest(String url, AjaxParams params, AjaxCallBack<Object> callback) {
		BelvaZoCore.sendLog("request: " + url + ", " + params.getParams().toString());
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}

	/**
	 * Reads the static mContext, so it depends on the constructor having run; the token and scut
	 * values are read fresh on every call.
	 */
	private static AjaxParams getCommonParams() {
		String mPid = MultiSDKUtils.getPID(mContext);
		String mGid = MultiSDKUtils.getGID(mContext);

		String mToken = MultiSDKUtils.getToken(mContext);
		String mDev = MultiSDKUtils.getDevID(mContext);
		String mVersion = MultiSDKUtils.getVersionName(mContext);
		String mRefer = MultiSDKUtils.getRefer(mContext);
		// Whole Unix seconds as text; for example, 98765432 ms gives "98765".
		String mTime = (System.currentTimeMillis() / 1000) + "";
		String mScut = MultiSDKUtils.getCodeOfLogin(mContext);

		AjaxParams params = new AjaxParams();
		params.put("gid", mGid);
		params.put("pid", mPid);
		params.put("token", mToken);
		params.put("dev", mDev);
		params.put("version", mVersion);
		params.put("refer", mRefer);
		params.put("sversion", "3.5.6");
		params.put("gwversion", "1.0.0");
		params.put("time", mTime);
		params.put("scut", mScut);
		return params;
	}

	/**
	 * Same scheme as the binding helper's sign: keys in sorted order, key=value pairs concatenated
	 * with no separator, a secret appended after logging, then a lowercase MD5. Here the secret is
	 * the result of passing MultiSDKUtils.getKey through ZipString.zipString2Json rather than the
	 * app key.
	 */
	private static String sign(Context mContext, Map<String, String> params) {
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		StringBuilder signStr = new StringBuilder();
		Iterator<Entry<String, String>> entryIterator = map.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, String> mapEntry = entryIterator.next();
			signStr.append(mapEntry.getKey()).append("=").append(mapEntry.getValue());
		}
		// 只记录参数部分，不把 key 写进日志
		LogUtil.i("common sgin: signStr :" + signStr);
		String key = MultiSDKUtils.getKey(mContext);
		signStr.append(ZipString.zipString2Json(key));
		return Util.Md5(signStr.toString()).toLowerCase();
	}
}
