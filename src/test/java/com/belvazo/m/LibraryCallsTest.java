/*
 * Calls library entry points directly, the way the README shows them: attribution source
 * registration, the TrackTool facade over the ThinkingData module, and NewLoginDialog with its
 * agreement checkbox. Before each test, freshProcess clears the static attribution registrar and
 * ThinkingData instance so nothing carries over from an earlier test, then starts SdkServer. The
 * attribution and tracking tests check log lines and tracked records read through Host. The dialog
 * tests click views and read the shadow toast, the vibration length and the URL loaded by the web
 * dialog a link opens. The helpers at the end build a source, feed the kit a freeze answer and
 * assemble the tracking config.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.util.SpUtils;
import com.belvazo.msdk.api.sdk.account.dialog.NewLoginDialog;
import com.belvazo.stub.SdkServer;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.attribution.media.AdSourceInfo;
import com.huawei.hms.attribution.media.AdSourceInstance;
import com.huawei.hms.attribution.media.RegisterApiCall;
import com.huawei.hms.attribution.media.SourceRegistrar;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.sq.data.R;
import com.sq.track.common.TrackTool;
import com.sq.track.common.TrackToolManager;
import com.sq.track.thinkdata.ThinkingDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AdSourceInstance.registerSource, TrackTool with the ThinkingData module and NewLoginDialog:
 * the library calls the demo does not make, called as README shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * The only source id these tests expect the kit to accept. The refusal of "1001" must log a
     * line naming this value.
     */
    private static final String APP_ID = "104473125";
    /**
     * HuaweiApi log text for a registerSourceService call answered with 0. Counting it tells
     * whether a call reached HMS Core at all.
     */
    private static final String SOURCE_ANSWERED = "attribution.registerSourceService answered 0";
    private static final String KIT = "AttributionKit-Sour";
    /**
     * Both URLs go to every NewLoginDialog. Because they differ, openLink's results also show
     * which link is wired to which URL.
     */
    private static final String USER_URL = "https://m.api.example/protocol/user";
    private static final String PRIVACY_URL = "https://m.api.example/protocol/privacy";

    /**
     * A new instance for each test. It is the context for the dialogs and for SpUtils, so the
     * stored agreement flag is read and written through it.
     */
    private Activity activity;

    /** A resumed activity of a HUAWEI device; no ThinkingData instance and no attribution client yet. */
    @Before
    public void freshProcess() {
        // Set before the activity is built, so the manufacturer reads as HUAWEI for the whole
        // test.
        ShadowBuild.setManufacturer("HUAWEI");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both are static. Without these two resets, a registrar or ThinkingData instance created
        // by an earlier test would carry its state, such as a freeze, into this one.
        SourceRegistrar.instance = null;
        ReflectionHelpers.setStaticField(ThinkingDataManager.class, "sdkInstance", null);
        SdkServer.start();
    }

    @Test
    public void registerSourceReachesHmsCore() throws Exception {
        AdSourceInstance.registerSource(source(APP_ID, "n1").build());
        Host.awaitLog("HuaweiApi", SOURCE_ANSWERED, 1);
        Host.awaitLog(KIT, "HMS API call succeed.{\"uri\":\"attribution.registerSourceService\"", 1);
        // The kit's logged request must carry APP_ID as _sou and the destination id set by
        // source(), 5566, as _des, exactly once.
        assertEquals(1, Host.logCount(KIT, "\"_sou\":\"" + APP_ID + "\",\"_des\":\"5566\""));
    }

    @Test
    public void registerSourceRefusesWhatTheKitChecks() throws Exception {
        // An empty source id fails the first check with PE-001.
        AdSourceInstance.registerSource(source("", "n2").build());
        Host.awaitLog(KIT, "PE-001|The adSourceInfo.SourceId is empty.", 1);
        // An 1100-character nonce is enough to make the info fail the length check PE-002. The
        // exact limit is not probed here.
        char[] longNonce = new char[1100];
        Arrays.fill(longNonce, 'n');
        AdSourceInstance.registerSource(source(APP_ID, new String(longNonce)).build());
        Host.awaitLog(KIT, "PE-002|The adSourceInfo length invalid", 1);
        // Any id other than APP_ID is refused with PE-005, and the log line quotes APP_ID.
        AdSourceInstance.registerSource(source("1001", "n3").build());
        Host.awaitLog(KIT, "PE-005|The adSourceInfo.SourceId is not legal. id=" + APP_ID, 1);

        // HMS Core answers 3 with the end of a freezing period: sources are refused until then;
        // its next such answer with an end already past lifts the freeze.
        freeze(System.currentTimeMillis() + 3600000);
        // With the freeze ending an hour ahead, the kit refuses locally. The zero count on the
        // next line shows nothing reached HuaweiApi.
        AdSourceInstance.registerSource(source(APP_ID, "n4").build());
        Host.awaitLog(KIT, "registerSource failed. Please try later", 1);
        assertEquals(0, Host.logCount("HuaweiApi", SOURCE_ANSWERED));
        // An end one millisecond in the past lifts the freeze, so the next source gets through
        // again.
        freeze(System.currentTimeMillis() - 1);
        AdSourceInstance.registerSource(source(APP_ID, "n5").build());
        Host.awaitLog("HuaweiApi", SOURCE_ANSWERED, 1);
    }

    @Test
    public void trackToolSendsThroughThinkingData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackTool tool = TrackTool.getInstance();
        // Selects modules by name. "module_unknown" has no effect here; the ThinkingData module is
        // the one that receives the events below.
        tool.setUseModuleName(app, "module_unknown", TrackToolManager.MODULE_THINK_DATA);
        // Tracked before init. The asserts after init expect the event to be sent anyway, with gid
        // 1001 from config() added to its properties.
        tool.track("t9_lib_early", Collections.singletonMap("level", "3"));
        tool.init(app, config());
        assertEquals("3", Host.props(Host.awaitTa("t9_lib_early", null)).get("level"));
        assertEquals("1001", Host.props(Host.awaitTa("t9_lib_early", null)).get("gid"));

        // After login, records are found by the account id 7_1001_u9, which is pid 7, gid 1001 and
        // uid u9 from config() joined by underscores.
        tool.performFeature("login", Collections.singletonMap("uid", "u9"));
        tool.track("t9_lib_level", Collections.singletonMap("level", "4"));
        assertEquals("u9", Host.props(Host.awaitTa("t9_lib_level", "7_1001_u9")).get("uid"));
        // userSetOnce yields a user_setOnce record carrying the value S9.
        tool.performFeature("userSetOnce", Collections.singletonMap("first_server", "S9"));
        assertEquals("user_setOnce", Host.awaitTa(null, "S9").get("#type"));
        tool.performFeature("userSetAppend", Collections.singletonMap("properties", "t9_vip"));
        JSONObject append = Host.awaitTa(null, "t9_vip");
        assertEquals("user_append", append.get("#type"));
        // The user_list holds pid:7, gid:1001, an installtime entry and the appended t9_vip. Index
        // 2 is checked only by its prefix because the install time changes from run to run.
        JSONArray list = Host.props(append).getJSONArray("user_list");
        assertEquals("[pid:7, gid:1001, t9_vip]", Arrays.asList(list.get(0), list.get(1), list.get(3)).toString());
        assertTrue(list.get(2).toString().startsWith("installtime:"));
        // After logout the record has no #account_id, and uid is sent as an empty string rather
        // than left out.
        tool.performFeature("logout", new HashMap<String, String>());
        tool.track("t9_lib_out", new HashMap<String, String>());
        JSONObject out = Host.awaitTa("t9_lib_out", null);
        assertFalse(out.has("#account_id"));
        assertEquals("", Host.props(out).get("uid"));
    }

    @Test
    public void trackToolModuleCallsSkipUnknownNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackTool tool = TrackTool.getInstance();
        // Only an unknown module is selected, so the following track must produce no SqTrack log
        // line.
        tool.setUseModuleName(app, "module_unknown");
        tool.track("t9_none", new HashMap<String, String>());
        tool.setUseModuleName(app, TrackToolManager.MODULE_THINK_DATA);
        tool.initModule(app, "module_unknown", config());
        tool.track_Module("module_unknown", "t9_none", new HashMap<String, String>());
        assertEquals(0, Host.logCount("SqTrack", "t9_none"));

        tool.initModule(app, TrackToolManager.MODULE_THINK_DATA, config());
        tool.performFeature_Module(TrackToolManager.MODULE_THINK_DATA, "login", Collections.singletonMap("uid", "m9"));
        // A logout sent to an unknown module must not log out the ThinkingData module: the record
        // below still carries uid m9.
        tool.performFeature_Module("module_unknown", "logout", new HashMap<String, String>());
        tool.track_Module(TrackToolManager.MODULE_THINK_DATA, "t9_module", Collections.singletonMap("k", "v"));
        JSONObject record = Host.awaitTa("t9_module", "7_1001_m9");
        assertEquals("v", Host.props(record).get("k"));
        assertEquals("m9", Host.props(record).get("uid"));
    }

    @Test
    public void loginDialogWaitsForTheAgreement() throws Exception {
        // Stores the agreement as not given, so the dialog starts unticked whatever an earlier
        // test stored.
        SpUtils.get(activity).put(NewLoginDialog.SP_KEY_AGREE_PROTOL, false);
        final List<String> clicks = new ArrayList<String>();
        NewLoginDialog dialog = new NewLoginDialog(activity, USER_URL, PRIVACY_URL);
        dialog.setOnClickLoginListener(new NewLoginDialog.OnClickLoginListener() {
            @Override
            public void onClick() {
                clicks.add("login");
            }
        });
        dialog.show();
        // Runs the main-looper work that show() posted, before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.iv_choose_agreement).isSelected());

        // Logging in while unticked shows the toast and vibrates for 500 ms, and the login
        // listener is not called.
        dialog.findViewById(R.id.ll_huawei_login).performClick();
        assertEquals("请先同意协议,才可以进行后续登录～", ShadowToast.getTextOfLatestToast());
        assertEquals(500L, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(clicks.isEmpty());
        // Ticking the agreement and pressing login again calls the listener exactly once.
        dialog.findViewById(R.id.iv_choose_agreement).performClick();
        dialog.findViewById(R.id.ll_huawei_login).performClick();
        assertEquals("[login]", clicks.toString());
    }

    @Test
    public void loginDialogKeepsTheAgreementAndOpensItsLinks() throws Exception {
        // The agreement state is saved when the box is clicked. The first dialog ticks it, the
        // second opens ticked and unticks it, and the third opens unticked.
        SpUtils.get(activity).put(NewLoginDialog.SP_KEY_AGREE_PROTOL, false);
        NewLoginDialog first = new NewLoginDialog(activity, USER_URL, PRIVACY_URL);
        first.show();
        first.findViewById(R.id.iv_choose_agreement).performClick();
        first.dismiss();
        NewLoginDialog second = new NewLoginDialog(activity, USER_URL, PRIVACY_URL);
        second.show();
        assertTrue(second.findViewById(R.id.iv_choose_agreement).isSelected());
        second.findViewById(R.id.iv_choose_agreement).performClick();
        second.dismiss();
        NewLoginDialog third = new NewLoginDialog(activity, USER_URL, PRIVACY_URL);
        third.show();
        assertFalse(third.findViewById(R.id.iv_choose_agreement).isSelected());

        // Each agreement text must carry one link that loads its own URL.
        assertEquals(USER_URL, openLink((TextView) third.findViewById(R.id.tv_user_agreement), "阅读并同意《用户协议》"));
        assertEquals(PRIVACY_URL, openLink((TextView) third.findViewById(R.id.tv_privacy_policy), "以及《隐私保护政策》"));
    }

    /** Taps the one link of a text (which must cover linked); the URL the web dialog it opens loads. */
    private static String openLink(TextView text, String linked) {
        Spanned spanned = (Spanned) text.getText();
        // Exactly one URLSpan is allowed, and its start-to-end range must equal linked exactly.
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals(linked, spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        // The span is clicked directly, without a touch event, on the TextView it belongs to.
        spans[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be the web dialog the link opened; any other dialog type fails
        // this cast.
        BaseWebDialog web = (BaseWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        // The WebView is searched for inside the dialog's decor view, and its shadow reports the
        // URL it last loaded.
        return shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Searches depth-first in child order and returns the first WebView found. Returns null when
     * the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every field apart from the id and the nonce is fixed. The callers pass a different nonce on
     * each call (n1 to n5). Destination 5566 is what registerSourceReachesHmsCore looks for.
     */
    private static AdSourceInfo.Builder source(String sourceId, String nonce) {
        return new AdSourceInfo.Builder().setSourceId(sourceId).setAdTechId("adtech_demo_01").setDestinationId("5566")
                .setCampaignId(7).setSourceType(1).setExpiry(30).setTimestamp(System.currentTimeMillis())
                .setNonce(nonce).setSignature("sig");
    }

    /**
     * Gives RegisterApiCall.doExecute the answer HMS Core sends while frozen: code 3, with the
     * freeze end as epoch milliseconds in the body. The task source is thrown away; the call is
     * made only so the kit records the freeze end.
     */
    private static void freeze(long end) {
        new RegisterApiCall("attribution.registerSourceService", "{}").doExecute(null,
                new ResponseErrorCode(3, "frozen"), String.valueOf(end), new TaskCompletionSource<String>());
    }

    /**
     * pid 7 and gid 1001 are the values the tracking asserts expect in properties, user_list and
     * the account id 7_1001_uid.
     */
    private static Map<String, String> config() {
        Map<String, String> config = new HashMap<String, String>();
        config.put("appId", "ta_t9_library");
        config.put("serverUrl", "https://ta.sdk-vendor.example/sync");
        config.put("pid", "7");
        config.put("gid", "1001");
        return config;
    }
}
