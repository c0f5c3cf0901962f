package com.bramerel.ldld.addmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bramerel.ldld.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankTranferTest {
    @Before
    public void setUp() {
        Host.start();
    }

    private static void fill(BankTranfer activity) {
        activity.edAcNum.setText("1001001");
        activity.edHolName.setText("Rahim");
        activity.edBrunch.setText("Motijheel");
        activity.edMobNum.setText("01711000001");
        activity.edAmount.setText("100");
    }

    @Test
    public void mobileNumberNotStartingWithZeroIsCleared() {
        BankTranfer activity = Robolectric.buildActivity(BankTranfer.class).setup().get();
        activity.edMobNum.setText("1711");
        assertEquals("", activity.edMobNum.getText().toString());
        assertEquals("First digit must be 0", ShadowToast.getTextOfLatestToast());
        activity.edMobNum.setText("01711");
        assertEquals("01711", activity.edMobNum.getText().toString());
    }

    @Test
    public void confirmNeedsFiftyAndEveryField() {
        BankTranfer.amountString = "20";
        BankTranfer activity = Robolectric.buildActivity(BankTranfer.class).setup().get();
        assertEquals("20", activity.edAmount.getText().toString());
        fill(activity);
        activity.edAmount.setText("20");
        activity.confirmButton.performClick();
        assertEquals("সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে", ShadowToast.getTextOfLatestToast());
        activity.edAmount.setText("100");
        activity.edBrunch.setText("");
        activity.confirmButton.performClick();
        assertNull(Host.started(activity));
        activity.edBrunch.setText("Motijheel");
        activity.confirmButton.performClick();
        assertEquals(ConfirmBankTransfer.class.getName(), Host.started(activity));
        assertEquals("100", ConfirmBankTransfer.amount);
        assertEquals("01711000001", ConfirmBankTransfer.recNumber);
        assertEquals("", ConfirmBankTransfer.bankName);
        assertEquals("Rahim", ConfirmBankTransfer.holderName);
        assertEquals("1001001", ConfirmBankTransfer.acType);
        assertEquals("Motijheel", ConfirmBankTransfer.brunch);
    }
}
