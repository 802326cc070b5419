/*
 * Opens the system application settings screen, then finishes the FailSafeActivity that owns the
 * listener.
 */
package com.example.testspp;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class SettingsClickListener
implements View.OnClickListener
{
public void onClick(View view)
{
Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
activity.startActivity(intent);
activity.finish();
}

final FailSafeActivity activity;

SettingsClickListener(FailSafeActivity activity)
{
this.activity = activity;
}
}
