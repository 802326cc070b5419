package com.example.testspp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import java.util.List;

/**
 * Grid of the primary (list type 1) or secondary apps that the car display asked for.
 */
public class ListActivity extends Activity
{
    /**
     * Static, so other classes can reach the open list: message 0 refreshes the grid, message 1
     * closes it. Null when no list is open.
     */
    static ListHandler handler;
    AppListAdapter adapter;
    GridView listView;
    int listType;
    boolean itemLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // A missing extra means the primary list; any value other than 1 shows the secondary apps.
        listType = getIntent().getIntExtra("listType", 1);
        // The adapter gets the service's own list, so after a refill, message 0 shows the new
        // entries.
        List<AppInfo> items = listType == 1 ? MyService.primaryApps : MyService.secondaryApps;
        // Five columns of square cells.
        int size = getResources().getDisplayMetrics().widthPixels / 5;
        adapter = new AppListAdapter(this, items, listType, size);
        listView = findViewById(R.id.gridApps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        listView.setOnTouchListener(new MoveTouchListener(this));
        handler = new ListHandler(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Cleared on every return, so a later stop without a launch closes the list.
        itemLaunched = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving for anything but a launched app closes the list.
        if (!itemLaunched)
            finish();
    }

    @Override
    protected void onDestroy()
    {
        handler = null;
        super.onDestroy();
    }
}
