/*
 * Runs the app's launcher activity under Robolectric in landscape and prints its visible view tree
 * to standard output. start installs SdkServer before anything else, resolves the launcher
 * activity from the package manager and drives it through setup. It then drains the main looper so
 * posted work runs, hands the window's decor view to the recursive print, and reports the first
 * activity the launch went on to start, if there is one.
 */
package com.belletra.jsbc.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

/**
 * The start command of the README, not a test (surefire's default includes skip the name):
 * installs SdkServer, launches the manifest's launcher activity as the phone would and prints the
 * visible views that have an id or a text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartApp {
    @Test
    public void start() throws Exception {
        SdkServer.install();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry decides which activity starts, so the class name is read
        // from the intent's component rather than named in code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, and passing launch makes getIntent() return the
        // launcher intent.
        Activity activity = Robolectric.buildActivity(c, launch).setup().get();
        // Work posted during startup runs only once the paused main looper is idled, so printing
        // before this would show an earlier state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + c.getName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        // Only the first queued start is reported; the result is null when the launched activity
        // started nothing.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("== and starts " + next.getComponent().getClassName());
        }
    }

    private static void print(View v, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " id/" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // An empty TextView still yields three characters (space, quote, quote), so a length over
        // 3 means the text is non-empty.
        boolean shown = !id.isEmpty() || text.length() > 3;
        if (shown) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children of an unprinted view keep the parent's indent, so nesting grows only
                // with printed ancestors.
                print(((ViewGroup) v).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }
}
