/*
 * Drives BankTranfer against BankStub-served data: tapping a bank selects it, and confirming
 * copies the form into ConfirmBankTransfer's static fields before that screen starts. The balance
 * line is built from the stored number and language. Separate checks cover the mobile-number rule
 * and the conditions that block confirm, each on a freshly built activity.
 */
package com.bramerel.ldld.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.bramerel.ldld.Host;
import com.bramerel.ldld.R;
import com.bramerel.ldld.stubs.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankTranferTest {
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(String.valueOf(R.string.app_name), 0);

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private BankTranfer open() throws InterruptedException {
        BankTranfer activity = Robolectric.buildActivity(BankTranfer.class).setup().get();
        // The screen is ready once three bank rows are laid out and the balance text is filled,
        // both from backend answers.
        Host.waitFor(() -> activity.recyclerView.getChildCount() == 3 && activity.extraBalance.length() > 0);
        return activity;
    }

    /**
     * These are valid values for every field, with an amount of 100, above the minimum of 50.
     */
    private static void fill(BankTranfer activity) {
        activity.edAcNum.setText("1001001");
        activity.edHolName.setText("Rahim");
        activity.edBrunch.setText("Motijheel");
        activity.edMobNum.setText("01711000001");
        activity.edAmount.setText("100");
    }

    @Test
    public void tappedBankIsSelectedAndHandedOn() throws Exception {
        BankTranfer activity = open();
        TextView second = activity.recyclerView.getChildAt(1).findViewById(R.id.textView);
        assertEquals("Janata Bank", second.getText().toString());
        activity.recyclerView.getChildAt(1).performClick();
        assertEquals("Selected Janata Bank", ShadowToast.getTextOfLatestToast());
        // An animation on the tapped row marks it as selected.
        assertNotNull(activity.recyclerView.getChildAt(1).getAnimation());
        fill(activity);
        activity.confirmButton.performClick();
        assertEquals(ConfirmBankTransfer.class.getName(), Host.started(activity));
        assertEquals("100", ConfirmBankTransfer.amount);
        assertEquals("01711000001", ConfirmBankTransfer.recNumber);
        assertEquals("Janata Bank", ConfirmBankTransfer.bankName);
        assertEquals("Rahim", ConfirmBankTransfer.holderName);
        // The account number is handed on in acType, and the bank name comes from the tapped row.
        assertEquals("1001001", ConfirmBankTransfer.acType);
        assertEquals("Motijheel", ConfirmBankTransfer.brunch);
    }

    @Test
    public void balanceIsTheStoredNumbersInTheStoredLanguage() throws Exception {
        preferences.edit().putString("number", "01811000002").putString("lan", "eng").commit();
        // The balance comes from the stub row matching the mobNum query for the stored number.
        assertEquals("Available Balance 120TK", open().extraBalance.getText().toString());
        // Only the stored number's own details are asked for, not every account's.
        assertEquals("mobNum=01811000002", BackendStub.asked.get("TAkaPay/accountlist/getUserDetails.php"));
        preferences.edit().putString("lan", "ban").commit();
        // A fresh activity is opened, because the language is read when the screen starts.
        assertEquals("ব্যবহার যোগ্য ব্যালেন্স 120 টাকা", open().extraBalance.getText().toString());
    }

    @Test
    public void mobileNumberNotStartingWithZeroIsCleared() {
        BankTranfer activity = Robolectric.buildActivity(BankTranfer.class).setup().get();
        // A number not starting with 0 is cleared at once with a toast, while 01711 is kept.
        activity.edMobNum.setText("1711");
        assertEquals("", activity.edMobNum.getText().toString());
        assertEquals("First digit must be 0", ShadowToast.getTextOfLatestToast());
        activity.edMobNum.setText("01711");
        assertEquals("01711", activity.edMobNum.getText().toString());
    }

    @Test
    public void confirmNeedsFiftyEveryFieldAndABank() {
        // amountString is static and prefills the amount field when the activity is created.
        BankTranfer.amountString = "20";
        BankTranfer activity = Robolectric.buildActivity(BankTranfer.class).setup().get();
        assertEquals("20", activity.edAmount.getText().toString());
        fill(activity);
        activity.edAmount.setText("20");
        activity.confirmButton.performClick();
        // An amount of 20 is below 50, so the minimum rule fires before any other check.
        assertEquals("সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে", ShadowToast.getTextOfLatestToast());
        activity.edAmount.setText("100");
        activity.edBrunch.setText("");
        activity.confirmButton.performClick();
        // An empty field blocks confirm, so no screen starts.
        assertNull(Host.started(activity));
        activity.edBrunch.setText("Motijheel");
        activity.confirmButton.performClick();
        // With every field filled but no bank tapped, confirm is still blocked, and the toast
        // names both conditions.
        assertNull(Host.started(activity));
        assertEquals("Fill in all fields and select a bank", ShadowToast.getTextOfLatestToast());
    }
}
