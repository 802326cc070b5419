/*
 * Tests the accept button of WarningActivity against a shadow Bluetooth adapter, where the car
 * display is the only bonded device and a shadow headset proxy reports its state. When the display
 * is connected and no service is running, accepting starts MyService with the display's address
 * and "noaccept". When a running service is bound, accepting tells it through the binder, sets the
 * tracking flag and starts nothing. Without a connected display nothing starts. The screen
 * finishes after the tap in every case.
 */
package com.example.testspp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** The shadow adapter holds the paired car display; the shadow headset tells whether it is connected. */
@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest
{
    private static final String MAC = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothDevice car;
    private BluetoothHeadset headset;

    @Before
    public void setUp()
    {
        // The flag is static and may still be set by an earlier test.
        MyService.trackForeground = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        car = adapter.getRemoteDevice(MAC);
        shadowOf(car).setName("Car Display 7");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        // The activity's getProfileProxy call gets this headset, so its connected devices decide
        // which bonded device counts as the car display.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
    }

    /** Opens the screen, then taps its button; returns it. */
    private WarningActivity acceptWarning()
    {
        WarningActivity activity = Robolectric.buildActivity(WarningActivity.class).setup().get();
        // Delivers the proxy and bind callbacks that onCreate requested before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Only services started by the tap should be seen.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.btnAccept).performClick();
        return activity;
    }

    @Test
    public void acceptStartsTheServiceForTheConnectedCarDisplay()
    {
        shadowOf(headset).addConnectedDevice(car);
        WarningActivity activity = acceptWarning();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        assertEquals(MAC, started.getStringExtra("mac"));
        // "noaccept" tells the new service that the warning was already accepted, so it tracks the
        // front app from the start.
        assertEquals("noaccept", started.getStringExtra("para"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptTellsARunningService()
    {
        shadowOf(headset).addConnectedDevice(car);
        // The service is built without onCreate; it is needed only for the binder that onBind
        // returns.
        MyService service = Robolectric.buildService(MyService.class).get();
        // With this binder registered, the bind with flags 0 connects as if the service were
        // running.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyService.class), service.onBind(null));
        WarningActivity activity = acceptWarning();
        assertTrue(MyService.trackForeground);
        // Accepting while bound uses the running service and starts no second one.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAConnectedCarDisplayNothingStarts()
    {
        // The display is known to the headset but disconnected, so no device counts as the car
        // display.
        shadowOf(headset).addDevice(car, BluetoothProfile.STATE_DISCONNECTED);
        WarningActivity activity = acceptWarning();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
