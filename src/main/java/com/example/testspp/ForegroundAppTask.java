/*
 * Checks the top running task on each timer tick and, when tracking is on, puts its package into
 * one of four classes: primary, secondary, this app, or other. When the class changes, it sets
 * MyService.currentType and posts what 13 to MyService.serviceHandler, with that type under
 * "mType". MyService.lastState keeps the last class sent, so repeated ticks in the same app post
 * nothing.
 */
package com.example.testspp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.List;
import java.util.TimerTask;

public class ForegroundAppTask
    extends TimerTask
{
	final MyService service;
    private Context context;
    private ActivityManager activityManager;

    public ForegroundAppTask(MyService myservice, Context context) {
        service = myservice;
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    public void run()
    {
        // A tick with no running task checks nothing.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty())
            return;
        // The package is logged on every tick, even when tracking is off.
        String packageName = tasks.get(0)
                    .topActivity.getPackageName();
        Logger.log(MyService.TAG, "packageName: " + packageName);
        if (!MyService.trackForeground) {
            return;
        }
        // send the type of the foreground app only when it changes
        if(MyService.primaryPackages.contains(packageName))
        {
            // lastState 0, 1, 2 and 3 pair with currentType 1, 2, 3 and 0. Moving from another app
            // (lastState 3) into a primary package sets lastState 0 and sends mType 1. With no
            // handler, nothing changes until a handler exists.
            if(MyService.serviceHandler != null && MyService.lastState != 0)
            {
                MyService.lastState = 0;
                Message m = new Message();
                Bundle bundle = new Bundle();
                MyService.currentType = 1;
                bundle.putInt("mType", MyService.currentType);
                m.what = 13;
                m.setData(bundle);
                MyService.serviceHandler.sendMessage(m);
            }
        } else
        if(MyService.secondaryPackages.contains(packageName))
        {
            if(MyService.serviceHandler != null && MyService.lastState != 1)
            {
                MyService.lastState = 1;
                Message m = new Message();
                Bundle bundle = new Bundle();
                MyService.currentType = 2;
                bundle.putInt("mType", MyService.currentType);
                m.what = 13;
                m.setData(bundle);
                MyService.serviceHandler.sendMessage(m);
            }
        } else
        if(MyService.serviceHandler != null)
            if(context.getApplicationInfo().packageName.equals(packageName))
            {
                // Reached only when a handler exists; the app's own package is checked before the
                // catch-all branch.
                if(MyService.lastState != 2)
                {
                    MyService.lastState = 2;
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    MyService.currentType = 3;
                    bundle.putInt("mType", MyService.currentType);
                    m.what = 13;
                    m.setData(bundle);
                    MyService.serviceHandler.sendMessage(m);
                }
            } else
            if(MyService.lastState != 3)
            {
                MyService.lastState = 3;
                Message m = new Message();
                Bundle bundle = new Bundle();
                MyService.currentType = 0;
                bundle.putInt("mType", MyService.currentType);
                m.what = 13;
                m.setData(bundle);
                MyService.serviceHandler.sendMessage(m);
            }
    }
}
