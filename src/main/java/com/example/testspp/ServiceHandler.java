/*
 * Passes every message to the service's handleServiceMessage. It holds the service only weakly, so
 * a queued message does not keep the service in memory.
 */
package com.example.testspp;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ServiceHandler extends Handler
{
	WeakReference<MyService> serviceRef;
	public ServiceHandler(MyService myservice)
	{
		serviceRef = new WeakReference<MyService>(myservice);
	}
	@Override
	public void handleMessage(Message mes)
	{
		super.handleMessage(mes);
		MyService service = serviceRef.get();
		// A message handled after the service is collected is dropped.
		if (service != null)
			service.handleServiceMessage(mes);
	}
	
}
