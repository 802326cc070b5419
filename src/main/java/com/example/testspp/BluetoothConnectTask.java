/*
 * Opens a Bluetooth SPP socket to the service's configured device address on a background thread
 * and reports the outcome on the UI thread. doInBackground runs connect, which stores the adapter
 * and the socket in the service's fields. onPostExecute passes connect's numeric result to
 * handleResult, which shows a toast and, on success or on a failed connect, posts a message to the
 * service. The socket left on the service is the one other code reads and writes afterwards.
 */
package com.example.testspp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

class BluetoothConnectTask
	extends AsyncTask<Integer, Integer, Integer>
{
	/**
	 * Collects the messages of failed connect attempts; only connect appends to it.
	 */
	public StringBuilder errorLog;
	final MyService service;
	BluetoothConnectTask(MyService myservice)
	{
		errorLog = new StringBuilder();
		service = myservice; 
	}
    protected void onProgressUpdate(Integer values[])
    {
    }

    protected void onPostExecute(Integer result)
    {
        handleResult(result);
    }

    protected Integer doInBackground(Integer params[])
    {
        return connect(params);
    }

    /**
     * Runs on the UI thread through onPostExecute, so the toasts are shown there. Result 0 posts
     * what 3 and result 3 posts what 8 with no toast; 1, 2 and any other value only toast and log.
     */
    protected void handleResult(int result)
    {
        switch(result)
        {
        case 1:
            android.util.Log.d(MyService.TAG, "getRemoteDevice error\n");
            Toast.makeText(service.getApplicationContext(), R.string.toast_2, Toast.LENGTH_SHORT).show();
            break;
        case 2:
            android.util.Log.d(MyService.TAG, "socket creation failed\n");
            Toast.makeText(service.getApplicationContext(), R.string.toast_2, Toast.LENGTH_SHORT).show();
            break;

        case 0:
            android.util.Log.d(MyService.TAG, "BT spp socket connected\n");
            Toast.makeText(service.getApplicationContext(), R.string.toast_1, Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            msg.what = 3;
            service.postMessage(msg);
            break;

        case 3:
            android.util.Log.d(MyService.TAG, "BT spp socket connect failed\n");
            msg = new Message();
            msg.what = 8;
            service.postMessage(msg);
            break;

        default:
        	Toast.makeText(service.getApplicationContext(), R.string.toast_2, Toast.LENGTH_SHORT).show();
        	android.util.Log.d(MyService.TAG, "BT connection end. other result" + result);
        	break;
        }
    }

    /**
     * Opens the RFCOMM socket to the configured device.
     * Returns 0 on success, 1 for a bad device address, 2 if the socket
     * could not be created and 3 if the connection failed.
     */
    protected Integer connect(Integer params[])
    {
        BluetoothDevice remoteDev = null;
        // Waits five seconds before touching the adapter, blocking only this background thread.
        SystemClock.sleep(5000L);

        service.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try
        {
            // An address the adapter rejects raises IllegalArgumentException, which the outer try
            // returns as 1.
            remoteDev = service.bluetoothAdapter.getRemoteDevice(service.deviceAddress);
            try
            {
                service.socket = remoteDev.createRfcommSocketToServiceRecord(MyService.SPP_UUID);
            }
            catch(IOException e)
            {
                android.util.Log.e(MyService.TAG, "socket creation failed", e);
                return 2;
            }
        }
        catch(IllegalArgumentException e)
        {
            android.util.Log.e(MyService.TAG, "getRemoteDevice error", e);
            return 1;
        }
        // Discovery is cancelled before connecting because an ongoing scan slows down a connection
        // attempt.
        service.bluetoothAdapter.cancelDiscovery();
        Integer result;

        try
        {
            service.socket.connect();
            android.util.Log.d(MyService.TAG, "spp connected");
            result = 0;
        }
        catch(IOException e)
        {
            android.util.Log.d(MyService.TAG, "spp connect failed", e);
            errorLog.append(e.getMessage());
            // The socket is closed but the service field still refers to it, so later users of
            // service.socket get a closed socket.
            try
            {
            	service.socket.close();
            }
            catch(IOException ce)
            {
                android.util.Log.e(MyService.TAG, "connection failed, and unable to close socket");
            }
            result = 3;
        }
        return result;
    }

    protected void onCancelled()
    {
    }
}
