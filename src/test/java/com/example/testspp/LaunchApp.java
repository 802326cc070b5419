/*
 * Starts the app in Robolectric the way a launcher would and prints what appears on the screen,
 * without asserting anything. It grants the manifest's permissions, resolves the package's launch
 * intent to its activity class and brings that activity up to a visible state. It then prints the
 * application class, the screen and its title, and the text of every TextView under the content
 * view, walking the views depth first.
 */
package com.example.testspp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would, and prints what the screen shows.
 * Run it alone: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Installed with targetSdkVersion 28: the manifest's permissions are granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        // Runs the work that onCreate and onResume posted to the main looper, so the printed views
        // are the settled ones.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Prints a TextView's own text before it looks at any children, so a TextView that is also a
     * ViewGroup prints first.
     */
    private static void print(View view)
    {
        if (view instanceof TextView)
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView)view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                print(((ViewGroup)view).getChildAt(i));
    }
}
