/*
 * Binds call history records to list rows. Each row shows the called party, taken from the device
 * contacts when a match is found, plus the date, time, cost, per-minute rate and duration. Rows
 * are recycled, so every text field is set again on each call.
 */
package com.midatia.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CallHistoryAdapter extends ArrayAdapter<CallHistoryItem> {

	public CallHistoryAdapter(Context context, int textViewResourceId, List<CallHistoryItem> data) {
		super(context, textViewResourceId, data);
	} // CallHistoryAdapter()
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout)convertView;
		// A recycled row already holds the inflated layout, so only a null convertView needs
		// inflating.
		if ( row == null ) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
            row = (LinearLayout) inflater.inflate( R.layout.row_myaccounthistory_data, null );
        }
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		TextView details = (TextView) row.findViewById(R.id.details);
		TextView date = (TextView) row.findViewById(R.id.date);
		TextView cost = (TextView) row.findViewById(R.id.cost);
		TextView rate = (TextView) row.findViewById(R.id.rate);
		TextView time = (TextView) row.findViewById(R.id.time);
		TextView duration = (TextView) row.findViewById(R.id.duration);
		
		String phonenumber = getItem(position).getCallTo();
		String contactid = AppHelper.findContactId(getContext(), getItem(position).getCallTo());
		String contactName = AppHelper.getContactNameById(getContext(), contactid);
		
		// The number stands in whenever no contact name is found, including when the helper
		// returns the literal text "null".
		if(contactName == null || contactName.equals("null") || contactName.isEmpty()){
			contactName = phonenumber;
		}
		
		details.setText(contactName);
		date.setText(getItem(position).getDate());
		cost.setText("$"+getItem(position).getCost());
		// Values are shown as stored and only wrapped: a rate of 0.05 becomes "$0.05/min", and a
		// duration of 3 becomes "(3 min)".
		rate.setText("$"+getItem(position).getRate()+"/min");
		time.setText(getItem(position).getTime());
		duration.setText("("+getItem(position).getDuration()+" min)");

		return row;
	} // getView()
} // CallHistoryAdapter
