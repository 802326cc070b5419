package com.example.testspp;

import android.app.Application;
import android.content.Intent;

/**
 * Installs the CrashHandler; after a crash it opens FailSafeActivity and ends the process.
 */
public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Uncaught exceptions on every thread now go to the CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    void handleCrash()
    {
        Intent intent = new Intent(this, FailSafeActivity.class);
        // Needed to start an activity from the application context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The start is requested first; the kill then ends the crashed process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
