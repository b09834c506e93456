/*
 * Binds BillingHistoryData items to rows of the billing history list, reusing a recycled row when
 * one is given and inflating a new row otherwise. Every text view is set on each call, so a reused
 * row never keeps old values.
 */
package com.midatia.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class BillingHistoryAdapter extends ArrayAdapter<BillingHistoryData> {

	public BillingHistoryAdapter(Context context, int textViewResourceId, List<BillingHistoryData> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) convertView;
		if (row == null) {
			LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = (RelativeLayout) li.inflate(R.layout.row_billinghistory_data, null);
		}

		TextView tvDate = (TextView) row.findViewById(R.id.date);
		TextView tvType = (TextView) row.findViewById(R.id.type);
		TextView tvAmount = (TextView) row.findViewById(R.id.amount);
		TextView tvDetail = (TextView) row.findViewById(R.id.details);
		// Each | in details becomes a line break, so "a|b" shows "a " and "b" on two lines;
		// details must be set.
		tvDetail.setText(this.getItem(position).getDetails().replace("|", " \n"));
		tvDate.setText(this.getItem(position).getDate());
		tvType.setText(this.getItem(position).getType());
		// The amount is shown as stored with a $ prefix and no number formatting, so "12.5" reads
		// $12.5.
		tvAmount.setText("$" + this.getItem(position).getAmount());
		return row;
	}

}
