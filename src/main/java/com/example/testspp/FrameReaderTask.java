/*
 * Reads frames from the service's Bluetooth socket on a background thread until
 * service.stopReading is set; onPostExecute then closes the socket. Each read of at least 15 bytes
 * that starts with the sync bytes is handled as one frame, and its type byte chooses the action.
 * Types 1, 4 and 5 are published as progress, which dispatchProgress turns into service messages
 * on the UI thread. Type 3 is parsed as a touch event into touchLog.
 */
package com.example.testspp;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

class FrameReaderTask
    extends AsyncTask<Integer, Integer, Integer>
{
    /**
     * Replaced for each touch frame, so it holds only the most recent event's names.
     */
    public StringBuilder touchLog;
    final MyService service;
    /**
     * Type byte of the last synced frame, kept across reads.
     */
    private byte lastFrameType;

    protected void onProgressUpdate(Integer values[])
    {
        dispatchProgress(values);
    }

    protected void onPostExecute(Integer result)
    {
        closeSocket(result);
    }

    protected Integer doInBackground(Integer params[])
    {
        return readFrames(params);
    }

    /**
     * Runs after readFrames returns, whether it stopped on stopReading or on an IOException; the
     * result value is not used.
     */
    protected void closeSocket(Integer result)
    {
        try
        {
        	service.socket.close();
        }
        catch(IOException e)
        {
            android.util.Log.e(MyService.TAG, e.getMessage());
        }
    }

    protected Integer readFrames(Integer params[])
    {
        InputStream inStream = null;
        try
        {
            inStream = service.socket.getInputStream();
            if(inStream == null)
                return 0;
            byte frameBuf[];
            int rcvLen;
            // stopReading is checked on each pass, and while no data is waiting the loop goes
            // straight back to available() without blocking.
            while(!service.stopReading)
            {
                if(inStream.available() <= 0)
                    continue;
                // One read takes everything available. Two frames that arrive together are handled
                // as one, and a frame split across reads fails the length or sync check.
                frameBuf = new byte[inStream.available()];
                rcvLen = inStream.read(frameBuf);
                android.util.Log.d(MyService.TAG, String.format("read cnt %d", rcvLen));
                // a frame is at least 15 bytes long
                if(rcvLen < 15)
                {
                	continue;
                }
                // frames start with the sync bytes "DA-F"; other data is dropped
                if(frameBuf[0] != 68 || frameBuf[1] != 65 || frameBuf[2] != 45 || frameBuf[3] != 70)
                {
                    android.util.Log.d(MyService.TAG, "out of SYNC");
                    continue;
                }
                android.util.Log.d(MyService.TAG, String.format("frame type %d", frameBuf[4]));
                lastFrameType = frameBuf[4];
                // Progress values are the type and then a payload: type 1 sends byte 9, type 4
                // sends only the type, and type 5 sends byte 12. Other types send nothing.
                if(frameBuf[4] == 1)
                    publishProgress((int) frameBuf[4], (int) frameBuf[9]);
                else
                if(frameBuf[4] == 4)
                {
                    publishProgress((int) frameBuf[4]);
                } else
                if(frameBuf[4] == 3)
                {
                    // touch frames carry their event up to byte 30
                    if(rcvLen < 31)
                    {
                        continue;
                    }
                    // Seconds and microseconds are little-endian 32-bit fields: 2 seconds and
                    // 500000 microseconds give 2000 + 500 = 2500 ms.
                    long secondsInMs = ((frameBuf[13] + (frameBuf[14] << 8) + (frameBuf[15] << 16) + (frameBuf[16] << 24)) * 1000L);
                    long microsInMs = (frameBuf[17] + (frameBuf[18] << 8) + (frameBuf[19] << 16) + (frameBuf[20] << 24)) / 1000;
                    long curTime = secondsInMs + microsInMs;
                    int type = frameBuf[21] + (frameBuf[22] << 8);
                    int code = frameBuf[23] + (frameBuf[24] << 8);
                    // Each byte is masked before shifting so negative bytes do not sign-extend:
                    // bytes 25 to 28 of 0x10, 0x00, 0x00, 0x00 give 16.
                    int value = (frameBuf[25] & 0xff) + ((frameBuf[26] & 0xff) << 8) + 
                            ((frameBuf[27] & 0xff) << 16) + ((frameBuf[28] & 0xff) << 24);
                    int pressure = frameBuf[29] + (frameBuf[30] << 8);
                    touchLog = new StringBuilder("touch : ");
                    // An unlisted type adds no name, while an unlisted code adds "unknown ".
                    switch(type)
                    {
                    case 0:
                        touchLog.append("SYN ");
                        break;

                    case 1:
                        touchLog.append("KEY ");
                        break;

                    case 3:
                        touchLog.append("ABS ");
                        break;
                    }
                    switch(code)
                    {
                    case 0:
                        touchLog.append("ABS_X ");
                        break;

                    case 1:
                        touchLog.append("ABS_Y ");
                        break;

                    case 2:
                        touchLog.append("SYN ");
                        break;

                    case 47:
                        touchLog.append("SLOT ");
                        break;

                    case 48:
                        touchLog.append("TOUCH MAJOR ");
                        break;

                    case 49:
                        touchLog.append("TOUCH MINOR ");
                        break;

                    case 50:
                        touchLog.append("WIDTH MAJOR ");
                        break;

                    case 51:
                        touchLog.append("WIDTH MINOR ");
                        break;

                    case 52:
                        touchLog.append("ORIENT ");
                        break;

                    case 53:
                        touchLog.append("MT_X ");
                        break;

                    case 54:
                        touchLog.append("MT_Y ");
                        break;

                    case 55:
                        touchLog.append("TYPE ");
                        break;

                    case 57:
                        touchLog.append("TRACKINGID ");
                        break;

                    case 58:
                        touchLog.append("MT_PRESSURE ");
                        break;

                    default:
                        touchLog.append("unknown ");
                        break;
                    }
                    // Touch frames stop here, so the type 5 check below never sees them.
                    continue;
                }
                if(frameBuf[4] == 5)
                {
                    publishProgress((int) frameBuf[4], (int) frameBuf[12]);
                }

            }

        }
        catch(IOException e)
        {
            android.util.Log.e(MyService.TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Runs on the UI thread with the values from publishProgress. Type 1 posts what 9 with arg1
     * set to the payload, type 4 posts what 5, and type 5 posts what 11 with arg1 set to the
     * payload.
     */
    protected void dispatchProgress(Integer values[])
    {
        if(values[0] == 1)
        {
            Message msg = new Message();
            msg.what = 9;
            msg.arg1 = values[1];
            service.postMessage(msg);
        } else
        if(values[0] == 4)
        {
            Message msg = new Message();
            msg.what = 5;
            service.postMessage(msg);
        } else
        if(values[0] == 5)
        {
            Message msg = new Message();
            msg.what = 11;
            msg.arg1 = values[1];
            service.postMessage(msg);
        }
    }

    FrameReaderTask(MyService myservice)
    {
    	service = myservice;
    	lastFrameType = 0;
    }
}
