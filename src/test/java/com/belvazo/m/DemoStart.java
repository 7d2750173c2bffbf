package com.belvazo.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.stub.SdkServer;
import com.huawei.appmarket.ReferrerProvider;
import com.huawei.hms.host.HmsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The demo app's start (README): TestActivity under Robolectric with SQApplication, the server
 * stand-in running. Prints the screen's buttons, then presses the names given in -Dbuttons in
 * order (a demo button id, a dialog view id, ok/cancel for an alert, back, pause, resume),
 * printing every toast, dialog and log line that follows. HMS screens started for a result
 * (sign-in 8980, pay 4002/4003) are answered as the host would: HmsScreens gives the answer.
 * -Dreferrer=... (and -Dreferrer.extra=...) stores a row in the market's referrer provider.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    private ActivityController<TestActivity> controller;
    private int toastsSeen;
    private final Set<Dialog> dialogsSeen = new HashSet<Dialog>();

    @Test
    public void start() throws Exception {
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String referrer = System.getProperty("referrer", "");
        if (!referrer.isEmpty()) {
            ReferrerProvider.putRow(app, app.getPackageName(), referrer, System.getProperty("referrer.extra", ""));
        }
        Robolectric.setupContentProvider(ReferrerProvider.class, "com.huawei.appmarket.commondata");
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        ViewGroup screen = (ViewGroup) activity.findViewById(android.R.id.content);
        printButtons(screen);
        settle();
        for (String name : System.getProperty("buttons", "").split(",")) {
            if (!name.trim().isEmpty()) {
                press(name.trim());
                settle();
            }
        }
    }

    private void printButtons(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println("[screen] button " + view.getResources().getResourceEntryName(view.getId())
                    + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void press(String name) {
        System.out.println("[press] " + name);
        TestActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShowing = dialog != null && dialog.isShowing();
        if (name.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("pause")) {
            controller.pause();
        } else if (name.equals("resume")) {
            controller.resume();
        } else if ((name.equals("ok") || name.equals("cancel")) && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(name.equals("ok") ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View view = dialogShowing ? dialog.findViewById(id) : null;
            if (view == null) {
                view = activity.findViewById(id);
            }
            if (view == null) {
                System.out.println("[press] no view named " + name);
            } else {
                view.performClick();
            }
        }
    }

    /** Runs the main looper until nothing new has happened for a while, doing the host's part. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private boolean report() {
        boolean any = false;
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            String text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            System.out.println("[toast] " + text);
            any = true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                StringBuilder texts = new StringBuilder();
                if (dialog.getWindow() != null) {
                    collectTexts(dialog.getWindow().getDecorView(), texts);
                }
                System.out.println("[dialog] " + dialog.getClass().getSimpleName() + texts);
                any = true;
            }
        }
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
            Instrumentation.ActivityResult answer = HmsScreens.answer(forResult.intent);
            System.out.println("[host] screen " + forResult.intent + " for request " + forResult.requestCode
                    + " answers " + answer.getResultCode());
            shadow.receiveResult(forResult.intent, answer.getResultCode(), answer.getResultData());
            any = true;
        }
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            System.out.println("[host] started " + started);
            any = true;
        }
        return any;
    }

    private void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
