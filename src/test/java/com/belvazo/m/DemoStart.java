package com.belvazo.m;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.appmarket.ReferrerProvider;
import com.huawei.hms.host.HmsScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The demo app's start (README): TestActivity under Robolectric with SQApplication and the server
 * stand-in. Prints the screen's buttons, then presses the names given in -Dbuttons in order,
 * printing every toast, dialog and log line that follows ("realname": the user finishes HMS's
 * real-name screen). -Dreferrer=... (and -Dreferrer.extra=...) stores a row in the market's referrer provider before the start.
 * -DisAnonymous=true starts a game whose manifest sets the isAnonymous meta-data (guest login).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty property means no row is stored.
        String referrer = System.getProperty("referrer", "");
        if (!referrer.isEmpty()) {
            ReferrerProvider.putRow(app, app.getPackageName(), referrer, System.getProperty("referrer.extra", ""));
        }
        // Boolean.getBoolean is true only when the property is "true", in any case.
        if (Boolean.getBoolean("isAnonymous")) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putBoolean("isAnonymous", true);
        }
        Host host = Host.start(true);
        printButtons(host.activity().findViewById(android.R.id.content));
        // An unset property splits into one empty name, which is skipped below.
        for (String name : System.getProperty("buttons", "").split(",")) {
            // "realname" is not a view; it stands for the user finishing HMS's real-name screen.
            if (name.trim().equals("realname")) {
                System.out.println("[press] realname");
                HmsScreens.finishRealName(true, true);
                host.settle();
            } else if (!name.trim().isEmpty()) {
                host.press(name.trim());
            }
        }
    }

    private void printButtons(View view) {
        // Only views with an id are printed, since only their names can be pressed.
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
}
