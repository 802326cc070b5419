package com.example.testspp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * Launcher screen: shows the driving warning, finds the connected car display and, once the
 * warning is accepted, starts or tells the link service.
 */
public class WarningActivity extends Activity
{
    String tag = "WarningActivity";
    Set<BluetoothDevice> pairedDevices;
    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice carDevice;
    MyService service;
    boolean bound;
    private WarningServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A snapshot of the bonded devices, taken once at creation.
        pairedDevices = bluetoothAdapter.getBondedDevices();
        // The headset proxy arrives asynchronously; its listener looks for the connected car
        // display.
        bluetoothAdapter.getProfileProxy(this, new HeadsetProfileListener(this), BluetoothProfile.HEADSET);
        connection = new WarningServiceConnection(this);
        // Flags 0: binds only a service that is already running.
        bindService(new Intent(this, MyService.class), connection, 0);
        // The button either starts the service with the display's address and "noaccept", or tells
        // an already running service. Either way the screen finishes.
        findViewById(R.id.btnAccept).setOnClickListener(new StartServiceClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        // Unbinding a connection that never bound throws, so this only runs once the connection
        // set bound.
        if (bound)
            unbindService(connection);
        super.onDestroy();
    }
}
