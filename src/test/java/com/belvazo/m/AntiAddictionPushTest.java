package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.dialog.BindFailDialog;
import com.belvazo.msdk.api.sdk.account.dialog.ChannelAuthDialog;
import com.belvazo.msdk.api.sdk.account.dialog.TipDialog;
import com.belvazo.msdk.api.sdk.account.manager.DialogManager;
import com.belvazo.msdk.api.sdk.push.PushManager;
import com.belvazo.msdk.api.sdk.push.PushPrefrences;
import com.belvazo.stub.SdkServer;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.hms.host.HmsScreens;
import com.sq.data.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/**
 * Anti-addiction (anonymous duration polling and the forced bind, real-name check, duration
 * reports and the auth pop-up) and the push token, from the demo's start and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionPushTest {

    /**
     * Server paths the tests watch: the guest and user duration reports, the push token upload and
     * the real-name check.
     */
    private static final String DEV = "/go/sdk/reportDevDuration";
    private static final String USER = "/go/sdk/reportUserDuration";
    private static final String PUSH = "/sdk/pushSendToken";
    private static final String PCHECK = "/antiindulge/pcheck";

    private Host host;

    /**
     * Every test starts as a new app process, since the SDK's singletons would otherwise carry
     * over in the shared JVM.
     */
    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @After
    public void tearDown() {
        // Overrides left by a failing test would otherwise change the next test's replies.
        SdkServer.clearOverrides();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the demo (with isAnonymous as given) and waits for its init toast. */
    private void start(boolean anonymous) throws InterruptedException {
        // This is set before Host.start so that the SDK's init already sees it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putBoolean("isAnonymous", anonymous);
        host = Host.start(false);
        // The first toast is the init result, so later toast counts start from 1.
        awaitToasts(1);
    }

    /**
     * This fails unless exactly n toasts are there within 15 s; more than n fails too.
     */
    private void awaitToasts(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (host.toasts.size() < n && System.currentTimeMillis() < end) {
            host.settle();
        }
        assertEquals(n, host.toasts.size());
    }

    /** Settles until a request to path newer than before has come (or 15 s have passed) and its answer. */
    private Map<String, String> awaitRequest(String path, Map<String, String> before) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // The check is by identity, so it relies on every new request being recorded as a new map,
        // even one equal to the last.
        while (SdkServer.lastRequest(path) == before && System.currentTimeMillis() < end) {
            host.settle();
        }
        assertNotSame(path, before, SdkServer.lastRequest(path));
        // One more settle lets the app handle the reply before the caller checks what it did.
        host.settle(); // the answer
        return SdkServer.lastRequest(path);
    }

    /** Lets minutes pass on the main looper (the polling timers), then settles. */
    private void minutes(int minutes) throws InterruptedException {
        // idleFor moves the looper's clock, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        host.settle();
    }

    /** A guest's login (chooser, anonymous) and its first duration report. */
    private Map<String, String> guestLogin() throws InterruptedException {
        LoginPreferences.getInstance().setFirstLogined(true);
        Map<String, String> before = SdkServer.lastRequest(DEV);
        int toasts = host.toasts.size();
        host.press("progressbar");
        host.press("anonymous_login");
        awaitToasts(toasts + 1);
        // The toast is the failure message, so a failed login shows what was said.
        assertTrue(host.lastToast(), host.lastToast().startsWith("登陆成功"));
        return awaitRequest(DEV, before);
    }

    /** Settles until the latest dialog is a showing one of this type (or 15 s have passed). */
    private Dialog showing(Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; an older dialog of this type that is still showing does
        // not.
        while (!(type.isInstance(dialog) && dialog.isShowing()) && System.currentTimeMillis() < end) {
            host.settle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    @Test
    public void guestPollingEndsInForcedBindTipAndTheBindMakesAHuaweiLogin() throws Exception {
        start(true);
        Map<String, String> report = guestLogin();
        // Guest names carry the yk_ prefix.
        assertTrue(report.get("uname"), report.get("uname").startsWith("yk_"));
        assertEquals(MultiSDKUtils.getDevID(app()), report.get("dev"));

        // The server's interval (5 minutes) drives the next report.
        minutes(4);
        // Four of the five minutes have passed, so assertSame proves nothing was sent yet.
        assertSame(report, SdkServer.lastRequest(DEV));
        minutes(1);
        report = awaitRequest(DEV, report);

        // A reply that is not state 1, and a request that fails, retry after 5 minutes.
        SdkServer.override(DEV, "{\"state\":0,\"msg\":\"busy\"}");
        minutes(5);
        report = awaitRequest(DEV, report);
        // An HTTP 500, as opposed to the state 0 reply above; both must lead to a retry.
        SdkServer.overrideStatus(DEV, 500);
        minutes(5);
        report = awaitRequest(DEV, report);
        SdkServer.clearOverrides();

        // Code 1: polling stops and the guest must bind; the tip has no close button.
        SdkServer.override(DEV, "{\"state\":1,\"data\":{\"needStop\":\"0\",\"code\":1,\"interval\":5}}");
        minutes(5);
        report = awaitRequest(DEV, report);
        Dialog tip = showing(TipDialog.class);
        assertEquals("游客体验已结束，请登录华为账号继续游戏", ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.close).getVisibility());
        // Ten more minutes, twice the interval, show that polling really stopped.
        minutes(10);
        assertSame(report, SdkServer.lastRequest(DEV));

        // isBound 0, a fresh AGC anonymous sign-in linked to the Huawei game ID, transfer 1.
        String guestUid = HmsScreens.prefs().getString("agc_uid", null);
        Map<String, String> transfer = SdkServer.lastRequest("/mapping/transfer");
        host.press("login_hw");
        transfer = awaitRequest("/mapping/transfer", transfer);
        assertEquals(MultiSDKUtils.getToken(app()), transfer.get("token"));
        assertTrue(SdkServer.lastRequest("/mapping/isBound").get("pdata").contains(
                HmsScreens.prefs().getString("agc_link_player", "none")));
        // The AGC uid must be the same after the bind, because the guest's sign-in is linked
        // rather than replaced.
        assertEquals(guestUid, HmsScreens.prefs().getString("agc_uid", null));
        assertTrue(LoginPreferences.getInstance().isHuaweiLogined());
        // A successful bind closes the tip.
        assertFalse(tip.isShowing());
    }

    @Test
    public void guestPollingStopsOnNeedStopAndOnceAHuaweiLoginIsStored() throws Exception {
        start(true);
        // The override comes before the login, so the very first reply already says stop.
        SdkServer.override(DEV, "{\"state\":1,\"data\":{\"needStop\":\"1\",\"code\":0,\"interval\":5}}");
        Map<String, String> report = guestLogin();
        minutes(30);
        assertSame(report, SdkServer.lastRequest(DEV));

        SdkServer.clearOverrides();
        report = guestLogin();
        // Storing the Huawei login type after the report is enough to stop the next poll.
        LoginPreferences.getInstance().setLoginType(LoginPreferences.LOGINT_HUAWEI);
        minutes(30);
        assertSame(report, SdkServer.lastRequest(DEV));
    }

    @Test
    public void failedBindOffersBindAgainOrSwitchAccount() throws Exception {
        start(true);
        SdkServer.override(DEV, "{\"state\":1,\"data\":{\"needStop\":\"0\",\"code\":1,\"interval\":5}}");
        guestLogin();
        showing(TipDialog.class);

        // The Huawei ID is bound already: no link, no transfer; the tip stays behind the bind-fail dialog.
        SdkServer.override("/mapping/isBound", "{\"state\":1,\"data\":{\"isBound\":1,\"tip\":\"已绑定\"}}");
        Map<String, String> transfer = SdkServer.lastRequest("/mapping/transfer");
        host.press("login_hw");
        Dialog failed = showing(BindFailDialog.class);
        assertTrue(DialogManager.getInstance().getTipDialog().isShowing());
        assertSame(transfer, SdkServer.lastRequest("/mapping/transfer"));
        // The null default shows that no link was stored.
        assertNull(HmsScreens.prefs().getString("agc_link_player", null));

        // Bind again: a new sign-in, and the same answer gives the same dialog.
        Map<String, String> isBound = SdkServer.lastRequest("/mapping/isBound");
        host.press("bind");
        awaitRequest("/mapping/isBound", isBound);
        // assertSame shows that the same dialog object is shown again, not a new one.
        assertSame(failed, showing(BindFailDialog.class));

        // A link that keeps timing out is retried three times, then the bind fails.
        SdkServer.override("/mapping/isBound", "{\"state\":1,\"data\":{\"isBound\":0,\"tip\":\"\"}}");
        // Four failures are queued, but only three timeout log lines are expected.
        AGConnectUser.failNextLinks(203818081, 203818081, 203818081, 203818081);
        host.press("bind");
        assertSame(failed, showing(BindFailDialog.class));
        assertEquals(3, Host.logCount("BelvaZoCore", "绑定过程超过了30s"));
        assertSame(transfer, SdkServer.lastRequest("/mapping/transfer"));

        // Switch account: code 1000 sends the game back to its login, which signs in with Huawei ID.
        int toasts = host.toasts.size();
        host.press("login");
        // Two toasts arrive: the notice that the game login is back, then the new login's result.
        awaitToasts(toasts + 2);
        assertEquals("回到游戏登录界面", host.toasts.get(toasts));
        assertTrue(host.lastToast(), host.lastToast().contains("username:hw_"));
        assertFalse(DialogManager.getInstance().getTipDialog().isShowing());

        // Two loading dialogs asked for in a row are one, and hiding it leaves none.
        DialogManager.getInstance().showLoadingDialog();
        DialogManager.getInstance().showLoadingDialog();
        DialogManager.getInstance().hideLoaingDialog();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void huaweiLoginChecksRealNameAndReportsTheDurationEvery15Minutes() throws Exception {
        start(false);
        Map<String, String> report = SdkServer.lastRequest(USER);
        host.press("progressbar");
        report = awaitRequest(USER, report);
        // At the start the user has neither finished real-name nor been found adult.
        assertEquals("{\"is_real_name\":0,\"is_adult\":0}", SdkServer.lastRequest(PCHECK).get("pdata"));
        // The duration must be digits only.
        assertTrue(report.get("duration"), report.get("duration").matches("\\d+"));
        assertEquals(MultiSDKUtils.getUsername(app()), report.get("uname"));

        // Fourteen minutes and then one more place the second report at exactly 15.
        minutes(14);
        assertSame(report, SdkServer.lastRequest(USER));
        minutes(1);
        report = awaitRequest(USER, report);

        // needStop "1" ends the reports after this reply, and the 60 quiet minutes prove it.
        SdkServer.override(USER, "{\"state\":1,\"data\":{\"needStop\":\"1\",\"url\":\"\",\"isShow\":\"0\",\"isFocus\":\"0\"}}");
        minutes(15);
        report = awaitRequest(USER, report);
        minutes(60);
        assertSame(report, SdkServer.lastRequest(USER));
    }

    @Test
    public void adultIsNotReportedFailedReplyRetriesIn5AndThePopUpEndsTheGameOnlyOnWinType0() throws Exception {
        start(false);
        // The user finishes real-name as an adult: the game goes back to its login.
        Map<String, String> report = SdkServer.lastRequest(USER);
        Map<String, String> check = SdkServer.lastRequest(PCHECK);
        HmsScreens.finishRealName(true, true);
        assertEquals("{\"is_real_name\":1,\"is_adult\":1}", awaitRequest(PCHECK, check).get("pdata"));
        // An adult gets no duration report at all over 30 minutes.
        minutes(30);
        assertSame(report, SdkServer.lastRequest(USER));

        // A minor: reports; a reply that is not state 1 retries after 5 minutes.
        SdkServer.override(USER, "{\"state\":0,\"msg\":\"busy\"}");
        // A minor is reported right after real-name, without waiting for a timer.
        HmsScreens.finishRealName(true, false);
        report = awaitRequest(USER, report);
        minutes(5);
        report = awaitRequest(USER, report);
        // A request that fails retries after 5 minutes too.
        SdkServer.overrideStatus(USER, 500);
        minutes(5);
        report = awaitRequest(USER, report);
        minutes(5);
        report = awaitRequest(USER, report);
        SdkServer.clearOverrides();

        // A pop-up with a URL: closing it with another winType keeps the game.
        SdkServer.override(USER, "{\"state\":1,\"data\":{\"needStop\":\"0\",\"url\":\"https://m.api.m.gamehost.example/antiindulge/pop/\",\"isShow\":\"1\",\"isFocus\":\"0\"}}");
        minutes(5);
        awaitRequest(USER, report);
        Dialog pop = showing(ChannelAuthDialog.class);
        // Only a sub-resource fails here; the page itself has loaded.
        host.press("loadError:resource");
        assertTrue("a failed sub-resource leaves the page open", pop.isShowing());
        // This calls the page's fee.enClose with "1" and "u".
        host.press("enClose:1:u");
        assertFalse(pop.isShowing());
        assertFalse(host.activity().isFinishing());

        minutes(15);
        pop = showing(ChannelAuthDialog.class);
        SecurityManager system = System.getSecurityManager();
        // System.exit is turned into a SecurityException, so the JVM keeps running and the exit
        // code can be checked. Every other permission is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.press("enClose:0:u");
            // This is reached only when exit was never called.
            throw new AssertionError("the game did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is put back, so later tests run without the exit hook.
            System.setSecurityManager(system);
        }
        // The activity was finished as well.
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void pushTokenIsStoredAndUploadedAfterLogin() throws Exception {
        start(false);
        String pushToken = PushPrefrences.getInstance().getPushToken();
        // Right after the start, the refresh flag marks the token as due for upload.
        assertTrue(PushPrefrences.getInstance().getPushTokenRefresh());

        Map<String, String> upload = SdkServer.lastRequest(PUSH);
        host.press("progressbar");
        upload = awaitRequest(PUSH, upload);
        assertEquals("7", upload.get("pid"));
        assertEquals("1001", upload.get("gid"));
        assertEquals(MultiSDKUtils.getToken(app()), upload.get("token"));
        assertEquals(pushToken, upload.get("push_token"));
        // Neither token may appear in BelvaZoCore's log.
        assertEquals(0, Host.logCount("BelvaZoCore", "push_token=" + pushToken));
        assertEquals(0, Host.logCount("BelvaZoCore", "utoken;" + upload.get("token")));
        // An accepted upload clears the flag and stores the user token it was sent with, so no
        // upload is due.
        assertFalse(PushPrefrences.getInstance().getPushTokenRefresh());
        assertEquals(MultiSDKUtils.getToken(app()), PushPrefrences.getInstance().getUToken());
        assertFalse(PushManager.needUploadPushToken());
    }

    @Test
    public void pushTokenUploadNeedsBothTokensAndAnAcceptedReply() throws Exception {
        start(false);
        // A reply that is not state 1 keeps the token due for the next login.
        SdkServer.override(PUSH, "{\"state\":0,\"msg\":\"busy\"}");
        Map<String, String> before = SdkServer.lastRequest(PUSH);
        host.press("progressbar");
        awaitRequest(PUSH, before);
        // A state 0 reply keeps the flag, so the token is sent again at the next login.
        assertTrue(PushPrefrences.getInstance().getPushTokenRefresh());
        assertTrue(PushManager.needUploadPushToken());

        MultiSDKUtils.setToken(app(), "");
        // An empty user token means no upload is due.
        assertFalse(PushManager.needUploadPushToken());
        MultiSDKUtils.setToken(app(), "u2");
        PushPrefrences.getInstance().setPushToken("");
        // An empty push token also means no upload is due, even with a user token set.
        assertFalse(PushManager.needUploadPushToken());
    }
}
