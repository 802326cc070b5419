/*
 * Drives ListActivity with two fake apps in the shared primary list, started with list type 1. The
 * tests check that the grid shows the labels in list order at a fifth of the screen width, and
 * that handler message 0 refreshes the grid from the list. They also check that a tap starts that
 * app's stored action and sets itemLaunched, that handler message 1 closes the screen, and that
 * the touch listener consumes move events but not down events.
 */
package com.example.testspp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest
{
    private ListActivity activity;

    @Before
    public void setUp()
    {
        // The list is static and shared with MyService, so it is cleared before the two test apps
        // go in.
        MyService.primaryApps.clear();
        MyService.primaryApps.add(new AppInfo("Phone", new ColorDrawable(0xFF3F51B5), Intent.ACTION_DIAL));
        MyService.primaryApps.add(new AppInfo("Contacts", new ColorDrawable(0xFF009688), Intent.ACTION_VIEW));
        Intent intent = new Intent().putExtra("listType", 1);
        activity = Robolectric.buildActivity(ListActivity.class, intent).setup().visible().get();
        // Lets the grid lay out its cells, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String label(int cell)
    {
        return ((TextView)activity.listView.getChildAt(cell).findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void gridShowsTheListAndRefreshes()
    {
        assertEquals(2, activity.listView.getChildCount());
        assertEquals("Phone", label(0));
        assertEquals("Contacts", label(1));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 5,
                activity.listView.getChildAt(0).getLayoutParams().width);

        MyService.primaryApps.add(new AppInfo("Music", new ColorDrawable(0xFFE91E63), Intent.ACTION_SEND));
        // The static handler is the one the screen set in onCreate; message 0 makes the grid show
        // the list's new third entry.
        ListActivity.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.listView.getChildCount());
        assertEquals("Music", label(2));
    }

    @Test
    public void tapLaunchesTheAppsAction()
    {
        activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // With itemLaunched set, onStop does not finish the screen while the launched app is in
        // front.
        assertTrue(activity.itemLaunched);
    }

    @Test
    public void messageOneClosesTheScreen()
    {
        ListActivity.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveGesturesAreSwallowed()
    {
        View.OnTouchListener touch = shadowOf(activity.listView).getOnTouchListener();
        // Returning true consumes the move, so the grid does not scroll; a down event is passed
        // on.
        assertTrue(touch.onTouch(activity.listView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
        assertFalse(touch.onTouch(activity.listView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
