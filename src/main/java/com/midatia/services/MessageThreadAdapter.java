/*
 * Shows the conversation list: each row gives a thread's display name, its latest message, an
 * unread badge, and a date that becomes a weekday for recent messages. The displayed list is the
 * caller's own list, and filterThreads rebuilds it in place from a copy taken at construction.
 * Rows with one participant may show the contact photo, while other rows show initials, '#' or the
 * participant count.
 */
package com.midatia.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatia.services.messaging.MessagingRoom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageThreadAdapter extends ArrayAdapter<MessagingRoom> implements Filterable {

    /**
     * Snapshot of the threads at construction. Later changes to the caller's list are not seen
     * here, so filtering can only bring back threads that existed then.
     */
    private ArrayList<MessagingRoom> allThreads;
    /**
     * Same list object as the one given to the ArrayAdapter superclass, so clearing or adding to
     * it changes what the list shows.
     */
    private List<MessagingRoom> threads = null;
    private Context context;
    private LayoutInflater inflater;
    MessagingDatabase dbHelper;

    public MessageThreadAdapter(Context context, int textViewResourceId, List<MessagingRoom> threads) {
        super(context, textViewResourceId, threads);
        this.context  = context;
        this.threads  = threads;
        inflater      = LayoutInflater.from(context);
        allThreads = new ArrayList<MessagingRoom>();
        allThreads.addAll(threads);
    } // MessageThreadAdapter()
	
	/**
	 * Keeps threads whose contact name contains the query, ignoring case, so "ann" keeps "Joanne".
	 * Threads without a name never match, and an empty query restores every snapshot thread. The
	 * caller's list changes too, since it is the same object.
	 */
	public void filterThreads(String charText) {

        charText = charText.toLowerCase();
        threads.clear();
		
        if (charText.length() == 0) {
            threads.addAll(allThreads);
        } else {
            for (MessagingRoom t : allThreads) {
                if (t.getContactName() != null && t.getContactName().toLowerCase().contains(charText)) {
                    threads.add(t);
                }
            }
        }
        notifyDataSetChanged();
    } // filterThreads()
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		dbHelper = new MessagingDatabase(context);

		RelativeLayout row = (RelativeLayout)convertView;
		
		RelativeLayout messageThreadItemView = (RelativeLayout)((LayoutInflater) parent.getContext().getSystemService(
			  Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.messaging_threads, null);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currentDateandTime = sdf.format(new Date());
		
		if(messageThreadItemView != null){
			TextView userView = (TextView) messageThreadItemView.findViewById(R.id.message_user);
			TextView timeView = (TextView) messageThreadItemView.findViewById(R.id.message_time);
			TextView messageView = (TextView) messageThreadItemView.findViewById(R.id.message_text);
			TextView newcountView = (TextView) messageThreadItemView.findViewById(R.id.newcount);
			TextView initialsView = (TextView) messageThreadItemView.findViewById(R.id.initials);
			ImageView contactImageView = (ImageView) messageThreadItemView.findViewById(R.id.contactimage);

			contactImageView.setVisibility(View.GONE);

			String phonenumbers = getItem(position).getPhoneNumbers();
			String phonenumberdata[] = phonenumbers.split(",");

			Integer newcount = getItem(position).getNewCount();

			if (newcount == 0) {
				newcountView.setVisibility(View.INVISIBLE);
			} else {
				newcountView.setVisibility(View.VISIBLE);
				newcountView.setText(Integer.toString(newcount));
			}
			
			/*
			 * 
			 * Name
			 * 
			*/
			if (userView != null) {
				String fromname = "";
				try {
					fromname = getItem(position).getContactName();
				} catch (Exception e) {
				}
				String fromnumber = "";

				// With no usable contact name, the raw number list is shown and the initials badge
				// shows "#".
				if (fromname == null || fromname.equals("null") || fromname.isEmpty()) {
					fromname = getItem(position).getPhoneNumbers();
					initialsView.setVisibility(View.VISIBLE);
					initialsView.setText("#");
				} else {
					String initials = AppHelper.getInitials(fromname);
					if (!initials.isEmpty()) {
						initialsView.setVisibility(View.VISIBLE);
						initialsView.setText(initials);
					}
				}
				
				// Group threads add the participant total to the name and show it in the badge,
				// overriding the initials set above; for example, numbers "a,b,c" give " + 3".
				// Only single-number threads can get a photo, and a photo replaces the initials
				// badge.
				if (phonenumberdata.length > 1) {
					fromnumber = " + "+ Integer.toString(phonenumberdata.length);
					initialsView.setText(Integer.toString(phonenumberdata.length));
				} else {
					/*
					 * Contact Image
					 */
					Bitmap contactphoto = getItem(position).getContactPhoto();
					if (contactphoto != null) {
						contactImageView.setBackground(
							new BitmapDrawable(context.getResources(), contactphoto)
						);
						contactImageView.setVisibility(View.VISIBLE);
						initialsView.setVisibility(View.GONE);
					}
				}
				
				userView.setText(fromname + fromnumber);
			}
			
			/*
			 * 
			 * Date / Time
			 * 
			*/			
			if (timeView != null) {
				String datetime = getItem(position).getDateCreated();
				// datecreated is expected as a date in MM/dd/yyyy, a time and an AM/PM marker,
				// separated by whitespace. A value with fewer than three parts throws here, before
				// any parsing.
				String datetimedata[] = datetime.split("\\s+");
				String date = datetimedata[0];
				String time = datetimedata[1];
				String ampm = datetimedata[2];
				
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy"); 	
				try	{
					Date dated = formatter.parse(date.trim().toString());					
					Date today = formatter.parse(currentDateandTime.toString());
					// Messages from the last five days show the weekday instead of the date
					if (today.getTime() - dated.getTime() < 5L * 24 * 60 * 60 * 1000) {
						String dayOfTheWeek = DateFormat.format("EEEE", dated).toString();
						timeView.setText(dayOfTheWeek + " " + time + " " + ampm);
					} else {
						timeView.setText(getItem(position).getDateCreated());
					}
				} catch (ParseException pe) {
					timeView.setText(getItem(position).getDateCreated());
				}
			} // if
			
			/*
			 * 
			 * Message
			 * 
			*/
			if (messageView != null) {
				messageView.setText(getItem(position).getMessage());
			}
			
		} // if
		
		return messageThreadItemView;		
	} // getView()
} // MessageThreadAdapter
