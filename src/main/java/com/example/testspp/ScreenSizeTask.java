/*
 * On each timer tick, compares the display size with the size stored on the service. If either
 * dimension differs, it posts what 6 with the orientation and then stores the new size.
 */
package com.example.testspp;

import android.os.Message;
import android.util.DisplayMetrics;

import java.util.TimerTask;

class ScreenSizeTask
    extends TimerTask
{

	final MyService service;

	ScreenSizeTask(MyService myservice)
	{
		service = myservice;
	 
	}
    public void run()
    {
        DisplayMetrics dm = service.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // report orientation changes: arg1 is 0 for landscape, 1 for portrait
        if(w != service.screenWidth || h != service.screenHeight)
        {
            Message m = new Message();
            m.what = 6;
            // 1920 by 1080 gives 0 and 1080 by 1920 gives 1; a square display also gives 1.
            if(w > h)
                m.arg1 = 0;
            else
                m.arg1 = 1;
            service.postMessage(m);
            service.screenWidth = w;
            service.screenHeight = h;
        }
    }

}
