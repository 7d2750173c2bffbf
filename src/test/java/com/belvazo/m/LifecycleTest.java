/*
 * Checks the demo activity's exit dialog, config toast, refer storage, lifecycle forwarding,
 * activity result routing and shutdown receiver. Each test begins with Host.freshProcess, and most
 * then call start(), which waits for the init toast. Assertions read toasts, Robolectric's shown
 * dialogs, logs under the BelvaZoCore and HMS tags, and the APMS trace list. Counts are often
 * taken before an action and compared after it, because earlier steps in the same test may already
 * have produced the same toast or log line.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.receiver.ShutdownBroadcastReceiver;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.huawei.appmarket.ReferrerProvider;
import com.huawei.hms.host.HmsScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Exit dialog, show config, lifecycle forwarding and shutdown receiver (the role info
 * is checked in TrackingTest's crash report).
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * The toast shown when the exit dialog is cancelled.
     */
    private static final String CANCEL_TOAST = "取消登出，则不做退出处理，继续游戏";
    /**
     * Prefix of APMS trace entries for the test activity. traces() adds the phase and a trailing
     * space, so "resume" counts "com.belvazo.m.TestActivity resume ..." but not longer phase names
     * that start with the same letters.
     */
    private static final String TAG_TRACE = "com.belvazo.m.TestActivity ";

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    /** The exit button and the back key show the exit dialog; cancel and confirm answer it. */
    @Test
    public void exitDialogFromButtonAndBackKey() throws Exception {
        Host host = start();
        // The demo's exit button is the view named tv_permission_desc.
        host.press("tv_permission_desc");
        assertExitDialogShowing();
        host.press("cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CANCEL_TOAST, host.lastToast());

        int toasts = host.toasts.size();
        // The back key must be consumed (onKeyDown returns true) and must open the exit dialog
        // instead of finishing the activity.
        assertTrue(host.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.settle();
        assertExitDialogShowing();
        assertFalse(host.activity().isFinishing());
        host.press("cancel");
        // Cancelling adds exactly one toast, the cancel message.
        assertEquals(toasts + 1, host.toasts.size());
        assertEquals(CANCEL_TOAST, host.lastToast());

        // The demo's own onSuccess ends the process, so confirm is checked with this listener.
        final List<String> answers = new ArrayList<String>();
        // Taken before confirming, so the assert on the last line checks that confirm adds exactly
        // one logout line.
        int logouts = sdkLogs("登出").size();
        // The method name is used as spelled by the SDK.
        BelvaZoCore.getInstance().showExitDailog(host.activity(), new SQResultListener() {
            @Override
            public void onSuccess(Bundle extra) {
                answers.add("onSuccess");
            }

            @Override
            public void onFailture(int code, String msg) {
                answers.add("onFailture " + code);
            }
        });
        host.settle();
        assertExitDialogShowing();
        host.press("ok");
        assertEquals("[onSuccess]", answers.toString());
        assertEquals(logouts + 1, sdkLogs("登出").size());
    }

    /** The config toast shows the loaded gid/pid and the refer the market row gave, then the current one. */
    @Test
    public void showConfigGivesLoadedConfigAndCurrentRefer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReferrerProvider.putRow(app, app.getPackageName(), "hw_ref_config", "extra_config");
        Host host = start();
        String refer = MultiSDKUtils.getRefer(app);
        // The refer written by the market row must have the form sy plus five digits plus _1, and
        // must not be the default sy00000_1.
        assertTrue(refer, refer.matches("sy\\d{5}_1") && !refer.equals("sy00000_1"));
        host.press("llPolicy");
        // The toast format is "gid:<gid> \npid:<pid>\nrefer:<refer>", with a space before the
        // first newline.
        assertEquals("gid:1001 \npid:7\nrefer:" + refer, host.lastToast());

        // Changing the refer after start shows on the next press, so the toast reads the current
        // refer each time.
        MultiSDKUtils.setRefer(app, "sy24680_1");
        host.press("llPolicy");
        assertEquals("gid:1001 \npid:7\nrefer:sy24680_1", host.lastToast());
    }

    /** A refer stored by an earlier run is kept over the config's and no market lookup replaces it. */
    @Test
    public void storedReferIsKeptOverConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The refer is stored before start, so the market row added next must not replace it.
        MultiSDKUtils.setRefer(app, "sy13579_1");
        ReferrerProvider.putRow(app, app.getPackageName(), "hw_ref_ignored", "");
        Host host = start();
        host.press("llPolicy");
        assertEquals("gid:1001 \npid:7\nrefer:sy13579_1", host.lastToast());
    }

    /** Pause/resume/stop/new intent/permissions/destroy reach the platform; APMS traces are kept. */
    @Test
    public void lifecycleIsForwardedToThePlatform() throws Exception {
        Host host = start();
        // The trace list is the failure message, so a missing phase shows which traces exist.
        assertTrue(TraceManager.getTraces().toString(), traces("create") > 0 && traces("start") > 0 && traces("resume") > 0);
        assertTrue(hasLog("HuaweiGame", "float window shown"));
        // The platform's loading dialog, shown at init (the first ProgressDialog).
        ProgressDialog loading = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (loading == null && dialog instanceof ProgressDialog) {
                loading = (ProgressDialog) dialog;
            }
        }
        // The loading dialog must be dismissed once init has finished.
        assertFalse(loading.isShowing());
        host.press("progressbar");
        awaitToast(host, "登陆成功");
        // Clears the logs so the exact counts of 1 below cover only what happens after this point.
        ShadowLog.clear();
        host.press("pause");
        assertTrue(hasLog("HuaweiGame", "float window hidden"));
        assertEquals(1, sdkLogs("上报游戏退出事件").size());
        // The dialog is shown again so the next line can check that resuming dismisses it.
        loading.show();
        int resumes = traces("resume");
        host.press("resume");
        assertTrue(hasLog("HuaweiGame", "float window shown"));
        assertEquals(1, sdkLogs("上报游戏进入事件").size());
        assertFalse(loading.isShowing());
        assertEquals(resumes + 1, traces("resume"));

        // Drives stop, restart and new intent through the activity controller; each must log or
        // trace exactly once.
        host.controller.pause().stop();
        assertEquals(1, sdkLogs("onStop").size());
        int restarts = traces("restart");
        host.controller.restart();
        assertEquals(restarts + 1, traces("restart"));
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(1, sdkLogs("onNewIntent").size());
        host.activity().onRequestPermissionsResult(77, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(1, sdkLogs("onRequestPermissionsResult requestCode: 77").size());
        // The API client stays connected through stop and restart and disconnects only when the
        // activity is destroyed.
        assertFalse(hasLog("HuaweiApiClient", "disconnected"));
        host.controller.pause().stop().destroy();
        assertTrue(hasLog("HuaweiApiClient", "disconnected"));
    }

    /** onActivityResult: 8980 ends a login, 4002/4003 answer the pay listener, other codes reach the base only. */
    @Test
    public void activityResultsRouteByRequestCode() throws Exception {
        Host host = start();
        // The sign-in screen's answer (8980) is what completes the login.
        host.press("progressbar");
        awaitToast(host, "登陆成功");
        host.press("sy37_reg_clause_view");
        awaitToast(host, "支付失败");

        // Builds the result an unpaid pay screen returns. The same result is then delivered under
        // three request codes to compare how each is routed.
        Instrumentation.ActivityResult unpaid = HmsScreens.answer(HmsScreens.payIntent("p1", 0, "moid1"));
        int toasts = host.toasts.size();
        // Request code 4003 answers the pay listener, which adds one failure toast.
        host.activity().onActivityResult(4003, unpaid.getResultCode(), unpaid.getResultData());
        host.settle();
        assertEquals(toasts + 1, host.toasts.size());
        assertEquals("支付失败", host.lastToast());
        // Request code 4002 also answers it, so the toast count grows by one more.
        host.activity().onActivityResult(4002, unpaid.getResultCode(), unpaid.getResultData());
        host.settle();
        assertEquals(toasts + 2, host.toasts.size());
        // Any other code adds no toast; it is only logged and passed on to the base class.
        host.activity().onActivityResult(1234, unpaid.getResultCode(), unpaid.getResultData());
        host.settle();
        assertEquals(toasts + 2, host.toasts.size());
        assertEquals(1, sdkLogs("onActivityResult requestCode: 1234").size());
    }

    /** The shutdown broadcast logs its line; another action logs nothing. */
    @Test
    public void shutdownReceiverLogsOnlyForShutdown() {
        Application app = RuntimeEnvironment.getApplication();
        String line = "关机回调，假如进程存在就上报退出事件";
        // Sent through the application and then delivered by idling the main looper. The receiver
        // must log its line exactly once.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sdkLogs(line).size());
        // Called directly with another action, the receiver must add no line.
        new ShutdownBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, sdkLogs(line).size());
    }

    /** Starts the demo and waits for the init answer (server round trips may outlast one settle). */
    private static Host start() throws InterruptedException {
        Host host = Host.start(false);
        awaitToast(host, "初始化成功");
        return host;
    }

    private static void awaitToast(Host host, String prefix) throws InterruptedException {
        // Settles at most 20 times, stopping early once the last toast starts with prefix.
        for (int i = 0; i < 20 && (host.lastToast() == null || !host.lastToast().startsWith(prefix)); i++) {
            host.settle();
        }
        // The last toast is the failure message; String.valueOf prints "null" when no toast was
        // shown.
        assertTrue(String.valueOf(host.lastToast()), host.lastToast().startsWith(prefix));
    }

    private static void assertExitDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An exit dialog must be a showing AlertDialog whose texts contain the exit question.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        Host.collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("确定要退出游戏吗？"));
    }

    private static int traces(String phase) {
        int count = 0;
        // Counts only entries whose prefix matches, so traces left by other activities are
        // ignored.
        for (String trace : TraceManager.getTraces()) {
            if (trace.startsWith(TAG_TRACE + phase + " ")) {
                count++;
            }
        }
        return count;
    }

    private static List<String> sdkLogs(String text) {
        List<String> found = new ArrayList<String>();
        // Lines logged by the SDK under the BelvaZoCore tag that contain text, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BelvaZoCore")) {
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static boolean hasLog(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
