/*
 * Robolectric tests of the SDK's tracking and crash reporting, checked through stubs: SdkServer
 * records HTTP requests, HiAnalytics keeps logged events, and Host supplies log counts and
 * ThinkingData records. Attribution triggers are captured by putting RecordingTriggerApi in
 * TriggerRegistrar.instance.api, and their signatures are checked with the public half of
 * RSAUtil's trigger key. Each test starts from Host.freshProcess, and billing is set back to
 * unpaid afterwards because the pay test turns it on. awaitRequest polls the main looper for up to
 * 10 seconds.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.belvazo.bugless.net.IHttpCallback;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.BuglessHttpClient;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.sdk.track.HuaweiTrackManager;
import com.belvazo.msdk.api.sdk.util.RSAUtil;
import com.belvazo.stub.SdkServer;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.attribution.advertiser.AdNetworkInfo;
import com.huawei.hms.attribution.advertiser.AdTriggerInfo;
import com.huawei.hms.attribution.advertiser.AdvertiserInstance;
import com.huawei.hms.attribution.advertiser.RegisterTriggerCall;
import com.huawei.hms.attribution.advertiser.TriggerApi;
import com.huawei.hms.attribution.advertiser.TriggerRegistrar;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.host.HmsScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracking (channel events, Huawei analytics, attribution triggers, ThinkingData, OAID), crash
 * reporting through bugless and the role info stored for the crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Log line counted to know how many trigger registrations HMS Core accepted; tests compare its
     * running total, not single occurrences.
     */
    private static final String TRIGGER_ANSWERED = "attribution.registerTriggerService answered 0";
    private static final String KIT = "AttributionKit-Trig";

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @After
    public void billingUnpaid() {
        // The pay test calls setBillingPays(true); without this reset, later tests would start
        // with billing paying.
        HmsScreens.setBillingPays(false);
    }

    @Test
    public void loginAndPayAreTrackedOnEveryChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Baseline of logged analytics events, so only the events added by this test are named
        // below.
        int analytics = HiAnalytics.getInstance(app).getEvents().size();
        Host host = Host.start(false);
        Host.awaitLog("HuaweiApi", TRIGGER_ANSWERED, 2);     // setAdSource(2) and (1) during init
        // Requests to reportMDev and trackAction are matched by this device parameter.
        String dev = "dev=" + MultiSDKUtils.getDevID(app);
        awaitRequest("m.api.m.gamehost.example/sdk/reportMDev", dev);
        JSONObject referStart = Host.awaitTa("hw_get_refer_start", null);
        // The init event carries gid 1001 and pid 7 among its properties.
        assertEquals("1001", Host.props(referStart).get("gid"));
        assertEquals("7", Host.props(referStart).get("pid"));

        host.press("progressbar");
        // The login press is tracked on the channel as event hw_succ.
        assertEquals("hw_succ", awaitRequest("m.api.m.gamehost.example/sdk/trackAction", dev).get("event"));
        String userid = MultiSDKUtils.getUserid(app);
        BelvaZoCore.getInstance().track("t9_logged_in", "登录后的事件", new HashMap<String, String>());
        // The event tracked after login must carry the logged-in userid as uid; the second
        // argument to awaitTa is built from pid 7, gid 1001 and that userid.
        assertEquals(userid, Host.props(Host.awaitTa("t9_logged_in", "7_1001_" + userid)).get("uid"));

        RecordingTriggerApi api = new RecordingTriggerApi(host.activity());
        // The recording API is installed before paying, so the trigger registered after the order
        // is captured.
        TriggerRegistrar.instance.api = api;
        HmsScreens.setBillingPays(true);
        host.press("sy37_reg_clause_view");
        Host.awaitLog("HuaweiApi", TRIGGER_ANSWERED, 3);     // setAdSource(4) after the order
        List<String> events = HiAnalytics.getInstance(app).getEvents();
        List<String> names = new ArrayList<String>();
        for (String event : events.subList(analytics, events.size())) {
            // Each event string starts with its name followed by a space; only the names are kept.
            names.add(event.substring(0, event.indexOf(' ')));
        }
        assertEquals("[$SignIn, $CreateOrder, $CompletePurchase]", names.toString());

        JSONObject trigger = new JSONObject(api.requests.get(0));
        // The trigger must carry destination 104473125, ad tech adtech_demo_01 and trigger data 4.
        assertEquals("104473125", trigger.getString("_des"));
        assertEquals("adtech_demo_01", trigger.getString("_ad"));
        assertEquals(4, trigger.getInt("_td"));
        JSONObject network = trigger.getJSONArray("_ad_info").getJSONObject(0);
        // The signed text joins ad tech id, destination, trigger data, network id, network trigger
        // data, nonce and timestamp with U+2063 between them; any other order or separator fails
        // verification.
        String signed = "adtech_demo_01\u2063104473125\u20634\u2063" + network.getString("_id") + "\u2063"
                + network.getInt("_td") + "\u2063" + trigger.getString("_non") + "\u2063" + trigger.getLong("_t");
        assertTrue(verifies(signed, trigger.getString("_sign")));
    }

    @Test
    public void triggerStopsOffHuaweiWithoutDestinationAndWhileFrozen() throws Exception {
        Host.start(false);
        Host.awaitLog("HuaweiApi", TRIGGER_ANSWERED, 2);
        // Reporting another manufacturer makes the kit refuse the trigger before any call reaches
        // HMS Core.
        ShadowBuild.setManufacturer("Xiaomi");
        HuaweiTrackManager.setAdSource(4);
        Host.awaitLog(KIT, "Non-Huawei or Honor devices.", 1);
        ShadowBuild.setManufacturer("HUAWEI");
        // An empty destination is rejected with PE-001, and a destination other than the accepted
        // 104473125 is rejected with PE-005.
        AdvertiserInstance.registerTrigger(trigger(""));
        Host.awaitLog(KIT, "PE-001|The triggerInfo.destinationId is empty.", 1);
        AdvertiserInstance.registerTrigger(trigger("104473126"));
        Host.awaitLog(KIT, "PE-005|The triggerInfo.destinationId is not legal.", 1);

        // HMS Core answers 3 with the end of a freezing period: no trigger reaches it until then;
        // its next such answer with an end already past lifts the freeze.
        freeze(System.currentTimeMillis() + 3600000);
        HuaweiTrackManager.setAdSource(4);
        Host.awaitLog(KIT, "registerTrigger failed. Please try later", 1);
        // The count stays at 2: the frozen trigger never reached HMS Core.
        assertEquals(2, Host.logCount("HuaweiApi", TRIGGER_ANSWERED));
        freeze(System.currentTimeMillis() - 1);
        HuaweiTrackManager.setAdSource(4);
        // With an end already past, the freeze is lifted and the third registration goes through.
        Host.awaitLog("HuaweiApi", TRIGGER_ANSWERED, 3);
    }

    @Test
    public void crashIsPostedWithTheBusinessParametersAndRoleInfo() throws Exception {
        Host.start(false);
        // Role info is submitted before the crash, so the report must carry server and role
        // fields.
        HashMap<String, String> role = new HashMap<String, String>();
        role.put(BaseBelvaZoCore.INFO_SERVERID, "S207");
        role.put(BaseBelvaZoCore.INFO_SERVERNAME, "铁马金戈");
        role.put(BaseBelvaZoCore.INFO_ROLEID, "R9001");
        role.put(BaseBelvaZoCore.INFO_ROLENAME, "轩辕天涯");
        BelvaZoCore.getInstance().submitRoleInfo(role);
        // The exception is left uncaught on a named thread; join waits for it to end, and the
        // report is matched by the thread name t9-crash.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("t9 crash");
            }
        }, "t9-crash");
        crashing.start();
        crashing.join();
        Map<String, String> report = awaitRequest("track.sdk-vendor.example/api/bugless", "t9-crash");
        assertEquals("java.lang.IllegalStateException: t9 crash", report.get("exception"));
        assertEquals("crash", report.get("type"));
        assertEquals("1001", report.get("gid"));
        assertEquals("7", report.get("pid"));
        assertEquals(MultiSDKUtils.getDevID(RuntimeEnvironment.getApplication()), report.get("dev"));
        // App version, SDK version and gateway version are expected as fixed values.
        assertEquals("1.0", report.get("version_name"));
        assertEquals("1", report.get("version_code"));
        assertEquals("3.6.0.1", report.get("sdk_version"));
        assertEquals("1.6.4", report.get("gw_version"));
        assertEquals("S207", report.get("server_id"));
        assertEquals("铁马金戈", report.get("server_name"));
        assertEquals("R9001", report.get("role_id"));
        assertEquals("轩辕天涯", report.get("role_name"));
    }

    @Test
    public void crashBodyThatIsNullOrNotJsonIsDropped() throws Exception {
        // The server is started directly, without Host.start, so this client is the only thing
        // posting.
        SdkServer.start();
        BuglessHttpClient client = BuglessHttpClient.getInstance(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<String>();
        IHttpCallback callback = new IHttpCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // A null body and a body that is not JSON must both be dropped; only the JSON body naming
        // t9-probe reaches the server.
        client.postString(BuglessHttpClient.BUGLESS_URL, null, new HashMap<String, String>(), callback);
        client.postString(BuglessHttpClient.BUGLESS_URL, "crash at t9", new HashMap<String, String>(), callback);
        client.postString(BuglessHttpClient.BUGLESS_URL, "{\"thread\":\"t9-probe\"}", new HashMap<String, String>(), callback);
        awaitRequest("track.sdk-vendor.example/api/bugless", "t9-probe");
        // Callbacks may be posted to the main looper, so it is idled while waiting up to 5 seconds
        // for the first answer.
        long deadline = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle lets any further answer arrive, so the count of exactly one also shows the
        // two dropped posts never answered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("\"state\":1"));
    }

    /** HMS Core's attribution API of this app, keeping each trigger it is handed. */
    private static class RecordingTriggerApi extends TriggerApi {
        /**
         * Request JSON of each write call, in the order received.
         */
        final List<String> requests = new ArrayList<String>();

        RecordingTriggerApi(Activity activity) {
            super(activity);
        }

        @Override
        public <TClient extends AnyClient, TResult> Task<TResult> doWrite(TaskApiCall<TClient, TResult> call) {
            // The call is recorded and then handed on, so the registration still runs as usual.
            requests.add(call.getRequestJson());
            return super.doWrite(call);
        }
    }

    /**
     * Feeds an HMS answer with error code 3 and the given end time as its result, as if HMS Core
     * had reported a freezing period ending then.
     */
    private static void freeze(long end) {
        new RegisterTriggerCall("attribution.registerTriggerService", "{}").doExecute(null,
                new ResponseErrorCode(3, "frozen"), String.valueOf(end), new TaskCompletionSource<String>());
    }

    private static AdTriggerInfo trigger(String destinationId) {
        // A fixed ad tech id, trigger data 4, one network, nonce n9, the current time and an empty
        // signature; only the destination varies.
        return new AdTriggerInfo.Builder().setAdTechId("adtech_demo_01").setDestinationId(destinationId)
                .setTriggerData(4).setAdNetworkInfo(new AdNetworkInfo[] {new AdNetworkInfo("net", 1)})
                .setNonce("n9").setTimestamp(System.currentTimeMillis()).setSignature("").build();
    }

    /** Checks a signature with the public half of RSAUtil's trigger key. */
    private static boolean verifies(String text, String signature) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // The public key is rebuilt from the private CRT key's modulus and public exponent.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) factory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(RSAUtil.PRIVATE_KEY_TRIGGER, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(factory.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        verifier.update(text.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }

    /** The last request to host + path once its params mention text. */
    private static Map<String, String> awaitRequest(String path, String text) throws InterruptedException {
        // The path includes the host; text is matched anywhere in the map's toString, so it may be
        // a key or a value.
        long deadline = System.currentTimeMillis() + 10000;
        Map<String, String> request = SdkServer.lastRequest(path);
        while ((request == null || !request.toString().contains(text)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            request = SdkServer.lastRequest(path);
        }
        // A request that never arrived fails here, naming the path.
        assertNotNull(path, request);
        assertTrue(request.toString(), request.toString().contains(text));
        return request;
    }
}
