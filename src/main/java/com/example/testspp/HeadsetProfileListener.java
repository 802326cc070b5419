package com.example.testspp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.Iterator;

class HeadsetProfileListener implements BluetoothProfile.ServiceListener {
    final WarningActivity activity;

    HeadsetProfileListener(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        BluetoothHeadset headset = (BluetoothHeadset)proxy;
        Iterator<BluetoothDevice> iterator = activity.pairedDevices.iterator();

        // Scan paired devices for the first one whose name contains "Car Display" and whose
        // headset state is connected; a device with no name is skipped, and a matching but
        // unconnected device is logged and the scan continues.
        while(true) {
            BluetoothDevice device;
            int sts;
            do {
                if (!iterator.hasNext()) {
                    // The proxy is released on both exits, whether or not a connected car device
                    // was found.
                    activity.bluetoothAdapter.closeProfileProxy(profile, proxy);
                    return;
                }

                device = iterator.next();
                sts = headset.getConnectionState(device);
            } while(device.getName() == null || !device.getName().contains("Car Display"));

            Log.d(activity.tag, "Found Car DisPlay, bt sts " + sts);
            if (sts == BluetoothProfile.STATE_CONNECTED) {
                // Left unchanged when no paired device matches, so carDevice keeps any earlier
                // value.
                activity.carDevice = device;
                break;
            }
        }

        activity.bluetoothAdapter.closeProfileProxy(profile, proxy);
    }

    @Override
    public void onServiceDisconnected(int i) {}
}
