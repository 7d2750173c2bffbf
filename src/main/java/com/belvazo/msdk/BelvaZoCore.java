/*
 * Connects the SDK core to the app market: it builds the Huawei platform object, reports the
 * device's OAID once it arrives, and, during core init, reads the install referrer before the base
 * class finishes its platform setup. initCore reaches three base-class init steps by reflection,
 * runs the config step at once, and holds the other two until getReferrer reports success. Every
 * failure path, whether a provider miss, a network or JSON error or a reflection error, falls back
 * to the parent's own initCore. getReferrer reads the provider, getReferrerResult swaps the stored
 * refer for the server's value, and the provider's extra info is saved to shared preferences.
 */
package com.belvazo.msdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.oaid.IdsBean;
import com.oaid.IdsHelper;
import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.SQSdkInterface;
import com.belvazo.msdk.api.sdk.Huawei;
import com.sy37sdk.utils.Util;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sq接口实现
 * 
 */
public class BelvaZoCore extends BaseBelvaZoCore {
    private static final String EXTRA_INFO = "extra_info";
    private static final String SQ_PREFS = "sq_prefs";
    
    /**
     * Log tag shared by every log line in this class.
     */
    private String TAG = "HuaweiRefer";

    /**
     * Content provider queried with this app's package name as the selection argument; column 0
     * holds the referrer and column 4 the extra info.
     */
    private static final String REFERRER_PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final String REQUEST_URL = "https://api.sdk-vendor.example/api/getReferByChannel";
    
    private BelvaZoCore() {
    }

