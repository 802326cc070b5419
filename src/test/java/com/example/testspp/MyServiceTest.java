/*
 * Tests MyService against a shadow RFCOMM socket that stands for the car display. Each test starts
 * the service, waits for its first front-app frame and then reads the frames the phone writes or
 * writes display frames into the socket. Every frame has 15 bytes: the header 68, 65, 45, 70, a
 * type in byte 4, payload bytes up to 12, and a CRC-16 over bytes 0 to 12 in bytes 13 and 14, high
 * byte first. The worker threads run on their own, so the tests poll with waitFor and idle the
 * main looper between checks.
 */
package com.example.testspp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The car display is the shadow socket that the service opens to the bonded device. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest
{
    private static final String MAC = "00:11:22:33:44:55";
    private static final String DIALER = "com.example.dialer";
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothSocket display;
    private ServiceController<MyService> controller;

    @Before
    public void setUp() throws Exception
    {
        // Static fields keep their values from earlier tests, so each test starts from the same
        // state.
        MyService.lastState = -1;
        MyService.currentType = 0;
        MyService.trackForeground = false;
        // The same socket that the service will get for this device.
        display = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(MyService.SPP_UUID);
        // Makes ACTION_DIAL resolve to the fake dialer, which the test expects as the first
        // package of the primary list.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = DIALER;
        dialer.activityInfo.name = DIALER + ".Dial";
        dialer.activityInfo.applicationInfo = new ApplicationInfo();
        dialer.activityInfo.applicationInfo.packageName = DIALER;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        // Another app is in front at the start, so the first front-app report carries 0 in byte
        // 12.
        bringToFront("com.example.other");
    }

    /**
     * The shadow hands out its own task list, which the timer thread reads while a test changes
     * it, so the new front task goes in before the old ones go out and the list is never empty.
     */
    private void bringToFront(String packageName)
    {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(packageName, packageName + ".Main");
        List<ActivityManager.RunningTaskInfo> tasks = runningTasks();
        // Inserting at index 0 before clearing the rest means that a timer read in between sees
        // the new front task or the old one, and never an empty list.
        tasks.add(0, front);
        tasks.subList(1, tasks.size()).clear();
    }

    private List<ActivityManager.RunningTaskInfo> runningTasks()
    {
        return ((ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    }

    @After
    public void tearDown()
    {
        if (controller != null)
            controller.destroy();
    }

    private MyService start()
    {
        Intent intent = new Intent(app, MyService.class).putExtra("mac", MAC).putExtra("para", "noaccept");
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        controller = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Up to 1000 tries of 10 ms, about ten seconds, before the final assert fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Reads the phone's frames until one of the given type and byte 12. */
    private byte[] readFrame(int type, int byte12) throws Exception
    {
        // The sink yields the bytes the service wrote to the socket.
        InputStream in = shadowOf(display).getOutputStreamSink();
        byte[] frame = new byte[15];
        do
        {
            waitFor(() -> available(in) >= 15);
            assertEquals(15, in.read(frame));
        }
        while (frame[4] != type || frame[12] != byte12);
        return frame;
    }

    private static int available(InputStream in)
    {
        try
        {
            return in.available();
        }
        catch (Exception e)
        {
            // A stream error counts as nothing available, so waitFor keeps polling.
            return 0;
        }
    }

    /** A frame with the given first bytes, zeros after them and its CRC in bytes 13 and 14. */
    private static byte[] frame(int... head)
    {
        byte[] frame = new byte[15];
        for (int i = 0; i < head.length; i++)
            frame[i] = (byte)head[i];
        // The CRC covers bytes 0 to 12; for example, 0x31C3 is stored as 0x31 in byte 13 and 0xC3
        // in byte 14.
        int crc = new Crc16().computeCrc(frame, 13);
        frame[13] = (byte)(crc >> 8);
        frame[14] = (byte)crc;
        return frame;
    }

    private void send(byte[] frame) throws Exception
    {
        shadowOf(display).getInputStreamFeeder().write(frame);
    }

    @Test
    public void crcIsCcittXmodem()
    {
        // 0x31C3 is the standard check value of the CRC-16/XMODEM variant for the ASCII digits 1
        // to 9.
        assertEquals(0x31C3, new Crc16().computeCrc("123456789".getBytes(), 9));
    }

    @Test
    public void frontAppOfThePrimaryListIsReported() throws Exception
    {
        start();
        readFrame(16, 0);
        bringToFront(DIALER);
        byte[] frame = readFrame(16, 1);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        // Height and width go low byte first; for 1080 by 1920, bytes 7 and 8 are 0x80 and 0x07,
        // bytes 9 and 10 are 0x38 and 0x04, and byte 11 is 1 because the width is not greater than
        // the height.
        assertArrayEquals(frame(68, 65, 45, 70, 16, 0, 0, h, h >> 8, w, w >> 8, w > h ? 0 : 1, 1), frame);
        assertEquals(DIALER, MyService.primaryPackages.get(0));
    }

    @Test
    public void emptyTaskListIsSkippedAndTrackingGoesOn() throws Exception
    {
        runningTasks().clear();
        MyService service = start();
        readFrame(16, 0);
        // A run on an empty task list must return without throwing, so the later report still
        // arrives.
        new ForegroundAppTask(service, app).run();
        bringToFront(DIALER);
        readFrame(16, 1);
    }

    @Test
    public void statusRequestIsAnsweredThenTheServiceStops() throws Exception
    {
        MyService service = start();
        readFrame(16, 0);
        // A type 4 frame from the display is answered with a type 17 frame, and then the service
        // stops itself.
        send(frame(68, 65, 45, 70, 4));
        assertArrayEquals(frame(68, 65, 45, 70, 17), readFrame(17, 0));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void listRequestOpensThatList() throws Exception
    {
        start();
        readFrame(16, 0);
        // Type 1 asks for a list; byte 9 carries the list type, here 2.
        send(frame(68, 65, 45, 70, 1, 0, 0, 0, 0, 2));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("listType", 0));
    }

    @Test
    public void trackingFrameTurnsForegroundReportsOff() throws Exception
    {
        start();
        readFrame(16, 0);
        send(frame(68, 65, 45, 70, 5));
        waitFor(() -> !MyService.trackForeground);
    }

    @Test
    public void frameOutOfSyncIsDropped() throws Exception
    {
        start();
        readFrame(16, 0);
        InputStream in = display.getInputStream();
        send(frame(0, 0, 0, 0, 1, 0, 0, 0, 0, 2));
        // The reader has taken the bad frame once the display's stream is empty, so a list opened
        // for it would already show.
        waitFor(() -> available(in) == 0);
        send(frame(68, 65, 45, 70, 5));
        waitFor(() -> !MyService.trackForeground);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void messageAfterTheServiceIsCollectedIsDropped()
    {
        // The service is not started; once the handler's reference to it is cleared, handling
        // message 5 must return without throwing.
        ServiceHandler handler = new ServiceHandler(new MyService());
        handler.serviceRef.clear();
        handler.handleMessage(Message.obtain(handler, 5));
    }

    @Test
    public void failedConnectIsTriedAgain() throws Exception
    {
        // A closed socket makes the first connect fail.
        display.close();
        MyService service = start();
        waitFor(() -> service.socket == display);
        // The next socket that the shadow device hands out is a new, working one.
        ShadowBluetoothDevice.reset();
        waitFor(() -> app.getString(R.string.toast_1).equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the service holds a socket other than the closed one.
        assertNotSame(display, service.socket);
    }
}
