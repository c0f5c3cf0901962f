/*
 * Holds a bank transfer's details in static fields, which stay set until the next assignment
 * replaces them.
 */
package com.bramerel.ldld.addmoney;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Confirms a bank transfer. BankTranfer fills the fields before it opens this screen.
 */
public class ConfirmBankTransfer extends AppCompatActivity {
    public static String amount, recNumber, bankName, holderName, acType, brunch;
}
