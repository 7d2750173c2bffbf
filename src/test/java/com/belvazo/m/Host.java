/*
 * Runs the demo activity under Robolectric and plays the device's and the user's side. The
 * constructor starts SdkServer, sets the build manufacturer and registers ReferrerProvider before
 * the activity is built. start then sets the activity up and settles. settle idles the main looper
 * until report finds nothing new for a quiet period. report records toasts, prints each new
 * dialog, and answers every activity started for a result through HmsScreens. press routes a name
 * to a key, a lifecycle step, an alert button, a view or a web page method, then settles. When
 * tests share a JVM, freshProcess must run before start.
 */
package com.belvazo.m;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.manager.AccountManager;
import com.belvazo.msdk.api.sdk.account.manager.AuthManager;
import com.belvazo.msdk.api.sdk.account.manager.BindManager;
import com.belvazo.msdk.api.sdk.account.manager.DialogManager;
import com.belvazo.msdk.api.sdk.payment.PayManager;
import com.belvazo.msdk.api.sdk.push.PushPrefrences;
import com.belvazo.stub.SdkServer;
import com.huawei.hms.attribution.advertiser.TriggerRegistrar;
import com.sq.track.thinkdata.ThinkingDataManager;
import com.huawei.appmarket.ReferrerProvider;
import com.huawei.hms.host.HmsScreens;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part around the demo app, for the start and the tests: the server stand-in, the
 * market's referrer provider, a HUAWEI device, the main looper run until quiet, and the HMS
 * screens the SDK starts for a result answered as the device would (HmsScreens).
 */
public class Host {

    /**
     * Owns the activity's lifecycle; activity() and the pause and resume presses go through it.
     */
    public final ActivityController<TestActivity> controller;
    /**
     * Toast texts in the order shown; report appends only the entries past this list's size, so
     * each toast is taken once.
     */
    public final List<String> toasts = new ArrayList<String>();
    /**
     * When false, say prints nothing and settle needs only 400 ms of quiet instead of 1500.
     */
    private final boolean print;
    /**
     * Dialogs already reported; a dialog that is shown again later is not printed or counted as
     * new a second time.
     */
    private final Set<Dialog> dialogsSeen = new HashSet<Dialog>();

    private Host(boolean print) {
        this.print = print;
        SdkServer.start();
        ShadowBuild.setManufacturer("HUAWEI");
        // Registered before the activity exists, so the provider is in place when setup runs the
        // SDK's init.
        Robolectric.setupContentProvider(ReferrerProvider.class, ReferrerProvider.AUTHORITY);
        controller = Robolectric.buildActivity(TestActivity.class);
    }

    /** Starts TestActivity (SDK init) and runs until quiet. */
    public static Host start(boolean print) throws InterruptedException {
        Host host = new Host(print);
        host.controller.setup();
        // setup only drives the lifecycle; settle then lets the work posted during init finish.
        host.settle();
        return host;
    }