    /**
     * 创建接口的实例对象(单例模式)
     */
    public static BelvaZoCore getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both passed the first from each
        // creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BelvaZoCore();
                }
            }
        }

        return instance;
    }

    @Override
    public SQSdkInterface getPlatform(Context ctx, InitBean bean, SQResultListener listener) {
        // The platform object is returned at once; the OAID lookup below runs on its own and does
        // not delay it.
        Huawei huawei = new Huawei(ctx, bean, listener);
        sendLog("start get oaid");
        // Uses the context field, which initCore sets, rather than the ctx parameter.
        new IdsHelper().getId(context, new IdsHelper.CallBack() {
          @Override
          public void OnOAIDAvalid(IdsBean idsBean) {
            sendLog(" got oaid --> " + idsBean.toString());
            // Reports through the singleton because the callback may arrive after this call has
            // returned.
            getInstance().reportMDev(idsBean.toString());
          }
        });
        return huawei;
    }

    /**
     * 保存appKey后调用父类初始化
     */
    @Override
    public void init(final Context ctx, String appKey, final SQResultListener listener) {
        // Stores the app key before the parent init runs.
        Util.setAppKey(ctx, appKey);
        super.init(ctx, appKey, listener);
    }

    /**
     * 通过反射完成初始化, 获取华为refer后再发起平台请求
     * 
     * @param appContext
     * @param appkey
     * @param listener
     */
    @Override
    public void initCore(final Context appContext, final String appkey, final SQResultListener listener) {
        // Must be set before anything else, because getReferrer and the tracking calls all read
        // this field.
        context = appContext;
        try {
            Class<?> cls = Class.forName("com.belvazo.msdk.BaseBelvaZoCore");
            Log.i(TAG, "找到com.belvazo.msdk.BaseBelvaZoCore类：");
            // getDeclaredMethod finds only methods declared on the base class itself, so renaming
            // or changing the parameters of any of the three sends control to the outer catch and
            // the plain parent init.
            final Method initConfigMethod = cls.getDeclaredMethod("initConfig", String.class);
            final Method initBuglessExtensionMethod = cls.getDeclaredMethod("initBuglessExtension");
            final Method initSQPlatformRequestMethod = cls.getDeclaredMethod("initSQPlatformRequest",
                    SQResultListener.class);

            initConfigMethod.setAccessible(true);
            initBuglessExtensionMethod.setAccessible(true);
            initSQPlatformRequestMethod.setAccessible(true);
            
            // The config step runs right away; the extension and platform-request steps wait for
            // the referrer callback.
            initConfigMethod.invoke(BelvaZoCore.this,appkey);
            
            //获取refer 开始计时
            final long getReferrerTimestamp = System.currentTimeMillis();
            track("hw_get_refer_start","开始获取华为refer",new HashMap<String,String>());
            getReferrer(new SQResultListener() {

                @Override
                public void onSuccess(Bundle data) {
                    //获取refer 结束计时
                    long getReferrerRespTimestamp = System.currentTimeMillis();
                    //获取refer耗时
                    HashMap<String, String> map = new HashMap<String,String>();
                    // Elapsed milliseconds from the start of the referrer lookup to this callback,
                    // e.g. start 1000 and end 1350 give "350".
                    String getReferrerTime = String.valueOf(getReferrerRespTimestamp - getReferrerTimestamp);
                    map.put("get_refer_time",getReferrerTime);
                    track("hw_get_refer_succ","获取华为refer成功",map);
                    Log.i(TAG, "get_refer_time"+"——>"+getReferrerTime);
                    
                    try {
                        initBuglessExtensionMethod.invoke(BelvaZoCore.this);
                        initSQPlatformRequestMethod.invoke(BelvaZoCore.this, listener);
                    } catch (Exception e) {
                        track("hw_refer_succ_reflect_failure", "refer获取成功后反射异常", new HashMap<String,String>());
                        e.printStackTrace();
                        Log.i(TAG, "referListener回调onSuccess,但是出现异常——>" + e);
                        //反射失败时回退到父类初始化
                        BelvaZoCore.super.initCore(appContext, appkey, listener);
                    }

                    
                    
                }

                // Also reached when no lookup was needed or the provider returned nothing, so it
                // covers the normal path and not just errors.
                @Override
                public void onFailture(int code, String msg) {
                    track("hw_get_refer_failure","获取华为refer失败",new HashMap<String,String>());
                    Log.i(TAG, "referListener回调onFailture");
                    //获取refer失败时回退到父类初始化
                    BelvaZoCore.super.initCore(appContext, appkey, listener);
                }
            });
        } catch (Exception e) {
            track("hw_reflect_failure","华为反射异常",new HashMap<String,String>());
            e.printStackTrace();
            Log.i(TAG, "反射initCore异常，Exception——————>" + e);
            //反射失败时回退到父类初始化
            super.initCore(appContext, appkey, listener);
        }
        // Assigned only after the referrer flow has been launched.
        baseInitListener = listener;
    }
    

    /**
     * 华为获取refer方式
     */
    public void getReferrer(SQResultListener referListener) {
        // Only the fixed channel value triggers the provider lookup; any other refer skips
        // straight to the failure callback, which runs the parent init.
        if (MultiSDKUtils.getRefer(context).equals("sy00000_1")) {
            Log.i(TAG, "--获取渠道号上传后台获得 refer 并 写入 sp 中--");
            String referrer = null;
            Cursor cursor = null;
            String hw_extraInfo = null;
            final Uri uri = Uri.parse(REFERRER_PROVIDER_URI);
            ContentResolver contentResolver = context.getContentResolver();
            try {
                // The cursor is closed in the finally block even if query or getString throws;
                // such an exception still propagates to initCore's catch.
                cursor = contentResolver.query(uri, null, null, new String[] { context.getPackageName() }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    referrer = cursor.getString(0);// 渠道商通过此refer追踪来源
                    hw_extraInfo = cursor.getString(4);
                    Log.i(TAG, "packageName=" + context.getPackageName());
                    Log.i(TAG, "referrer=" + referrer);
                    Log.i(TAG, "hw_extraInfo=" + hw_extraInfo);
                } else {
                    Log.i(TAG, "referrer is null");
                }
            } finally {
                // 不使用cursor后一定要释放
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (referrer != null) {
                track("hw_get_refer_result","华为真正refer",new HashMap<String,String>());
                // The extra info is stored right after the server request starts, without waiting
                // for its reply.
                getReferrerResult(referrer,referListener);
                //设置真正的extraInfo(应该在成功获取refer之后)
                setExtraInfo(hw_extraInfo);
            } else {
                Log.i(TAG, "渠道号返回为空 ，初始化成功！！");
                // An empty or missing provider row is not an error here: onFailture only routes
                // control to the parent init.
                referListener.onFailture(0, "");
            }
        } else {
            Log.i(TAG, "refer: " + MultiSDKUtils.getRefer(context) + "初始化成功！");
            referListener.onFailture(0, "");
        }
    }

    public void getReferrerResult(String adid,final SQResultListener referListener) {
        try {
            AjaxParams parms = new AjaxParams();
            // Seconds since the epoch, truncated: 5999 ms gives "5".
            String time = ""+System.currentTimeMillis()/1000;
            // The signature input joins each name=value pair with no separator and ends with a
            // fixed suffix, e.g. adid=A, gid=1, pid=2, time=5 gives "adid=Agid=1pid=2time=5"
            // followed by that suffix.
            String orignialString = "adid=" + adid + "gid=" + MultiSDKUtils.getGID(context)
            + "pid=" + MultiSDKUtils.getPID(context) +"time="+time+"SIGN_KEY_PLACEHOLDER";
            String signedString = Util.Md5(orignialString);
            Log.i(TAG, "huawei after signed: "+ signedString);
            parms.put("adid", adid);
            parms.put("gid", MultiSDKUtils.getGID(context));
            parms.put("pid",MultiSDKUtils.getPID(context));
            parms.put("time", time);
            parms.put("sign", signedString);
            Log.i(TAG, "request: > "+ REQUEST_URL + "\n    "+parms.toString());
            new FinalHttp().get(REQUEST_URL, parms, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    // The response body is assumed to be a String; any other type would throw
                    // ClassCastException inside this callback.
                    String response = (String) obj;
                    Log.i(TAG, "response: > "+ REQUEST_URL + "\n   "+Util.encodingtoStr(response));
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        String oldRefer = MultiSDKUtils.getRefer(context);
                        Log.i(TAG,"当前refer="+MultiSDKUtils.getRefer(context));
                        Log.i(TAG,"修改 refer --");
                        // A missing "data" object throws JSONException and takes the failure path,
                        // while a missing REFER key keeps the old refer and still reports success.
                        MultiSDKUtils.setRefer(context,responseJSON.getJSONObject("data").optString("REFER", oldRefer));
                        referListener.onSuccess(new Bundle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        referListener.onFailture(0, "");
                    }
                    Log.i(TAG,"当前refer="+MultiSDKUtils.getRefer(context));
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.i(TAG, "网络请求失败，但继续走流程，初始化成功");
                    referListener.onFailture(0, "");
                }

            });

        } catch (Exception e) {
            Log.i(TAG, "上传渠道信息失败，但继续走流程，初始化成功");
            e.printStackTrace();
            // Catches errors raised while building or sending the request, so the caller always
            // gets a callback.
            referListener.onFailture(0, "");
        }
    }


    /**
     * 将huawei_extraInfo 存入 sp
     * @param huawei_extraInfo
     */
    public void setExtraInfo(String huawei_extraInfo){
        // A null value is only tracked as a failure, and any value stored earlier stays in place.
        if(huawei_extraInfo!=null){
            setExtraInfoToSp(context,huawei_extraInfo);
            track("hw_get_extra_info_succ","华为获取真正hw_extraInfo成功",new HashMap<String,String>());
            Log.i(TAG, "hw_extraInfo获取成功");
        } else {
            track("hw_get_extra_info_failure", "华为获取真正hw_extraInfo失败", new HashMap<String,String>());
            Log.i(TAG, "hw_extraInfo获取失败");
        }
    }
    
    /**
     * 把extra_info 写入sp
     * @param context
     * @param extraInfoValue
     */
    public static void setExtraInfoToSp(Context context ,String extraInfoValue){
        SharedPreferences prefs = context.getSharedPreferences(SQ_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(EXTRA_INFO, extraInfoValue);
        // commit writes synchronously on the calling thread and returns only after the write
        // completes.
        editor.commit();
    }
}
