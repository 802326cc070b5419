package com.example.testspp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown after a crash: says the app stopped and offers the system's application settings.
 */
public class FailSafeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_safe);
        // The button opens the system's application settings and finishes this screen.
        findViewById(R.id.btnSettings).setOnClickListener(new SettingsClickListener(this));
    }
}
