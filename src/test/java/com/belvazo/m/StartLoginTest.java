/*
 * Robolectric tests that drive the demo activity through Host and check the toasts it shows, the
 * dialogs it opens and the requests the stub SdkServer records. Each test starts from
 * Host.freshProcess and starts the demo. It then presses views by their id name and loops on
 * host.settle until the expected toast, dialog or request appears or 15 seconds pass, because the
 * server answers off the main thread. Login toasts are checked field by field through loginFields.
 * Failures are forced with SdkServer.override and cleared with clearOverrides before later steps
 * rely on normal answers.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvazo.common.util.ActivityLifeCycleUtils;
import com.belvazo.common.util.SpUtils;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.dialog.BindFailDialog;
import com.belvazo.msdk.api.sdk.account.dialog.LoginDialog;
import com.belvazo.stub.SdkServer;
import com.huawei.appmarket.ReferrerProvider;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.api.client.Status;
import com.sq.data.R;
import com.sy37sdk.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/**
 * App start, SDK init, login (both manifest modes), change account and
 * back-to-game, from the demo's start and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @Before
    public void freshProcess() {
        // Every test begins from the state Host.freshProcess sets up; the first test seeds
        // preferences only after it, so this must stay the first step.
        Host.freshProcess();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the demo and waits for the init answer (the server answers off the main thread). */
    private static Host start() throws InterruptedException {
        // The baseline is taken before starting, so the wait below stops once one toast past it,
        // the init answer, has appeared.
        int shown = shadowOf(app()).getShownToasts().size();
        Host host = Host.start(false);
        // On timeout this returns anyway; callers assert on the toasts themselves.
        awaitToasts(host, shown + 1);
        return host;
    }

    /** Settles until the demo has shown n toasts in all, or 15 s have passed. */
    private static void awaitToasts(Host host, int n) throws InterruptedException {
        // The loop is bounded by a deadline, not a count of settles; when time runs out it simply
        // ends and the caller's assertion reports the shortfall.
        long end = System.currentTimeMillis() + 15000;
        while (host.toasts.size() < n && System.currentTimeMillis() < end) {
            host.settle();
        }
    }

    /** Presses and waits for the toast that answers it. */
    private static String pressForToast(Host host, String name) throws InterruptedException {
        // n is read before the press, so the assertion below demands exactly one new toast; two
        // toasts arriving before the check make size n+2 and fail it.
        int n = host.toasts.size();
        host.press(name);
        awaitToasts(host, n + 1);
        assertEquals(n + 1, host.toasts.size());
        return host.lastToast();
    }

    /** Settles until the server's last request to path carries param=value, or 15 s have passed. */
    private static Map<String, String> awaitRequest(Host host, String path, String param, String value)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // lastRequest is read again on each pass because an older request to the same path may
        // already be stored with a different value, which keeps the loop going until one carrying
        // value arrives.
        Map<String, String> request = SdkServer.lastRequest(path);
        while ((request == null || !value.equals(request.get(param))) && System.currentTimeMillis() < end) {
            host.settle();
            request = SdkServer.lastRequest(path);
        }
        // If the path was never requested, request is still null here and get throws
        // NullPointerException rather than failing the assertion.
        assertEquals(value, request.get(param));
        return request;
    }

    /** A login toast of the demo: token, userid, username, gid, pid all set. */
    private static String[] loginFields(String toast, String title) {
        assertTrue(toast, toast.startsWith(title + ":"));
        // A login toast is a title line plus five "name:value" lines (token, userid, username,
        // gid, pid), so splitting gives 6 entries.
        String[] lines = toast.split("\n");
        assertEquals(toast, 6, lines.length);
        for (int i = 1; i < lines.length; i++) {
            // The value is the text after the first colon; the literal "null" counts as unset, as
            // a null field would print that way.
            String value = lines[i].substring(lines[i].indexOf(':') + 1);
            assertFalse(toast, value.isEmpty() || value.equals("null"));
        }
        // Lines keep their leading space, hence " gid:1001" here and the " token:" prefix callers
        // strip from lines[1].
        assertEquals(" gid:1001", lines[4]);
        assertEquals(" pid:7", lines[5]);
        return lines;
    }

    /** The anonymous-mode chooser (Huawei, anonymous, close) is on screen. */
    private static boolean chooserShowing() {
        // Every dialog shown so far is scanned, so a chooser that was dismissed is ruled out only
        // through isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Presses login and answers the sign-in screen cancelled, as the user backing out of it. */
    private static void cancelSignIn(Host host) throws InterruptedException {
        int n = host.toasts.size();
        // Clicks the login view directly, without host.press, so the sign-in screen started for a
        // result can be taken before anything settles.
        host.activity().findViewById(R.id.progressbar).performClick();
        ShadowActivity shadow = shadowOf(host.activity());
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        // The sign-in screen must be started with request code 8980; the cancelled result is sent
        // back to the activity with that same intent.
        assertEquals(8980, signIn.requestCode);
        // Answering RESULT_CANCELED sends the SDK down its failure path, which shows one toast,
        // awaited below.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        awaitToasts(host, n + 1);
    }

    @Test
    public void appStartPreparesLiveIdLoggedOutLifecycleAndTrackModule() throws Exception {
        Context context = app();
        // Sets the "logined" mark so the assertion below can show that app start clears it.
        SharedPreferences sdkPrefs = context.getSharedPreferences("sq_multisdk", Context.MODE_PRIVATE);
        sdkPrefs.edit().putBoolean("logined", true).commit();
        SpUtils sp = SpUtils.get(context);
        // A live id must already be stored before onCreate runs again.
        String liveId = sp.getString("sp_key_request_live_id", "");
        assertFalse(liveId.isEmpty());
        // Running onCreate again must replace the live id with a different non-empty one and reset
        // "logined" to false.
        app().onCreate();
        assertFalse(sp.getString("sp_key_request_live_id", "").isEmpty());
        assertNotEquals(liveId, sp.getString("sp_key_request_live_id", ""));
        assertFalse(sdkPrefs.getBoolean("logined", true));

        // Counts ThinkingData records before start, so only records posted by this start are
        // searched.
        int records = SdkServer.taRecords().size();
        Host host = start();
        // Once started, the demo activity must be the lifecycle utility's current activity.
        assertSame(host.activity(), ActivityLifeCycleUtils.getInstance().getCurrentActivity());
        // The ThinkingData module picked at start posts the SDK's init events.
        String posted = "";
        long end = System.currentTimeMillis() + 15000;
        while (!posted.contains("\"#event_name\":\"hw_get_refer_start\"") && System.currentTimeMillis() < end) {
            host.settle();
            // The records are joined through toString and searched as text for the event name.
            posted = SdkServer.taRecords().subList(records, SdkServer.taRecords().size()).toString();
        }
        assertTrue(posted, posted.contains("\"#event_name\":\"hw_get_refer_start\""));
    }

    @Test
    public void sdkInitWithoutMarketRowAnswersOnce() throws Exception {
        Host host = start();
        host.settle();
        // The extra settle gives a second init answer time to show; the list must still hold
        // exactly one success toast.
        assertEquals(Collections.singletonList("初始化成功！"), host.toasts);
        // The market has no row: an empty cursor, the refer lookup's failure, no reflection fault.
        assertEquals(1, Host.logCount("BelvaZoCore", "track hw_get_refer_failure"));
        assertEquals(0, Host.logCount("BelvaZoCore", "track hw_reflect_failure"));
        // With no market row the refer stays at the default sy00000_1, both locally and in the
        // init request, and no extra_info is stored.
        assertEquals("YOUR_APP_KEY", Util.getAppKey(app()));
        assertEquals("1001", MultiSDKUtils.getGID(app()));
        assertEquals("7", MultiSDKUtils.getPID(app()));
        assertEquals("sy00000_1", MultiSDKUtils.getRefer(app()));
        assertEquals("sy00000_1", SdkServer.lastRequest("/sdk/init").get("refer"));
        assertNull(app().getSharedPreferences("sq_prefs", Context.MODE_PRIVATE).getString("extra_info", null));
        // The server's init answer is kept for the subscription protocol.
        assertTrue(SpUtils.get(app()).getString("sp_key_url_subscription", "").contains("gid=1001"));
    }

    @Test
    public void sdkInitReferrerRowAndFailures() throws Exception {
        // Seeds a referrer row for this package: its adid hwref_abc goes to getReferByChannel, and
        // campaign=spring is kept as extra_info.
        ReferrerProvider.putRow(app(), app().getPackageName(), "hwref_abc", "campaign=spring");
        Host host = start();
        assertEquals("hwref_abc", SdkServer.lastRequest("/api/getReferByChannel").get("adid"));
        String newRefer = MultiSDKUtils.getRefer(app());
        // The refer returned for the channel replaces the default: "sy", five digits, "_1", but
        // not sy00000_1.
        assertTrue(newRefer, newRefer.matches("sy\\d{5}_1") && !newRefer.equals("sy00000_1"));
        assertEquals(newRefer, SdkServer.lastRequest("/sdk/init").get("refer"));
        assertEquals("campaign=spring", app().getSharedPreferences("sq_prefs", Context.MODE_PRIVATE).getString("extra_info", null));
        assertEquals(Collections.singletonList("初始化成功！"), host.toasts);

        // The SDK server refuses init: onFailture, no success.
        SdkServer.override("/sdk/init", "{\"state\":0,\"msg\":\"gid not open\"}");
        // Only the toasts after shown are compared, so the answers of earlier starts don't count.
        int shown = host.toasts.size();
        host = start();
        host.settle();
        assertEquals(Collections.singletonList("初始化失败"), host.toasts.subList(shown, host.toasts.size()));
        // Later starts in this test need the normal init answer again.
        SdkServer.clearOverrides();

        // JOS init not ready (907135003), then the game service agreement (7401): init is retried
        // until it succeeds and the demo hears once; any other JOS failure, ApiException or not,
        // still answers success.
        JosAppsClient.failNextInits(907135003, 7401);
        shown = host.toasts.size();
        host = start();
        host.settle();
        assertEquals(Collections.singletonList("初始化成功！"), host.toasts.subList(shown, host.toasts.size()));
        // Two failure kinds, an ApiException with status 6004 and a plain runtime exception, must
        // each still yield exactly one success toast.
        for (Exception failure : new Exception[] {new ApiException(new Status(6004, "")), new IllegalStateException("stopped")}) {
            JosAppsClient.failNextInit(failure);
            shown = host.toasts.size();
            host = start();
            host.settle();
            assertEquals(Collections.singletonList("初始化成功！"), host.toasts.subList(shown, host.toasts.size()));
        }
    }

    @Test
    public void loginWithHuaweiIdChecksTokenThenUploadsPushTokenAndSweepsPurchases() throws Exception {
        Host host = start();
        String purchase = "{\"orderId\":\"o1\",\"productId\":\"prd_x_600\",\"purchaseState\":0,"
                + "\"developerPayload\":\"moid123\",\"purchaseToken\":\"ptok1\",\"kind\":0}";
        // Keeps an owned purchase with developerPayload moid123 on the HMS side; after login it
        // must be posted to /game/verifyOrder with that moid.
        HmsScreens.keepOwned(Collections.singleton(purchase));
        String[] lines = loginFields(pressForToast(host, "progressbar"), "登陆成功");
        // A Huawei ID login sends playerId in pdata; the anonymous login further down sends uid
        // instead.
        assertTrue(SdkServer.lastRequest("/sdk/verifyToken").get("pdata").contains("\"playerId\""));
        assertTrue(LoginPreferences.getInstance().isHuaweiLogined());
        // The token from the toast must be the one the push token upload carries, together with a
        // non-empty push_token.
        String token = lines[1].substring(" token:".length());
        assertFalse(awaitRequest(host, "/sdk/pushSendToken", "token", token).get("push_token").isEmpty());
        awaitRequest(host, "/game/verifyOrder", "moid", "moid123");
    }

    @Test
    public void loginCancelledOrTokenRejectedReachesToast() throws Exception {
        Host host = start();
        cancelSignIn(host);
        // Backing out of sign-in gives a failure toast that starts with code 2012.
        assertTrue(host.lastToast(), host.lastToast().startsWith("登录失败,2012"));

        SdkServer.override("/sdk/verifyToken", "{\"state\":0,\"msg\":\"token invalid\"}");
        String toast = pressForToast(host, "progressbar");
        assertTrue(toast, toast.startsWith("登录失败,token 验证失败：") && toast.contains("token invalid"));
        // Neither failure may have shown a success toast.
        assertFalse(host.toasts.toString().contains("登陆成功"));

        // Each failure ended the running login: the next press logs in.
        SdkServer.clearOverrides();
        loginFields(pressForToast(host, "progressbar"), "登陆成功");
    }

    @Test
    public void anonymousModeChooserThenAutoLoginByStoredType() throws Exception {
        // Turns on isAnonymous in the app's manifest metadata before start, so the login press
        // opens the chooser instead of going straight to Huawei sign-in.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("isAnonymous", true);
        Host host = start();

        host.press("progressbar");
        assertTrue(chooserShowing());
        // Closing the chooser answers with the cancel toast.
        assertEquals("取消登录", pressForToast(host, "close"));

        host.press("progressbar");
        // Index 3 is the username line; guest accounts are named with the yk_ prefix.
        String guest = loginFields(pressForToast(host, "anonymous_login"), "登陆成功")[3];
        assertTrue(guest, guest.startsWith(" username:yk_"));
        assertTrue(SdkServer.lastRequest("/sdk/verifyToken").get("pdata").contains("\"uid\""));

        // Later logins take the stored type without the chooser: the same guest again.
        assertEquals(guest, loginFields(pressForToast(host, "progressbar"), "登陆成功")[3]);
        assertFalse(chooserShowing());

        // With the first-login mark set again, a Huawei choice is stored too: the next login signs
        // in with Huawei ID.
        LoginPreferences.getInstance().setFirstLogined(true);
        host.press("progressbar");
        // A Huawei choice gives an hw_ username, and the next plain login reuses it without the
        // chooser.
        assertTrue(loginFields(pressForToast(host, "huawei_login"), "登陆成功")[3].startsWith(" username:hw_"));
        assertTrue(loginFields(pressForToast(host, "progressbar"), "登陆成功")[3].startsWith(" username:hw_"));
        assertFalse(chooserShowing());
    }

    @Test
    public void changeAccountLogsInAgain() throws Exception {
        Host host = start();
        loginFields(pressForToast(host, "progressbar"), "登陆成功");
        // The map object is kept so it can be compared by identity below: any later check must
        // store a new map, even if it has the same contents.
        Map<String, String> firstCheck = SdkServer.lastRequest("/sdk/verifyToken");
        loginFields(pressForToast(host, "et_share_system_content"), "主动切换账号成功");
        // A new sign-in and token check, not the kept login.
        assertNotSame(firstCheck, SdkServer.lastRequest("/sdk/verifyToken"));
    }

    @Test
    public void backToGameFromBindFailSwitchAndRealNameLogsInAgain() throws Exception {
        Host host = start();

        // Pay asks to log in first; the Huawei ID is already bound to another game account.
        SdkServer.override("/mapping/isBound", "{\"state\":1,\"data\":{\"isBound\":1,\"tip\":\"已绑定\"}}");
        // The pay press leads to a login request, answered through login_hw; with isBound
        // overridden, the bind-fail dialog should appear.
        host.press("sourcelistView");
        host.press("login_hw");
        long end = System.currentTimeMillis() + 15000;
        while (!(ShadowDialog.getLatestDialog() instanceof BindFailDialog) && System.currentTimeMillis() < end) {
            host.settle();
        }
        int toasts = host.toasts.size();
        // Login on the bind-fail dialog must give two toasts: the back-to-game notice first, then
        // a fresh login.
        host.press("login");
        awaitToasts(host, toasts + 2);
        assertEquals("回到游戏登录界面", host.toasts.get(toasts));
        loginFields(host.lastToast(), "登陆成功");

        toasts = host.toasts.size();
        // Finishing the real-name screen with finishRealName(true, true) must take the same
        // back-to-game path.
        HmsScreens.finishRealName(true, true);
        awaitToasts(host, toasts + 2);
        assertEquals("回到游戏登录界面", host.toasts.get(toasts));
        loginFields(host.lastToast(), "登陆成功");
    }
}
