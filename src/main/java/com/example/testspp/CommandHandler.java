/*
 * Runs on the CommandThread's looper and turns messages into frames. what 1 sends a foreground
 * update with arg1 as width and arg2 as height; what 2 sends a status frame and then stops the
 * service; other values do nothing.
 */
package com.example.testspp;

import android.os.Handler;
import android.os.Message;

class CommandHandler
    extends Handler
{


    public void handleMessage(Message mes)
    {
        super.handleMessage(mes);
        switch(mes.what)
        {
        case 1:
            thread.sendForegroundUpdate(mes.arg1, mes.arg2, mes.getData());
            break;

        case 2:
            thread.sendStatusFrame();
            thread.outerService.stopSelf();
            break;
        }
    }

    final CommandThread thread;

    CommandHandler(CommandThread thread)
    {
    	this.thread = thread;
       
    }
}
