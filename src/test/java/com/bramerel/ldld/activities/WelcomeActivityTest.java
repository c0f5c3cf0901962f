package com.bramerel.ldld.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bramerel.ldld.Host;
import com.bramerel.ldld.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(String.valueOf(R.string.app_name), 0);

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void languageButtonSwitchesLabelsAndStoresTheLanguage() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.lanButton.performClick();
        assertEquals("\u09ac\u09be\u0982\u09b2\u09be", activity.lanText.getText().toString());
        assertEquals("\u09b2\u0997\u0987\u09a8", activity.fiText.getText().toString());
        assertEquals("ban", preferences.getString("lan", ""));
        activity.lanButton.performClick();
        assertEquals("ENG", activity.lanText.getText().toString());
        assertEquals("LOG IN", activity.fiText.getText().toString());
        assertEquals("eng", preferences.getString("lan", ""));
    }

    @Test
    public void routesToLoginAndSignUp() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.login.performClick();
        assertEquals(LoginActivity.class.getName(), Host.started(activity));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.signUp.performClick();
        assertEquals(RegisterActivity2.class.getName(), Host.started(activity));
        preferences.edit().putString("number", "01711000001").commit();
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), Host.started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForNotificationsAndToastsTheAnswer() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("All permissions granted!", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some permissions denied!", ShadowToast.getTextOfLatestToast());
    }
}
