/*
 * Declares what a wheel picker needs from its data source: the item count, item and drop-down
 * views, the selected index, and observers for data changes.
 */
package com.meituan.android.paybase.widgets.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemCount();
	View getView(int index,View convertView,ViewGroup parent);
	View getDropDownView(View convertView, ViewGroup parent);
	void setSelectedItem(int selectedIndex);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
