/*
 * Shows CreditCardData entries as list rows with the card id, the number in parentheses and the
 * card type. Rows are recycled from convertView when Android supplies one.
 */
package com.midatia.services;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CreditCardDataAdapter extends ArrayAdapter<CreditCardData> {

	public CreditCardDataAdapter(Context context, int textViewResourceId,
			List<CreditCardData> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout row = (RelativeLayout) convertView;

		// Inflation happens only when no row is recycled; a recycled row has every text field
		// overwritten below.
		if (null == row) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = (RelativeLayout) inflater.inflate(
					R.layout.ccdata_row_myaccount, null);
		}

		int rowmod = position % 2;
		// Every row gets a white background, whatever its position.
		row.setBackgroundColor(Color.parseColor("#ffffff"));
		
		TextView ccidtxt = (TextView) row.findViewById(R.id.ccidTxt);
		TextView ccnumTxt = (TextView) row.findViewById(R.id.ccnumTxt);
		TextView cctypeTxt = (TextView) row.findViewById(R.id.cctypeTxt);

		ccidtxt.setText(getItem(position).getCcId());
		// The number is wrapped as stored, e.g. "1234" becomes "(1234)".
		ccnumTxt.setText("(" + getItem(position).getNumber() + ")");
		cctypeTxt.setText(getItem(position).getCardType());

		return row;

	}

}
