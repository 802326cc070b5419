/*
 * On what 0, refreshes the list activity's adapter and installs a ListItemClickForwarder on its
 * list; on what 1, finishes the activity. Other messages are ignored.
 */
package com.example.testspp;

import android.os.Handler;
import android.os.Message;

public class ListHandler extends Handler
{
	final ListActivity activity;
	public ListHandler(ListActivity listactivity)
    {
		activity = listactivity;
    }
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 0:
			activity.adapter.notifyDataSetChanged();
			activity.listView.setOnItemClickListener(new ListItemClickForwarder(this));
			
			break;
		case 1:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
