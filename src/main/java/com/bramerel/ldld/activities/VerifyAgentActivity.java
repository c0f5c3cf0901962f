package com.bramerel.ldld.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Verification of one identity document.
 */
public class VerifyAgentActivity extends AppCompatActivity {
    /** The document to verify, set by VerifyoneActivity: "PASSPORT", "NID" or "AKAMA". */
    public static String authType = "";
}
