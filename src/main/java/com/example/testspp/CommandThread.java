/*
 * Builds fixed 15-byte frames and writes them to the service's Bluetooth socket from its own
 * looper thread. run creates the looper and a CommandHandler, whose messages call
 * sendForegroundUpdate or sendStatusFrame. Each frame starts with four sync bytes and a type byte,
 * carries its payload in bytes 5 to 12, and ends with a CRC-16 of the first 13 bytes. The handler
 * field stays null until run has started, so callers must wait for it before posting.
 */
package com.example.testspp;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

public class CommandThread extends Thread
{
    /**
     * Assigned inside run, on this thread, after Looper.prepare.
     */
    public Handler handler;
    MyService serviceRef;
	final MyService outerService;

    public CommandThread(MyService outerservice, MyService thisservice) {
        outerService = outerservice;
        serviceRef = thisservice;
    }

    final void sendStatusFrame()
    {
        buildStatusFrame();
    }

    final void sendForegroundUpdate(int width, int height, Bundle bundle)
    {
        buildForegroundFrame(width, height, bundle);
    }

    private void buildStatusFrame()
    {
        Resources res = outerService.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int orientation = 0;
        byte frame[] = new byte[15];

        if(dm.widthPixels > dm.heightPixels)
            orientation = 0;
        else
            orientation = 1;
        frame[0] = 68;
        frame[1] = 65;
        frame[2] = 45;
        frame[3] = 70;
        frame[4] = 17;
        frame[5] = 0;
        frame[6] = 0;
        frame[7] = 0;
        frame[8] = 0;
        frame[9] = 0;
        frame[10] = 0;
        frame[11] = 0;
        frame[12] = 0;
        // The CRC covers bytes 0 to 12 and is stored high byte first: a CRC of 0x1234 puts 0x12 in
        // byte 13 and 0x34 in byte 14.
        int crc16 = MyService.crc.computeCrc(frame, frame.length - 2);
        frame[13] = (byte)(crc16 >> 8 & 255);
        frame[14] = (byte)(crc16 & 255);
        try
        {
        	// A failed write is only printed, so the frame is dropped with no retry.
        	outerService.socket.getOutputStream().write(frame);
            android.util.Log.d(MyService.TAG, "spp write");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    private void buildForegroundFrame(int width, int height, Bundle bundle)
    {
        Resources res = outerService.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int orientation = 0;
        byte frame[] = new byte[15];
        if(dm.widthPixels > dm.heightPixels)
            orientation = 0;
        else
            orientation = 1;
        frame[0] = 68;
        frame[1] = 65;
        frame[2] = 45;
        frame[3] = 70;
        frame[4] = 16;
        frame[5] = 0;
        frame[6] = 0;
        // Height and width are stored little-endian: a height of 1080 (0x438) gives byte 7 = 0x38
        // and byte 8 = 0x04.
        frame[7] = (byte)(height & 255);
        frame[8] = (byte)(height >> 8 & 255);
        frame[9] = (byte)(width & 255);
        frame[10] = (byte)(width >> 8 & 255);
        // Orientation is 0 when the display is wider than tall, otherwise 1.
        frame[11] = (byte)orientation;
        // Byte 12 copies mType when it is 1, 2 or 3, and MyService.currentType is used if the key
        // is absent; any other value sends 0.
        if(bundle.getInt("mType", MyService.currentType) == 1)
            frame[12] = 1;
        else
        if(bundle.getInt("mType", MyService.currentType) == 2)
            frame[12] = 2;
        else
        if(bundle.getInt("mType", MyService.currentType) == 3)
            frame[12] = 3;
        else
            frame[12] = 0;
        int crc16 = MyService.crc.computeCrc(frame, frame.length - 2);
        frame[13] = (byte)(crc16 >> 8 & 255);
        frame[14] = (byte)(crc16 & 255);
        try
        {
        	outerService.socket.getOutputStream().write(frame);
            android.util.Log.d(MyService.TAG, "spp write");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
	public void run()
    {
        super.run();
        Looper.prepare();
        handler = new CommandHandler(this);
        Looper.loop();
    }

}
