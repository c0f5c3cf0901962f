/*
 * A command-line driver that builds one screen under Robolectric from system properties, plays a
 * comma-separated script against it, and prints the visible views. shown gathers views from the
 * window and any showing dialog, and find looks each step's target up among them. Every step is
 * followed by a fixed one-second settle through Host.waitFor, since nothing signals when a screen
 * is done.
 */
package com.bramerel.ldld;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start: Robolectric is its host here. Not a test, and the test command leaves it out:
 * mvn -q test -Dtest=RunScreen [-Dscreen=WelcomeActivity|VerifyoneActivity|BankTranfer]
 * [-Dnumber=01711000001] [-Dlan=eng|ban] [-Daccount=someone@gmail.com] [-Dsteps=step,step]
 * It starts the backend stand-in, stores "number" and "lan" as earlier screens would, puts the
 * Google account on the device, launches the screen and waits for its network answers. Each step
 * then types ("id=text"), answers the permission request ("allow" or "deny"), or taps the view
 * with that id or text. Last it prints what the screen shows, the latest toast and the screen that
 * it started.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScreen {

    /**
     * Preferences and the account must be in place before the activity is built, because the
     * screen reads them during setup; a stored number, for example, routes WelcomeActivity at
     * once.
     */
    @Test
    public void run() throws Exception {
        Host.start();
        // This is the app's preference file, named by the decimal resource id of app_name rather
        // than by its text.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(String.valueOf(R.string.app_name), 0).edit();
        for (String key : new String[]{"number", "lan"}) {
            if (System.getProperty(key) != null) {
                editor.putString(key, System.getProperty(key));
            }
        }
        // commit writes synchronously, so the values are present when the activity reads them.
        editor.commit();
        if (System.getProperty("account") != null) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account(System.getProperty("account"), "com.google"));
        }
        String screen = System.getProperty("screen", "WelcomeActivity");
        // Only BankTranfer is looked up in addmoney; every other name is looked up in activities,
        // and a name that is not there fails in Class.forName.
        String folder = screen.equals("BankTranfer") ? "addmoney." : "activities.";
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.bramerel.ldld." + folder + screen).asSubclass(Activity.class)).setup().get();
        // A condition that never holds makes this the full wait of about 5 s, which gives the
        // screen time for its network answers and images.
        Host.waitFor(() -> false);
        // With no steps property the split gives one empty string, which every branch skips, so
        // the screen is only printed.
        for (String step : System.getProperty("steps", "").split(",")) {
            // The split is at the first "=" only, so typed text may itself contain "=".
            String[] typed = step.split("=", 2);
            if (step.equals("allow") || step.equals("deny")) {
                // An allow or deny step needs a request to have been made; every permission in
                // that request gets the same result.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else if (typed.length == 2) {
                ((TextView) find(activity, typed[0])).setText(typed[1]);
            } else if (!step.isEmpty()) {
                // A label is often not clickable itself, so the click goes to its nearest
                // clickable ancestor, and the tapped view must have one.
                View view = find(activity, step);
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
            }
            long settled = System.currentTimeMillis() + 1000;
            Host.waitFor(() -> System.currentTimeMillis() > settled);
        }
        System.out.println("== " + screen);
        for (View view : shown(activity)) {
            // Views without an id print with an empty name before the colon.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // Fields print too, being TextViews; an image prints only once its drawable has
            // loaded.
            if (view instanceof TextView) {
                System.out.println(id + ": " + ((TextView) view).getText());
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                System.out.println(id + ": [image]");
            }
        }
        // This prints null when no toast was shown.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("started: " + Host.started(activity));
    }

    /** The views shown on the screen and in an open dialog, in order. */
    private static List<View> shown(Activity activity) {
        // Screen views come first, then those of the latest dialog, but only while it is showing,
        // so a dismissed picker is not listed.
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), views);
        }
        return views;
    }

    /**
     * The walk is depth-first with parents before children. Children of a hidden parent are still
     * walked but fail isShown, since that check includes ancestors.
     */
    private static void collect(View view, List<View> views) {
        if (view.isShown()) {
            views.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /**
     * find returns the first shown view whose id entry name or text equals the argument, so an
     * earlier view that matches wins over a later one.
     */
    private static View find(Activity activity, String idOrText) {
        for (View view : shown(activity)) {
            if (view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equals(idOrText)
                    || view instanceof TextView && ((TextView) view).getText().toString().equals(idOrText)) {
                return view;
            }
        }
        throw new IllegalArgumentException("Not on the screen: " + idOrText);
    }
}
