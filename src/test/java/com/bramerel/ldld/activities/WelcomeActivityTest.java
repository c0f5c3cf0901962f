/*
 * Drives WelcomeActivity against BankTranfer-independent data served by BackendStub: loaded rates
 * feed the calculator and the currency picker, and a table with a short row checks partial
 * loading. Host.waitFor holds back the tests that need network data until the adapter or image
 * arrives. The language toggle, routing and permission tests read state right after setup, because
 * that state needs no answer from the backend.
 */
package com.bramerel.ldld.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bramerel.ldld.Host;
import com.bramerel.ldld.R;
import com.bramerel.ldld.stubs.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This is the app's preference file, named by app_name's resource id number.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(String.valueOf(R.string.app_name), 0);

    @Before
    public void setUp() throws Exception {
        // Calling start before each test also undoes the private server that the short-row test
        // points the property at.
        Host.start();
    }

    private WelcomeActivity openLoaded() throws InterruptedException {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The test waits for both the adapter and the first flag image, so the rates and the image
        // have arrived before anything is read.
        Host.waitFor(() -> activity.recyclerView.getAdapter() != null && activity.flag.getDrawable() != null);
        return activity;
    }

    @Test
    public void firstCurrencySetsTheRateThatTheCalculatorUses() throws Exception {
        WelcomeActivity activity = openLoaded();
        assertEquals("USD", activity.currName.getText().toString());
        // The first currency's label has no space before the rate, unlike a picked one below; the
        // text is compared exactly.
        assertEquals("1USD =  BDT110", activity.exChangeRateText.getText().toString());
        assertNotNull(activity.flag.getDrawable());
        activity.edInsertAmount.setText("2");
        // 2 times the rate 110 gives 220.0, the text of a double.
        assertEquals("220.0", activity.edReceiveAmount.getText().toString());
        activity.edInsertAmount.setText("2x");
        // Input that does not parse as a number shows 0.00 instead.
        assertEquals("0.00", activity.edReceiveAmount.getText().toString());
    }

    @Test
    public void pickerListsEveryCurrencyAndPickingOneSetsItsRate() throws Exception {
        WelcomeActivity activity = openLoaded();
        activity.countryButton.performClick();
        // idle lets the dialog lay out its list, so the rows exist as children.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, activity.recyclerView.getChildCount());
        TextView second = activity.recyclerView.getChildAt(1).findViewById(R.id.textView);
        assertEquals("Saudi Arabia(SAR)", second.getText().toString());
        activity.recyclerView.getChildAt(1).performClick();
        // Picking SAR sets its rate of 29.5, so an amount of 2 gives 59.0, and the picker closes.
        assertEquals("1SAR =  BDT 29.5", activity.exChangeRateText.getText().toString());
        assertEquals("SAR", activity.currName.getText().toString());
        assertFalse(activity.bottomSheetDialog.isShowing());
        activity.edInsertAmount.setText("2");
        assertEquals("59.0", activity.edReceiveAmount.getText().toString());
    }

    @Test
    public void elementMissingAKeyIsSkippedWhileTheOthersLoad() throws Exception {
        // The folder mirrors the path the screen asks for, with .php served from .csv, and a
        // second server serves it so the shared data stays unchanged.
        Path table = folder.newFolder("TAkaPay", "ExchangeRate").toPath().resolve("getExchange.csv");
        // The United States row is one value short, so BackendStub leaves currName out of that
        // object.
        Files.write(table, ("id,img,counName,exRate,exhar,currName\n1,usa.png,United States,110,0\n"
                + "2,saudi.png,Saudi Arabia,29.5,0,SAR\n").getBytes());
        int port = BackendStub.start(0, folder.getRoot().toPath()).getAddress().getPort();
        System.setProperty("ldld.baseUrl", "http://localhost:" + port + "/");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.waitFor(() -> activity.recyclerView.getAdapter() != null);
        assertEquals(1, activity.arrayList.size());
        assertEquals("SAR", activity.arrayList.get(0).get("currName"));
        // Only SAR is kept, yet the rate label stays empty, so a skipped first element sets no
        // rate.
        assertEquals("", activity.exChangeRateText.getText().toString());
    }

    @Test
    public void languageButtonSwitchesLabelsAndStoresTheLanguage() {
        // No wait is needed, because the toggle works without network answers.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Starting from English, each tap flips the labels and stores the new lan value.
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
    public void googleButtonSignsInWithTheGoogleAccountOnTheDevice() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no Google account on the device, GoogleSignInStub answers with
        // NoCredentialException, and the screen shows a toast beginning with Error.
        activity.googleButton.performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("rahim@gmail.com", "com.google"));
        activity.googleButton.performClick();
        // The wait is for that exact text, because the earlier error toast stays the latest until
        // the new one appears.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Gmail Selected"));
        assertEquals("Gmail Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routesToLoginAndSignUp() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Log-in also finishes this screen; for sign-up only the started screen is checked.
        activity.login.performClick();
        assertEquals(LoginActivity.class.getName(), Host.started(activity));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.signUp.performClick();
        assertEquals(RegisterActivity2.class.getName(), Host.started(activity));
        // A stored number sends a fresh WelcomeActivity straight to log-in during setup, with no
        // tap.
        preferences.edit().putString("number", "01711000001").commit();
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), Host.started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForNotificationsAndToastsTheAnswer() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The request is made during setup, so it can be read before any interaction.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked[0]);
        // The answer is fed back directly with code 101, and the toast follows the result array.
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("All permissions granted!", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some permissions denied!", ShadowToast.getTextOfLatestToast());
    }
}
