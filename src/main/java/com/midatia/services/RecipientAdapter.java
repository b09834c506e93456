package com.midatia.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class RecipientAdapter extends ArrayAdapter<MessagingRecipient> {
    Context context; 
    ArrayList<MessagingRecipient>recipients;
	/**
	 * numbers and rates are parallel lists where the same index means the same recipient. The
	 * constructor replaces them with the caller's lists, so removals here also change the caller's
	 * lists.
	 */
	ArrayList numbers = new ArrayList();
	ArrayList rates = new ArrayList();
  
    public RecipientAdapter(Context context, int resourceId, ArrayList<MessagingRecipient>recipients, ArrayList<String>numbers, ArrayList<String>rates) {
        super(context, resourceId, recipients);
        this.context = context;
        this.recipients = recipients;
		this.numbers = numbers;
		this.rates = rates;
    } // RecipientAdapter()
  
    @Override 
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout row = (RelativeLayout) convertView;		
		if(row == null){
			LayoutInflater contactInflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
            row = (RelativeLayout) contactInflater.inflate(R.layout.row_messaging_to, null);
        }
		TextView toname = (TextView)row.findViewById(R.id.to_name);
        TextView tonumber = (TextView)row.findViewById(R.id.to_number);
		TextView torate = (TextView)row.findViewById(R.id.to_rate);
		/*
		 * Remove Button
		 */
		Button removeButton = (Button) row.findViewById(R.id.remove_contact_button);	
		// The tag records the position bound to this row. A reused row is retagged on every
		// getView, so the click removes the current entry.
		removeButton.setTag(position);
		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout rv = (RelativeLayout)v.getParent();
				TextView toNumberView = (TextView)rv.findViewById(R.id.to_number);

				// The index must be taken before the number is removed. A number missing from the
				// list gives -1, and rates.remove then throws.
				int index = numbers.indexOf(toNumberView.getText().toString());
				rates.remove(index);
				numbers.remove(toNumberView.getText().toString());
				
				MessagingNewMessage mnm = new MessagingNewMessage();
				mnm.setToNumbers(numbers);
				mnm.setToNumberRates(rates);
				
				int position = (Integer) v.getTag();
				recipients.remove(position);
				notifyDataSetChanged();
			}
		}); 
		
		toname.setText(getItem(position).getName());
        tonumber.setText(getItem(position).getNumber());
		// A null rate clears the text, so a recycled row never keeps the previous row's rate.
		if (getItem(position).getRate() != null) {
			torate.setText(getItem(position).getRate());
		} else {
			torate.setText("");
		}

        return row;
    } // getView()

} // RecipientAdapter
