/*
 * Checks that VerifyoneActivity's labels follow the stored lan preference, and that each document
 * button records its type in the static VerifyAgentActivity.authType before opening that screen.
 */
package com.bramerel.ldld.activities;

import static org.junit.Assert.assertEquals;

import com.bramerel.ldld.Host;
import com.bramerel.ldld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyoneActivityTest {

    @Test
    public void labelsFollowTheStoredLanguage() {
        // The language is stored before the activity is built, because the labels are set during
        // setup; each language therefore gets a fresh activity.
        RuntimeEnvironment.getApplication().getSharedPreferences(String.valueOf(R.string.app_name), 0)
                .edit().putString("lan", "eng").commit();
        VerifyoneActivity activity = Robolectric.buildActivity(VerifyoneActivity.class).setup().get();
        assertEquals("Passport", activity.passportText.getText().toString());
        assertEquals("Removing sending limits", activity.textOpenAc.getText().toString());
        RuntimeEnvironment.getApplication().getSharedPreferences(String.valueOf(R.string.app_name), 0)
                .edit().putString("lan", "ban").commit();
        activity = Robolectric.buildActivity(VerifyoneActivity.class).setup().get();
        assertEquals("\u09aa\u09be\u09b8\u09aa\u09cb\u09b0\u09cd\u099f", activity.passportText.getText().toString());
    }

    @Test
    public void eachDocumentOpensVerifyAgentWithItsType() {
        // Host.started consumes each intent, so every assert sees only the screen that the click
        // just before it started.
        VerifyoneActivity activity = Robolectric.buildActivity(VerifyoneActivity.class).setup().get();
        activity.passportButton.performClick();
        // authType is static and overwritten by each click, so it is checked right after that
        // click.
        assertEquals("PASSPORT", VerifyAgentActivity.authType);
        assertEquals(VerifyAgentActivity.class.getName(), Host.started(activity));
        activity.nidButton.performClick();
        assertEquals("NID", VerifyAgentActivity.authType);
        assertEquals(VerifyAgentActivity.class.getName(), Host.started(activity));
        activity.akamaButton.performClick();
        assertEquals("AKAMA", VerifyAgentActivity.authType);
        assertEquals(VerifyAgentActivity.class.getName(), Host.started(activity));
    }
}
