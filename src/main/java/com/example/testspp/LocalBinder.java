package com.example.testspp;

import android.os.Binder;

/**
 * <p>
 * Binder that hands the bound MyService to its clients.
 * </p>
 */
public class LocalBinder extends Binder
{
    /**
     * Bound clients call getService to reach the running MyService directly.
     */
    public LocalBinder(MyService service)
    {
    	this.service = service;
    }

    MyService getService()
    {
        return service;
    }
    final MyService service;
}
