/*
 * Runs the link to the car display as a service. onStartCommand stores the device address and
 * starts a connect task, and numbered messages, posted from any thread through postMessage, are
 * handled on the main thread by handleServiceMessage. Message 3 starts the frame reader, the
 * command thread and a timer with the screen size and foreground app tasks, and message 8 connects
 * again. Commands reach the command thread's handler with the display size in arg1 and arg2, and
 * are dropped until that handler exists. The static lists, the tracking flag and the handler are
 * shared with the list screen, the warning screen and the worker tasks.
 */
package com.example.testspp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

/**
 * Keeps the SPP link to the car display: connects the socket, reads the display's frames and
 * writes the phone's frames through the command thread.
 */
public class MyService extends Service
{
    public static final String TAG = "MyService";
    /**
     * The tests open their shadow socket to the same device with this UUID, so they get the socket
     * the service connects.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * One shared instance for the whole process.
     */
    public static Crc16 crc = new Crc16();
    /**
     * Sent as "mType" in the bundle of message 6.
     */
    public static int currentType = 0;
    /**
     * Set by a "noaccept" start, by accept() through the binder and by message 11; the tests show
     * that a type 5 frame from the display clears it.
     */
    public static boolean trackForeground = false;
    /**
     * updateAppLists keeps each package list in step with its app list, so index i of both refers
     * to the same activity.
     */
    public static List<String> primaryPackages = new ArrayList<String>();
    public static List<String> secondaryPackages = new ArrayList<String>();
    /**
     * ListActivity shows primaryApps for list type 1 and secondaryApps for any other type.
     */
    public static List<AppInfo> primaryApps = new ArrayList<AppInfo>();
    public static List<AppInfo> secondaryApps = new ArrayList<AppInfo>();
    /**
     * Set in onCreate and cleared in onDestroy; while it is null, postMessage drops messages.
     */
    public static Handler serviceHandler;
    // -1 matches no kind, so the first kind seen is sent.
    public static int lastState = -1;

    BluetoothAdapter bluetoothAdapter;
    String deviceAddress;
    BluetoothSocket socket;
    /**
     * Written on the main thread and read by the reader task on a pool thread; volatile makes the
     * write visible there.
     */
    volatile boolean stopReading;
    int screenWidth;
    int screenHeight;
    private CommandThread commandThread;
    private Timer timer;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set before the update thread starts, so a message that thread posts through postMessage
        // finds a handler.
        serviceHandler = new ServiceHandler(this);
        new Thread(new ServiceUpdateRunnable(this)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        deviceAddress = intent.getStringExtra("mac");
        // "noaccept": the warning screen was already accepted.
        if ("noaccept".equals(intent.getStringExtra("para")))
            trackForeground = true;
        // An AsyncTask runs only once, so every connect attempt builds a new task.
        new BluetoothConnectTask(this).execute();
        // If the process is killed, the system does not start the service again without a new
        // start request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }

    @Override
    public void onDestroy()
    {
        // Stops the reader first, then the timer and the command thread's looper, so no new frames
        // are read or written while the rest is torn down.
        stopReading = true;
        if (timer != null)
            timer.cancel();
        if (commandThread != null && commandThread.handler != null)
            commandThread.handler.getLooper().quit();
        // Message 1 makes an open list screen finish, as ListActivityTest shows.
        if (ListActivity.handler != null)
            ListActivity.handler.sendEmptyMessage(1);
        // Threads still running after this point post into postMessage, which then drops their
        // messages.
        serviceHandler = null;
        super.onDestroy();
    }

    public void accept()
    {
        trackForeground = true;
    }

    /**
     * Hands a message to the main thread's handler, from whichever thread calls.
     */
    void postMessage(Message msg)
    {
        // Reads the field once, so onDestroy clearing it between the null check and the send
        // cannot cause a NullPointerException.
        Handler handler = serviceHandler;
        if (handler != null)
            handler.sendMessage(msg);
    }

    void handleServiceMessage(Message msg)
    {
        switch (msg.what)
        {
        case 3:
            // A reader from an earlier connection may have been stopped with this flag; it is
            // reset before the new reader starts.
            stopReading = false;
            new FrameReaderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The command thread sets its handler itself, so sendCommand drops commands until
            // then.
            commandThread = new CommandThread(this, this);
            commandThread.start();
            timer = new Timer();
            // Both tasks run on the single thread of this Timer, with no delay and then every 1000
            // ms, so they run one after the other and never at the same time.
            timer.schedule(new ScreenSizeTask(this), 0, 1000);
            timer.schedule(new ForegroundAppTask(this, this), 0, 1000);
            break;
        case 8:
            // A failed connect comes back here; MyServiceTest shows a second socket being opened
            // after the first one fails.
            new BluetoothConnectTask(this).execute();
            break;
        case 6:
            Bundle bundle = new Bundle();
            bundle.putInt("mType", currentType);
            sendCommand(1, bundle);
            break;
        case 13:
            sendCommand(1, msg.getData());
            break;
        case 5:
            sendCommand(2, null);
            break;
        case 9:
            // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, because there is
            // no calling task.
            Intent intent = new Intent(this, ListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("listType", msg.arg1);
            startActivity(intent);
            break;
        case 11:
            // Any nonzero arg1 turns tracking on; zero turns it off.
            trackForeground = msg.arg1 != 0;
            break;
        }
    }

    /**
     * Passes a command with the display's width and height to the command thread once its
     * handler is set.
     */
    private void sendCommand(int what, Bundle data)
    {
        if (commandThread == null || commandThread.handler == null)
            return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width and height are read at send time, so a rotation is seen by the next command; for
        // example, 1080 by 1920 gives arg1 1080 and arg2 1920.
        Message m = commandThread.handler.obtainMessage(what, dm.widthPixels, dm.heightPixels);
        // Message 5 passes null, which leaves the message with no extra data.
        m.setData(data);
        m.sendToTarget();
    }

    /**
     * Refills the package names and apps that answer the actions of the two list arrays.
     */
    void updateAppLists()
    {
        fillList(R.array.primary_actions, primaryPackages, primaryApps);
        fillList(R.array.secondary_actions, secondaryPackages, secondaryApps);
    }

    private void fillList(int actionsId, List<String> packages, List<AppInfo> apps)
    {
        // Both lists are emptied first, so they hold only the current query results and not the
        // results of earlier refreshes.
        packages.clear();
        apps.clear();
        PackageManager pm = getPackageManager();
        for (String action : getResources().getStringArray(actionsId))
        {
            // An activity that answers two actions of the array is added once for each action.
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0))
            {
                apps.add(new AppInfo(info.loadLabel(pm), info.loadIcon(pm), action));
                packages.add(info.activityInfo.packageName);
            }
        }
    }
}
