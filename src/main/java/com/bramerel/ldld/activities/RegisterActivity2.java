package com.bramerel.ldld.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registration screen. WelcomeActivity opens it from SIGN UP.
 */
public class RegisterActivity2 extends AppCompatActivity {
}
