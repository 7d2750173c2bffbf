/*
 * Installs, once per process, a default uncaught-exception handler that turns each crash into a
 * JSON report and posts it through the IHttpClient given to init. It then passes the crash on to
 * whichever handler was installed before. init stores the client and IBusinessParameters in static
 * fields that reportCrash reads at crash time, so a later init changes where, and with what
 * values, the next report is sent. The post is started and the previous handler is called right
 * after it, without waiting for the callback.
 */
package com.belvazo.bugless;

import android.content.Context;
import android.util.Log;

import com.belvazo.bugless.net.IHttpCallback;
import com.belvazo.bugless.net.IHttpClient;
import com.belvazo.msdk.BuglessHttpClient;
import com.sq.diagnostic.assistant.other.IBusinessParameters;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃上报：未捕获的异常连同业务参数以 json 经 IHttpClient 发往 bugless，再交给原来的处理器
 */
public class Bugless {

    private static final String TAG = "Bugless";

    private static IHttpClient sHttpClient;

    private static IBusinessParameters sParams;

    /**
     * Set on the first init and never cleared, so the handler is installed at most once.
     */
    private static boolean sInstalled;

    public static void init(Context context, IHttpClient client, IBusinessParameters params) {
        sHttpClient = client;
        sParams = params;
        // A repeated init only swaps the client and parameters; the handler is installed once so
        // it does not chain to itself.
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // Captured before it is replaced, so the earlier handler, if any, still receives each
        // crash after the report.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // A failure while building or sending the report is only logged, so the earlier
                // handler is still reached.
                try {
                    reportCrash(thread, throwable);
                } catch (Exception e) {
                    Log.e(TAG, "report crash failed: " + e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        Log.i(TAG, "bugless init");
    }

    private static void reportCrash(Thread thread, Throwable throwable) throws JSONException {
        StringWriter stack = new StringWriter();
        // The full stack trace, causes included, is rendered to text for the "stack" field.
        throwable.printStackTrace(new PrintWriter(stack));
        JSONObject json = new JSONObject();
        json.put("type", "crash");
        json.put("time", System.currentTimeMillis());
        json.put("thread", thread.getName());
        json.put("exception", throwable.toString());
        json.put("stack", stack.toString());
        // Each business field is read at crash time, so the report carries whatever sParams
        // returns at that moment rather than a snapshot taken at init.
        json.put("gid", sParams.getGid());
        json.put("pid", sParams.getPid());
        json.put("refer", sParams.getReferer());
        json.put("dev", sParams.getDeviceId());
        json.put("uid", sParams.getUserId());
        json.put("uname", sParams.getUserName());
        json.put("game_name", sParams.getGameName());
        json.put("package_name", sParams.getPackageName());
        json.put("version_name", sParams.getVersionName());
        json.put("version_code", sParams.getVersionCode());
        json.put("country", sParams.getCountry());
        json.put("province", sParams.getProvince());
        json.put("city", sParams.getCity());
        json.put("network_type", sParams.getNetworkType());
        json.put("ip", sParams.getIpAddress());
        json.put("carrier", sParams.getCarrier());
        json.put("server_id", sParams.getServerId());
        json.put("server_name", sParams.getServerName());
        json.put("role_id", sParams.getRoleId());
        json.put("role_name", sParams.getRoleName());
        json.put("sdk_version", sParams.getSdkVersion());
        json.put("gw_version", sParams.getGwVersion());
        // An empty extra-parameter map is passed, and the outcome is only logged.
        sHttpClient.postString(BuglessHttpClient.BUGLESS_URL, json.toString(), new HashMap<String, String>(),
                new IHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "crash reported: " + result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.e(TAG, "crash report failed code:" + code + ", msg:" + msg);
                    }
                });
    }
}
