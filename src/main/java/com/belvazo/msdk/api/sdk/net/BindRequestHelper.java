/*
 * Builds and sends signed form POSTs to two binding endpoints: one checks whether a binding exists
 * and one transfers it. Each public method starts from getCommonParams and adds its own fields. It
 * then signs every field gathered so far and attaches the result as "sign". sendRequest then posts
 * the form without blocking through FinalHttp, and the outcome reaches the caller's AjaxCallBack.
 * The signature is computed before "sign" is put, so the signing order must stay as it is, and any
 * field added after signing is not covered.
 */
package com.belvazo.msdk.api.sdk.net;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.sy37sdk.utils.LogUtil;
import com.sy37sdk.utils.Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * BindRequestHelper.java @function:(绑定相关请求助手)
 */
public class BindRequestHelper {

	private Context mContext;

	public static final String CHECK_BOUND = "https://pvt-api.sdkhost.example/mapping/isBound/";
	public static final String TRANSFER_BOUND = "https://pvt-api.sdkhost.example/mapping/transfer/";

	public BindRequestHelper(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @Function：检查是否绑定游戏解析及返回回调接口
	 * @param pdata
	 * @param callback
	 */
	public void checkBound(String pdata, AjaxCallBack callback) {
		// Unlike transferBound, this request carries no "token" field, so the signature covers
		// only the common fields plus pdata and ptoken.
		AjaxParams params = getCommonParams();
		params.put("pdata", pdata);
		params.put("ptoken", "0");
		// Must come after every put it should cover and before "sign" is put, because sign()
		// hashes whatever the map holds at this moment.
		String signStr = sign(mContext, params.getParams());
		LogUtil.i("common sgin: 签名后signStr :" + signStr);
		params.put("sign", signStr);

		sendRequest(CHECK_BOUND, params, callback);

	}

	/**
	 * @Function：转移绑定关系
	 * @param pdata
	 * @param callback
	 */
	public void transferBound(String pdata, AjaxCallBack callback) {
		AjaxParams params = getCommonParams();
		params.put("token", MultiSDKUtils.getToken(mContext));
		params.put("pdata", pdata);
		params.put("ptoken", "0");

		String signStr = sign(mContext, params.getParams());
		LogUtil.i("common sgin: transfer签名后signStr :" + signStr);
		params.put("sign", signStr);
		sendRequest(TRANSFER_BOUND, params, callback);
	}

	/**
	 * The logged map includes the final "sign" value, and each call creates a fresh FinalHttp
	 * instance for its single post.
	 */
	private void sendRequest(String url, AjaxParams params, AjaxCallBack<Object> callback) {
		BelvaZoCore.sendLog("request: " + url + ", " + params.getParams().toString());
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, callback);
	}

	private AjaxParams getCommonParams() {
		String mPid = MultiSDKUtils.getPID(mContext);
		String mGid = MultiSDKUtils.getGID(mContext);
		String mDev = MultiSDKUtils.getDevID(mContext);
		String mVersion = MultiSDKUtils.getVersionName(mContext);
		String mRefer = MultiSDKUtils.getRefer(mContext);
		// Converts milliseconds to whole Unix seconds as text, for example 12345678 ms becomes
		// "12345".
		String mTime = (System.currentTimeMillis() / 1000) + "";

		AjaxParams params = new AjaxParams();
		params.put("gid", mGid);
		params.put("pid", mPid);
		params.put("dev", mDev);
		params.put("version", mVersion);
		params.put("refer", mRefer);
		params.put("sversion", "3.5.6");
		params.put("time", mTime);
		return params;
	}

	/**
	 * Sorts the fields by key in natural String order, so uppercase sorts before lowercase. It
	 * then joins them as key=value with no separator between pairs, appends the app key and takes
	 * a lowercase MD5. For example, {pid=1, gid=2} becomes "gid=2pid=1" followed by the key. A
	 * null value is appended as the text "null".
	 */
	private String sign(Context mContext, Map<String, String> params) {
		TreeMap<String, String> map = new TreeMap<String, String>(params);
		StringBuilder signStr = new StringBuilder();
		Iterator<Entry<String, String>> entryIterator = map.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, String> mapEntry = entryIterator.next();
			signStr.append(mapEntry.getKey()).append("=").append(mapEntry.getValue());
		}
		// 只记录参数部分，不把 app key 写进日志
		LogUtil.i("common sgin: signStr :" + signStr);
		signStr.append(Util.getAppKey(mContext));
		// Lowercasing makes the digest's hex case fixed whatever case Util.Md5 returns.
		return Util.Md5(signStr.toString()).toLowerCase();
	}
}
