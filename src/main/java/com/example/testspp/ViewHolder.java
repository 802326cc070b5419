/*
 * Holds the icon and label views of one list cell, so reused cells skip their findViewById
 * lookups.
 */
package com.example.testspp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
    ImageView icon;
    TextView label;

    final AppListAdapter adapter;

    public ViewHolder(AppListAdapter appListAdapter, View convertView) {this.adapter = appListAdapter;
        icon = convertView.findViewById(R.id.imgApp);
        label = convertView.findViewById(R.id.label);
    }
}
