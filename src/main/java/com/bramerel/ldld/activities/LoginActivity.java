package com.bramerel.ldld.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Log-in screen. WelcomeActivity opens it from LOG IN, or at once when a number is stored.
 */
public class LoginActivity extends AppCompatActivity {
}
