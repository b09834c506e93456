/*
 * Shows one contact chosen on the main screen, asks the user to pick one of its phone numbers, and
 * places a call to that number. onCreate reads the contact from MainScreen. With no contact, it
 * only shows an alert whose button goes back to MainScreen. The number chooser writes the pick
 * into the shared selectedNumber, and onClick passes that value to MainScreen.placeCallChecked.
 */
package com.midatia.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ContactScreen extends Activity implements View.OnClickListener {
    private FirebaseAnalytics firebaseAnalytics;
    
    
    /**
     * Static, so a picked number is shared by every instance; each new screen empties it until a
     * number is picked.
     */
    public static String selectedNumber = "";
    /**
     * Shows the number picked in the chooser; the dialog's item handler writes it.
     */
    TextView dialingTextView;
    TextView nameTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactInfo contact = MainScreen.getContactData();
		this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		if (contact == null) {
		    // mainScreenListener is a field initializer, so it already exists here.
		    AppHelper.showAlertDialog(this, "No Phone Number", "Selected contact has no phone numbers", mainScreenListener);
		    // Returning before setContentView leaves the layout unset and the view fields null, so
		    // only the alert is on screen.
		    return;
		}
		
		
		
				
		setContentView(R.layout.contact_screen);
		
		this.nameTextView = (TextView)this.findViewById(R.id.txtContactName);
		this.nameTextView.setText(contact.getDisplayName());
		this.nameTextView.setTextColor(Color.BLACK);

		this.dialingTextView = (TextView)this.findViewById(R.id.txtDialing);
		
		ImageButton callButton = (ImageButton) this.findViewById(R.id.btn_call_contact);
		callButton.setOnClickListener(this);
		
		
				// The chooser opens as soon as the screen is built; until an item is tapped,
				// selectedNumber stays empty, so no earlier contact's number is dialled.
				selectedNumber = "";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("Choose number");
		        // The list becomes an array in its own order, so the tapped position indexes the
		        // same number the dialog shows.
		        String [] numbers = MainScreen.getContactData().getPhoneNumbers().toArray(new String[0]);
		        builder.setItems(numbers, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog,
		                    int pos) {
		            	
		            	ContactScreen.selectedNumber = numbers[pos];
		            	dialingTextView.setText(numbers[pos]);
		                dialog.dismiss();
		            }
		        });
		        
		        AlertDialog alert = builder.create();
		        alert.show();
		
	}
	
	@Override
	public void onClick(View view) {
	    // An analytics failure is caught and printed, so it never stops the call below.
	    try {
            Bundle params = new Bundle();
            params.putString("event", "call contact");
            this.firebaseAnalytics.logEvent("Call", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
		// If nothing was picked yet, this passes the empty string set in onCreate.
		MainScreen.placeCallChecked(this, selectedNumber, this);
	}
	
	DialogInterface.OnClickListener mainScreenListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// An explicit MAIN intent aimed at MainScreen, so the alert's button reopens that
			// screen.
			Intent mainScreenIntent = new Intent("android.intent.action.MAIN");
			mainScreenIntent.setClass(getBaseContext(), MainScreen.class);
			startActivity(mainScreenIntent);
		}
	};

    
}
