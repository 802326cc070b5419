/*
 * Binding callback that stores the service obtained from the LocalBinder on the activity and marks
 * it bound, so a later click calls accept instead of starting the service.
 */
package com.example.testspp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class WarningServiceConnection implements ServiceConnection {
    final WarningActivity activity;

    WarningServiceConnection(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d(activity.tag, "onServiceConnected");
        LocalBinder binder = (LocalBinder)iBinder;
        activity.service = binder.getService();
        activity.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Disconnect only logs; service and bound keep their last values.
        Log.d(activity.tag, "onServiceDisConnected");
    }
}
