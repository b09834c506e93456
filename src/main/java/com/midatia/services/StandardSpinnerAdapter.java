/*
 * Shows a fixed array of strings as spinner rows and inflates a new row for every position.
 * getCount is the length of items. getItem returns null and getItemId returns 0 for every
 * position, so a selection is known only by its position.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Spinner adapter with a default text color; the first row is shown as a bold,
 * centered header.
 */
public class StandardSpinnerAdapter extends BaseAdapter {
	Context				context;
	String[]			items;
	String[]			labels;
	/**
	 * Unboxed by setTextSize in getView, so it must be non-null.
	 */
	Integer				textSize;
	LayoutInflater	inflater;

	public StandardSpinnerAdapter(Context context, String[] labels, String[] items, Integer textSize) {
		this.context = context;
		this.labels = labels;
		this.items = items;
		this.textSize = textSize;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is ignored, which is the pattern
		// the suppressed ViewHolder lint check reports.
		View item_view = inflater.inflate(R.layout.standard_spinner_row, null);
		TextView item_tv = (TextView) item_view.findViewById(R.id.tv_itemname);
		item_tv.setTextSize(textSize);

		item_tv.setTextColor(Color.DKGRAY);

		String item = items[position];
		LinearLayout ll = (LinearLayout) item_view.findViewById(R.id.item_ll);
		// Row 0 uses size 20 in place of textSize and keeps the layout's background. Every other
		// row uses the caller's size and gets a white background.
		if (position == 0) {
			item_tv.setTextSize(20);
			item_tv.setTypeface(item_tv.getTypeface(), Typeface.BOLD);
			ll.setGravity(Gravity.CENTER);

		} else {
			item_tv.setTypeface(item_tv.getTypeface(), Typeface.NORMAL);
			ll.setGravity(Gravity.START);
			ll.setBackgroundResource(R.color.white);
		}
		item_tv.setText(item);

		return item_view;

	}

}
