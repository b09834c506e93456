/*
 * Builds the chat bubble for each message in a thread: messages whose type id is "1" get the
 * incoming layout, and all others get the outgoing one. Each bubble shows the message text and a
 * timestamp, and in group threads incoming bubbles also name their sender.
 */
package com.midatia.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.services.messaging.MessagingThreadData;

import java.util.List;

public class ChatMessageAdapter extends ArrayAdapter<MessagingThreadData> {
	/**
	 * The sender name of the incoming group row being bound; set again for every row.
	 */
	String contactName;

	public ChatMessageAdapter(Context context, int textViewResourceId, List<MessagingThreadData> threads) {
		super(context, textViewResourceId, threads);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelativeLayout chatItemView;
		RelativeLayout row = (RelativeLayout)convertView;
		
		// A new view is inflated on every call and convertView is not reused, so the two bubble
		// layouts never mix through recycling.
		if (getItem(position).getTypeId().equals("1")) {
			chatItemView = (RelativeLayout)((LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.messaging_item_from, null);
		} else {
			chatItemView = (RelativeLayout)((LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.messaging_item_self, null);
		}
		
		if(chatItemView != null){
			TextView messageView = (TextView) chatItemView.findViewById(R.id.message);
			TextView timestampView = (TextView) chatItemView.findViewById(R.id.timestamp);

			String phonenumbers = getItem(position).getPhoneNumbers();
			String phonenumberdata[] = phonenumbers.split(",");
			
			if (messageView != null) {
				messageView.setText(getItem(position).getMessage());
			}
			
			if (timestampView != null) {
				String timestamp = "";
				// A thread counts as a group when its comma-separated number list has more than
				// one entry. For example, "a,b" with type "1" and no contact name gives "<date
				// created> - <alt phone number>".
				if (phonenumberdata.length > 1 && getItem(position).getTypeId().equals("1")) {
					contactName = getItem(position).getContactName();
					if (contactName == null || contactName.isEmpty()) {
						contactName = getItem(position).getAltPhoneNumber();
					}
					timestamp = getItem(position).getDateCreated() + " - " + contactName;
				} else {
					timestamp = getItem(position).getDateCreated();
				}
				timestampView.setText(timestamp);
			}

		}
		return chatItemView;
	}
}
