/*
 * Refreshes the service's app lists, then sends empty message 0 to the list activity's handler
 * when one exists.
 */
package com.example.testspp;

class ServiceUpdateRunnable
implements Runnable
{

public void run()
{
    service.updateAppLists();	
    if(ListActivity.handler != null)
    	ListActivity.handler.sendEmptyMessage(0);
}

final MyService service;

ServiceUpdateRunnable(MyService myservice)
{
	service = myservice;
   
}
}
