/*
 * Exercises paying through BelvaZoCore from the demo activity. HmsScreens decides whether billing
 * pays and lists owned products, and SdkServer serves the order and delivery endpoints. Tests
 * usually log in first, then press the demo's pay button or call pay(). pay() collects the
 * listener's answer as "code:msg" or "success" and can press dialog buttons on the way. pay and
 * settleUntil poll for up to ten seconds because server round trips may outlast one settle. After
 * each test, billing is set back to unpaid and server overrides are cleared.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.stub.SdkServer;
import com.huawei.hms.host.HmsScreens;
import com.sq.data.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pay, the IAP management screen and the sandbox check, from the demo's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The toast shown when a pay request has started.
     */
    private static final String PAID = "成功发起充值请求(充值结果以服务端为准)";

    /**
     * Set by each test, directly or through loggedIn. pay, settleUntil and the assertions act on
     * it.
     */
    private Host host;

    /** Each test is a fresh start of the app: the SDK's singletons from an earlier test are dropped. */
    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @After
    public void billingUnpaid() {
        // Resets the billing switch and server answers so a paying or overridden setup does not
        // reach the next test.
        HmsScreens.setBillingPays(false);
        SdkServer.clearOverrides();
    }

    @Test
    public void payFromTheDemoIsDeliveredAndConsumed() throws Exception {
        loggedIn();
        HmsScreens.setBillingPays(true);
        host.press("sy37_reg_clause_view");
        settleUntil(PAID);

        assertEquals(PAID, host.lastToast());
        Map<String, String> order = SdkServer.lastRequest("/sdk/order");
        // The order request's pdata carries the product name and hms 1.
        assertEquals("{\"dpt\":\"60钻石\",\"hms\":1}", order.get("pdata"));
        // 4002 is the pay request code; resultCode -1 is Activity.RESULT_OK.
        assertTrue(logged("onActivityResult requestCode: 4002, resultCode: -1"));
        Map<String, String> delivery = SdkServer.lastRequest("/game/verifyOrder/7/1001/");
        assertNotNull(delivery.get("purchaseToken"));
        assertTrue(delivery.get("productId").startsWith("prd_"));
        assertFalse(delivery.get("moid").isEmpty());
        // An empty owned list shows the purchase was consumed after the delivery succeeded.
        assertTrue("consumed", HmsScreens.owned().isEmpty());
    }

    @Test
    public void unpaidAndSubscriptionAnswers() throws Exception {
        loggedIn();
        assertEquals("206:支付失败", pay("60钻石", 6f, null));
        // resultCode 0 is Activity.RESULT_CANCELED: an unpaid purchase comes back through 4002 as
        // 206.
        assertTrue(logged("onActivityResult requestCode: 4002, resultCode: 0"));

        // 30元月卡 is a subscription: its protocol dialog comes first.
        assertEquals("211:玩家取消订阅商品协议", pay("30元月卡", 30f, "protocolOnFailure"));
        // A page that cannot load is a refusal; a failed sub-resource leaves the protocol open.
        assertEquals("211:玩家取消订阅商品协议", pay("30元月卡", 30f, "loadError"));
        // No 4003 result was logged, so a refused protocol never opened the subscription billing
        // screen.
        assertFalse(logged("onActivityResult requestCode: 4003"));
        HmsScreens.setBillingPays(true);
        // A failed sub-resource leaves the protocol open, so it can still be accepted. The
        // purchase then returns through 4003 with RESULT_OK.
        assertEquals("success", pay("30元月卡", 30f, "loadError:resource,protocolOnSuccess"));
        assertTrue(logged("onActivityResult requestCode: 4003, resultCode: -1"));
        assertNotNull(SdkServer.lastRequest("/game/verifyOrder").get("subscriptionId"));

        // With no network the protocol page is not loaded: a refusal.
        shadowOf((ConnectivityManager) host.activity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("211:玩家取消订阅商品协议", pay("30元月卡", 30f, null));
    }

    @Test
    public void failedDeliveryIsRedeliveredWhenTheProductIsOwned() throws Exception {
        loggedIn();
        HmsScreens.setBillingPays(true);
        // The delivery answers state 0, so the purchase is reported as 202 and stays owned.
        SdkServer.override("/game/verifyOrder", "{\"state\":0,\"msg\":\"发货失败\"}");
        assertEquals("202:发货失败", pay("60钻石", 6f, null));
        assertEquals("kept until delivered", 1, HmsScreens.owned().size());
        // Kept so the redelivery below can be matched to this same purchase.
        String token = SdkServer.lastRequest("/game/verifyOrder").get("purchaseToken");

        SdkServer.clearOverrides();
        // The next pay of the same product answers with a 60051 code. Because the product is still
        // owned, it is delivered again with the same token and consumed.
        assertTrue(pay("60钻石", 6f, null).startsWith("60051:"));
        assertEquals(token, SdkServer.lastRequest("/game/verifyOrder").get("purchaseToken"));
        assertTrue("consumed", HmsScreens.owned().isEmpty());

        // Order data that is not in the expected form fails with 210, and the message echoes the
        // data.
        SdkServer.override("/sdk/order", "{\"state\":1,\"data\":{\"moid\":\"m1\",\"data\":\"productId=p1\"}}");
        assertEquals("210:解析订单data出错:productId=p1", pay("60钻石", 6f, null));
    }

    @Test
    public void payWithoutHuaweiLoginAsksForABind() throws Exception {
        // Paying without a HUAWEI login must show the login tip. Pressing login_hw must end in the
        // bind-failure dialog after a /mapping/transfer request.
        host = Host.start(false);
        host.press("sy37_reg_clause_view");
        settleUntil("为了保障您的账户安全，请登录后再充值");
        assertTrue(dialogTexts(), dialogTexts().contains("为了保障您的账户安全，请登录后再充值"));
        host.press("login_hw");
        settleUntil("BindFailDialog");
        assertTrue(dialogTexts(), dialogTexts().contains("重新绑定"));
        assertNotNull(SdkServer.lastRequest("/mapping/transfer"));
    }

    @Test
    public void payAfterAnonymousLoginBindsTheHuaweiId() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Sets isAnonymous in the package meta-data before start, so the demo starts with the
        // anonymous login option.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putBoolean("isAnonymous", true);
        host = Host.start(false);
        host.press("progressbar");
        host.press("anonymous_login");
        settleUntil("登陆成功");
        assertTrue(host.lastToast(), host.lastToast().startsWith("登陆成功"));
        // After an anonymous login the pay asks for a HUAWEI login. Binding sends a non-empty
        // token to /mapping/transfer and the pay answers 203.
        assertEquals("203:重新下单", pay("60钻石", 6f, "login_hw"));
        assertFalse(SdkServer.lastRequest("/mapping/transfer").get("token").isEmpty());
    }

    @Test
    public void iapScreenOpens() throws Exception {
        host = Host.start(false);
        // This view is clicked directly rather than through host.press.
        host.activity().findViewById(R.id.sy37_reg_clause_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(HmsScreens.ACTION_IAP_MANAGE, started.getAction());
        // The IAP management screen is started with type 2.
        assertEquals(2, started.getIntExtra("type", 0));
    }

    @Test
    public void sandboxCheckLogs() throws Exception {
        host = Host.start(false);
        host.press("webviewLayout");
        // Before any login the sandbox check fails with 60050 and logs no success.
        assertTrue(logged("60050: HUAWEI ID not signed in"));
        assertFalse(logged("isSandboxActivated success"));
        host.press("progressbar");
        settleUntil("登陆成功");
        host.press("webviewLayout");
        assertTrue(logged("isSandboxActivated success"));
    }

    private void loggedIn() throws Exception {
        host = Host.start(false);
        host.press("progressbar");
        settleUntil("登陆成功");
        assertTrue(host.lastToast(), host.lastToast().startsWith("登陆成功"));
    }

    /** Pays for a product as the game does, then presses answer (names, comma-separated) on the dialog shown; the code and message, or "success". */
    private String pay(String product, float money, String answer) throws Exception {
        // A list rather than a field, so the anonymous listener can add to it. A second answer
        // would make the size check fail.
        final List<String> result = new ArrayList<String>();
        BelvaZoCore.getInstance().pay(host.activity(), "2011213", product, "金币", "S001", "铁马金戈", "CP扩展字段",
                "RID0001", "路人甲", 1, money, 10, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle extra) {
                        result.add("success");
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        result.add(code + ":" + msg);
                    }
                });
        if (answer != null) {
            // Waits for the dialog whose class name the answer needs: TipDialog for login_hw,
            // ProtocolDialog for any other answer.
            settleUntil(answer.equals("login_hw") ? "TipDialog" : "ProtocolDialog");
            for (String name : answer.split(",")) {
                host.press(name);
            }
        }
        // The do-while settles at least once even if the answer came synchronously, then stops at
        // the first answer or after ten seconds.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            host.settle();
        } while (result.isEmpty() && System.currentTimeMillis() < deadline);
        assertEquals(result.toString(), 1, result.size());
        return result.get(0);
    }

    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BelvaZoCore")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Settles until the last toast or the showing dialog (its class or texts) holds text, at most ten seconds. */
    private void settleUntil(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Stops when the text is found or the time is up, without failing; callers make their own
        // assertions afterwards.
        while (!String.valueOf(host.lastToast()).contains(text) && !dialogTexts().contains(text)
                && System.currentTimeMillis() < deadline) {
            host.settle();
        }
    }

    private String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        // Starts with the dialog's class name, so settleUntil can wait on a class such as
        // ProtocolDialog. Returns an empty string when no dialog is showing.
        StringBuilder texts = new StringBuilder(dialog.getClass().getSimpleName());
        Host.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }
}
