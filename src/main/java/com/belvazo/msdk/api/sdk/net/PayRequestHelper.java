/*
 * Asks the server to deliver a purchased item by posting the purchase token, product id and
 * platform order id to an order-verification URL. That URL embeds the current pid and gid. The
 * second overload also sends a subscription id. Both hand the body and callback to the shared
 * SqSdkHttpUtil instance, and the result is delivered through the SqRequestCallBack. No signature
 * field is added here.
 */
package com.belvazo.msdk.api.sdk.net;

import android.content.Context;

import com.belvazo.data.SqRequestCallBack;
import com.belvazo.data.SqSdkHttpUtil;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;

import java.util.HashMap;

public class PayRequestHelper {

	private static final String VERIFY_ORDER_URL = "https://mpay.api.m.gamehost.example/game/verifyOrder/";
	private Context mContext;
	
	public PayRequestHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * 服务端发货
	 */
	public void sqConsume(String purchaseToken,String productId,String moid,SqRequestCallBack cb){
		
		BaseBelvaZoCore.sendLog("开始调用示例平台发货 purchaseToken: " + purchaseToken + ", productId: " + productId);
		
		// The pid and gid are appended as path segments, each followed by a slash; for example,
		// pid "7" and gid "1001" give VERIFY_ORDER_URL + "7/1001/".
		String url = VERIFY_ORDER_URL + MultiSDKUtils.getPID(mContext) + "/" + MultiSDKUtils.getGID(mContext) + "/";
		
		HashMap<String, String> postBody = new HashMap<String, String>();
		postBody.put("purchaseToken", purchaseToken);	//购买凭证
		postBody.put("productId", productId);			//商品id
		postBody.put("moid", moid);						//平台订单号
		
		SqSdkHttpUtil.getInstance(mContext).post(url, postBody, cb);
	}
	
	/**
	 * 服务端发货
	 */
	public void sqConsume(String purchaseToken,String productId,String moid,String subscriptionId,SqRequestCallBack cb){

		BaseBelvaZoCore.sendLog("开始调用示例平台发货 purchaseToken: " + purchaseToken + ", productId: " + productId + ", subscriptionId: " + subscriptionId);
		
		String url = VERIFY_ORDER_URL + MultiSDKUtils.getPID(mContext) + "/" + MultiSDKUtils.getGID(mContext) + "/";
		HashMap<String, String> postBody = new HashMap<String, String>();
		postBody.put("purchaseToken", purchaseToken);
		postBody.put("productId", productId);
		postBody.put("moid", moid);
		// Apart from the log text, this is the only difference from the three-argument overload.
		postBody.put("subscriptionId", subscriptionId);		//订阅商品id
		
		SqSdkHttpUtil.getInstance(mContext).post(url, postBody, cb);
	}
	
}
