/*
 * Launches the clicked entry by starting an intent with its action. The entry comes from
 * MyService.primaryApps at that position when the activity's listType is 1, otherwise from
 * MyService.secondaryApps.
 */
package com.example.testspp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickForwarder
implements AdapterView.OnItemClickListener
{

public void onItemClick(AdapterView adapterview, View view, int i, long l)
{
  if(handler.activity.listType == 1)
  {
  	  Intent intent = new Intent(MyService.primaryApps.get(i).getAction());
        handler.activity.startActivity(intent);
  }
  else
  {
  	  Intent intent = new Intent(MyService.secondaryApps.get(i).getAction());
        handler.activity.startActivity(intent);
  
  }
  
}

final ListHandler handler;

ListItemClickForwarder(ListHandler listhandler)
{
	this.handler = listhandler;
   
}
}
