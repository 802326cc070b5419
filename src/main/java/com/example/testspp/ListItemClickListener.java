/*
 * Starts an intent built from the action of the clicked entry. The entry is taken from
 * MyService.primaryApps when listType is 1 and from secondaryApps otherwise.
 */
package com.example.testspp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener
    implements AdapterView.OnItemClickListener
{

    final ListActivity activity;

    ListItemClickListener(ListActivity listactivity)
    {
    	activity = listactivity;
       
    }
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	// Set before the launch, so it is already true even if startActivity throws.
    	activity.itemLaunched = true;
        if(activity.listType == 1)
        {
        	  Intent intent = new Intent(MyService.primaryApps.get(i).getAction());
              activity.startActivity(intent);
        }
        else
        {
        	  Intent intent = new Intent(MyService.secondaryApps.get(i).getAction());
              activity.startActivity(intent);
        
        }
        
    }
}
