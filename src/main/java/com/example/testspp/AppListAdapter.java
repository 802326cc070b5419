/*
 * Shows up to ten AppInfo entries from a list as square icon-and-label cells. Recycled views are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.example.testspp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

public class AppListAdapter extends BaseAdapter
{
	private List items = null;
	
	Context context;
	
	int listType = 0;
	int itemSize;
	LayoutInflater inflater = null;
	public AppListAdapter(Context context, List items, int listType, int size)
	{
		this.inflater = (LayoutInflater)context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
		this.listType = listType;
		this.itemSize = size;
	}
	/**
	 * With 14 items getCount reports 10, so positions 10 to 13 are never asked for.
	 */
	@Override
	public int getCount()
	{
		// at most 10 entries are shown
		return items.size()<=10?items.size():10;
	}
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if (convertView != null && convertView.getTag() != null)
		{
			holder = (ViewHolder)convertView.getTag();
		}
		else
		{
            // The view is inflated without a parent, so the next line sets its layout params
            // directly; each cell is itemSize pixels wide and high.
            convertView = inflater.inflate(R.layout.browse_app_item, null);
            
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize,itemSize));
            
            holder = new ViewHolder(this, convertView);
            convertView.setTag(holder);
		}
		// Items must be AppInfo objects; any other type throws ClassCastException here.
		AppInfo itemInfo = (AppInfo)getItem(position);
		holder.icon.setImageDrawable(itemInfo.getIcon());
		holder.label.setText(itemInfo.getLabel());
		return convertView;
	}
}
