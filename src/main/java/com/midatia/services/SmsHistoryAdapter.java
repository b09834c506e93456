/*
 * Binds SmsHistoryData items to rows of the message history list. For each row it picks an icon
 * from the item's type and resolves the recipient to a contact name through AppHelper. It then
 * appends a count of the extra recipients, taken from the comma-separated phone number list.
 * Recycled rows are reused, so every view is reset on each call.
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

public class SmsHistoryAdapter extends ArrayAdapter<SmsHistoryData> {

	public SmsHistoryAdapter(Context context, int textViewResourceId, List<SmsHistoryData> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = (LinearLayout) li.inflate(R.layout.row_myaccountmessagehistory_data, null);
		}

		final ImageView iv = (ImageView) row.findViewById(R.id.icon);

		String smsType = this.getItem(position).getType();

		// getType must be non-null here; only the exact string "SMS" sets an icon, and any other
		// type clears the icon of a reused row.
		if (smsType.equals("SMS")) {
			iv.setImageResource(R.drawable.history_text_button_icon);
		} else {
			iv.setImageDrawable(null);
		}

		TextView tvType = (TextView) row.findViewById(R.id.type);
		TextView tvTo = (TextView) row.findViewById(R.id.details);
		TextView tvDate = (TextView) row.findViewById(R.id.date);
		TextView tvMessageId = (TextView) row.findViewById(R.id.messageid);

		// getPhoneNumbers must be non-null. An empty string still splits into one part, so it adds
		// no count.
		String[] phoneNumbers = this.getItem(position).getPhoneNumbers().split(",");

		// Starts as the raw recipient and is replaced by the contact name only when the lookup
		// returns a non-empty name other than the text "null".
		String recipients = this.getItem(position).getSmsTo();

		String contactId = AppHelper.findContactId(this.getContext(), this.getItem(position).getSmsTo());
		String contactName = AppHelper.getContactNameById(this.getContext(), contactId);

		if (contactName != null) {
			if (contactName.equals("null") == false && contactName.isEmpty() == false) {
				recipients = contactName;
			}
		}

		// Example: "111,222,333" splits into three parts, so a row showing Ann becomes "Ann + 2";
		// a single number adds nothing.
		if (phoneNumbers.length > 1) {
			recipients += " + " + Integer.toString(phoneNumbers.length - 1);
		}

		tvType.setText(this.getItem(position).getType());
		tvTo.setText(recipients);
		tvDate.setText(this.getItem(position).getDatetime());
		tvMessageId.setText(this.getItem(position).getMessageId());
		return row;
	}

}