    /**
     * A fresh start of the app for a test in a JVM shared with earlier tests: the SDK's
     * singletons and ThinkingData's instance are dropped, the server's overrides and requests
     * cleared.
     */
    public static void freshProcess() {
        Class<?>[] singletons = {BaseBelvaZoCore.class, PayManager.class, AccountManager.class, BindManager.class,
                DialogManager.class, AuthManager.class, LoginPreferences.class, PushPrefrences.class,
                TriggerRegistrar.class};
        for (Class<?> singleton : singletons) {
            // Clears each listed class's static field named instance, so no state from an earlier
            // test in the same JVM is reused; a class without that field makes setStaticField
            // throw.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // ThinkingDataManager keeps its instance in a field named sdkInstance instead.
        ReflectionHelpers.setStaticField(ThinkingDataManager.class, "sdkInstance", null);
        SdkServer.clearOverrides();
        // Tests compare SdkServer.lastRequest results by identity, so requests left from earlier
        // tests must go.
        SdkServer.clearRequests();
    }

    /** How many log lines of the tag hold the text. */
    public static int logCount(String tag, String text) {
        int n = 0;
        // Iterates over a copy, so lines logged by other threads during the loop do not disturb
        // the iteration.
        for (ShadowLog.LogItem item : new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag(tag))) {
            // Substring match, so a line counts once however often it holds the text.
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper until the tag has logged the text n times (work on other threads posts back). */
    public static void awaitLog(String tag, String text, int n) throws InterruptedException {
        // The wait is capped at 10 s of wall time; after that the assertion reports the count
        // reached.
        long deadline = System.currentTimeMillis() + 10000;
        while (logCount(tag, text) < n && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives worker threads time to post their results back to the main looper.
            Thread.sleep(20);
        }
        assertEquals(tag + ": " + text, n, logCount(tag, text));
    }

    /** The first ThinkingData record of the event (any, when null) whose text holds text (when given). */
    public static JSONObject awaitTa(String event, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (JSONObject record : SdkServer.taRecords()) {
                // A null event or a null text matches any record; records are scanned in
                // SdkServer's order, so the earliest match wins.
                if ((event == null || event.equals(record.optString("#event_name"))) && (text == null || record.toString().contains(text))) {
                    return record;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("no ThinkingData record " + event + " " + text);
    }

    public static JSONObject props(JSONObject record) {
        // Null when the record has no properties object.
        return record.optJSONObject("properties");
    }

    public TestActivity activity() {
        return controller.get();
    }

    public String lastToast() {
        // Null before any toast has been seen.
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    /**
     * Presses a demo button, a view of the showing dialog, ok/cancel of an alert, back, pause or
     * resume, or answers the showing dialog's web page (method[:arg...]), or has that page
     * (loadError) or one of its sub-resources (loadError:resource) fail to load; then settles.
     */
    public void press(String name) throws InterruptedException {
        say("[press] " + name);
        // The latest dialog is read before acting, so the target is the dialog that was showing,
        // not one that the press itself opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShowing = dialog != null && dialog.isShowing();
        if (name.equals("back")) {
            activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("pause")) {
            controller.pause();
        } else if (name.equals("resume")) {
            controller.resume();
        } else if ((name.equals("ok") || name.equals("cancel")) && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(name.equals("ok") ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            // An unknown name gives id 0, which normally matches no view, so such names reach the
            // web page search.
            int id = activity().getResources().getIdentifier(name, "id", activity().getPackageName());
            // The showing dialog is searched first, so a name found in both the dialog and the
            // activity presses the dialog's view.
            View view = dialogShowing ? dialog.findViewById(id) : null;
            if (view == null) {
                view = activity().findViewById(id);
            }
            if (view == null && dialogShowing) {
                // Only names with no matching view reach the page, split at ':' into a method and
                // its arguments, e.g. enClose:1:u calls enClose("1", "u").
                view = pressPage(dialog.getWindow().getDecorView(), name.split(":"));
            }
            if (view == null) {
                say("[press] no view named " + name);
            } else {
                view.performClick();
            }
        }
        // Settles after every press, even when no view was found.
        settle();
    }

    /**
     * The user's answer on a dialog's web page: calls the page's "fee" object method name[0]
     * with the string arguments name[1..]; returns the WebView, or null when there is none.
     */
    private View pressPage(View view, String[] name) {
        if (view instanceof WebView && name[0].equals("loadError")) {
            // A bare loadError fails the main frame; any extra part, as in loadError:resource,
            // fails a sub-resource instead.
            loadError((WebView) view, name.length == 1);
            return view;
        }
        if (view instanceof WebView) {
            // Only an interface registered under "fee" is answered; a WebView without it is passed
            // over, and the search goes on into its children.
            Object fee = shadowOf((WebView) view).getJavascriptInterface("fee");
            for (Method method : fee == null ? new Method[0] : fee.getClass().getMethods()) {
                // Matching is by name and argument count only; each parameter must accept a
                // String, or invoke throws and the press fails with a RuntimeException.
                if (method.getName().equals(name[0]) && method.getParameterTypes().length == name.length - 1) {
                    try {
                        // The cast spreads the String array into separate arguments instead of
                        // passing it as one.
                        method.invoke(fee, (Object[]) Arrays.copyOfRange(name, 1, name.length));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return view;
                }
            }
        }
        // Depth-first search; the first view that handled the name is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pressPage(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's WebViewClient hears that the page (mainFrame) or one of its sub-resources failed to load. */
    private static void loadError(final WebView view, final boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                // A sub-resource gets the page URL with logo.png appended, e.g. .../pop/ becomes
                // .../pop/logo.png, so the client can tell it apart from the page itself.
                return Uri.parse(view.getUrl() + (mainFrame ? "" : "logo.png"));
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<String, String>();
            }
        };
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // Reported as a refused connection, the error a failed network load would give.
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
        // Calls the client's callback directly; no load actually takes place.
        shadowOf(view).getWebViewClient().onReceivedError(view, request, error);
    }

    /** Runs the main looper until nothing new has happened for a while, doing the host's part. */
    public void settle() throws InterruptedException {
        long quietMillis = print ? 1500 : 400;
        long quietSince = System.currentTimeMillis();
        // quietSince resets whenever report sees something new, so settle returns only after
        // quietMillis of nothing new, e.g. with print off, a toast at 300 ms pushes the return to
        // at least 700 ms.
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            // report is called on every pass, so dialogs, toasts and activity results are handled
            // as soon as the looper produces them.
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Returns true when anything new was seen, which keeps settle running.
     */
    private boolean report() {
        boolean any = false;
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (toasts.size() < shown.size()) {
            String text = ReflectionHelpers.getField(shadowOf(shown.get(toasts.size())), "text");
            toasts.add(text);
            say("[toast] " + text);
            any = true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add returns false for a dialog already seen, so each dialog is printed once.
            if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                StringBuilder texts = new StringBuilder();
                // A dialog without a window is printed by its class name alone.
                if (dialog.getWindow() != null) {
                    collectTexts(dialog.getWindow().getDecorView(), texts);
                }
                say("[dialog] " + dialog.getClass().getSimpleName() + texts);
                any = true;
            }
        }
        ShadowActivity shadow = shadowOf(activity());
        ShadowActivity.IntentForResult forResult;
        List<Intent> answered = new ArrayList<Intent>();
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            // Plain startActivity calls are recorded with request code -1; they are skipped here
            // and reported below as started activities.
            if (forResult.requestCode < 0) {
                continue;
            }
            // Remembered so that the same start, queued again as a started activity, is not
            // printed twice.
            answered.add(forResult.intent);
            Instrumentation.ActivityResult answer = HmsScreens.answer(forResult.intent);
            say("[host] screen " + forResult.intent + " for request " + forResult.requestCode
                    + " answers " + answer.getResultCode());
            // Delivers the answer to the activity as onActivityResult, the way the device would.
            shadow.receiveResult(forResult.intent, answer.getResultCode(), answer.getResultData());
            any = true;
        }
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            // Each answered intent hides at most one matching entry; any other start is printed.
            if (!answered.remove(started)) {
                say("[host] started " + started);
                any = true;
            }
        }
        return any;
    }

    public static void collectTexts(View view, StringBuilder texts) {
        // Only visible text views with non-empty text are collected, each after a " | " separator.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void say(String line) {
        if (print) {
            System.out.println(line);
        }
    }
}
