/*
 * Shows saved cards in a spinner, one row per CreditCardDetails entry with a masked number, an
 * expiry and a brand icon chosen from the card type. A new row is inflated on every call. The
 * context lives in a static field, so all instances share it and each new constructor call
 * replaces it.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CreditCardSpinnerAdapter extends BaseAdapter {
	
	List<CreditCardDetails> cards;
	/**
	 * Static, so it holds whichever context was passed to the most recent constructor.
	 */
	static Context context;
	LayoutInflater inflater;
	
	
	public CreditCardSpinnerAdapter(Context context, List<CreditCardDetails> data) {
		CreditCardSpinnerAdapter.context = context;
		cards = data;
        inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cards.size();
	}
	

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = inflater.inflate(R.layout.credit_card_spinner_row, null);
		convertView.setVisibility(View.VISIBLE);
		
		TextView tvcardnum = (TextView) convertView.findViewById(R.id.tv_cardnum);
		TextView tvcardexp = (TextView) convertView.findViewById(R.id.tv_cardexp);
		ImageView img = (ImageView) convertView.findViewById(R.id.cardtypeimage);
		
		String cardnum = cards.get(position).getNumber();
		// A number containing "select" in any case passes unchanged, which lets a prompt row show
		// as is. Any other value gets the mask prefix, e.g. "1234" becomes "XXXXXXXX-1234".
		cardnum = (cardnum.toLowerCase().contains("select")? cardnum:"XXXXXXXX-" + cardnum);
		tvcardnum.setText(cardnum);
		
		
		// An empty month gives an empty expiry; otherwise month m and year y give "m/y". A null
		// month throws here.
		String cardexp = (cards.get(position).getMonth().isEmpty() ? "" : cards.get(position).getMonth()+"/"+cards.get(position).getYear());
		tvcardexp.setText(cardexp);

		String type = cards.get(position).getCardType().toLowerCase();
		// Stays transparent when the type matches none of the cases below.
		int drawableId = android.R.color.transparent;
		
		// The type is lowercased first, so "MC" and "mc" both match. A null card type throws on
		// the toLowerCase call above.
		switch(type) {
		case "mc":			// Master Card
			drawableId = R.drawable.creditcard_mastercard;
			break;
		case "visa":
			drawableId = R.drawable.creditcard_visa;
			break;
		case "amex":
			drawableId = R.drawable.creditcard_amex;
			break;
		case "discover":
			drawableId = R.drawable.creditcard_discover;
			break;
		}		
		
		img.setImageResource(drawableId);	
		
		
		
		return convertView;
	
	
	}
	

	


	

}
