/*
 * Collects billing details for a recharge and forwards them as Intent extras to
 * FillCreditCardScreen. The form is prefilled from saved preferences, or from a stored card the
 * user picks. onCreate wires the views and starts LoadBillingTask and LoadCardsTask, and onResume
 * starts both again. LoadBillingTask opens an auto-reload overlay when the service returns a
 * non-empty message. LoadCardsTask stores the card XML in cardListXml, which showCardSelection
 * parses into the picker list. While either overlay is open the form fields are disabled, and
 * closeAutoReloadWindow or hideCardSelection enable them again. submitBillingInfo then shows the
 * first failing check, hands off to PromoCodeTask when a promo code was entered, or saves the
 * fields and starts the next screen directly.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.Xml;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.localytics.androidx.Localytics;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FillBillingInfoScreen extends Activity implements OnClickListener {
	/**
	 * Extra keys under which submitBillingInfo and PromoCodeTask put the billing and card values
	 * on the Intent that starts FillCreditCardScreen.
	 */
	public static String EXTRA_FIRST_NAME = "firstname";
	public static String EXTRA_LAST_NAME  = "lastname";
	public static String EXTRA_EMAIL = "email";
	public static String EXTRA_STATE = "state";
	public static String EXTRA_ADDRESS = "address";
	public static String EXTRA_ZIP = "zip";
	public static String EXTRA_CITY = "city";
	public static String EXTRA_CC_NUMBER = "ccnumber";
	public static String EXTRA_CC_MONTH = "ccmonth";
	public static String EXTRA_CC_YEAR = "ccyear";
	public static String EXTRA_CC_ID = "ccid";

	/**
	 * On the direct submit path this extra is always the empty string; on the promo path it
	 * carries the service response, and only when that response is non-empty.
	 */
	public static String EXTRA_BONUS_MESSAGE    = "bonusmessage";

	/**
	 * Set to this in onCreate and used by the click handlers and the background tasks, which run
	 * outside the activity's own methods.
	 */
	private Context context;

	EditText nameEdit;
	EditText emailEdit;
	EditText addressEdit;
	private EditText promoCodeEdit;
	EditText cityEdit;
	EditText zipEdit;
	EditText ccNumberEdit;
	EditText ccYearEdit;
	EditText ccMonthEdit;
	EditText ccIdEdit;
	EditText stateEdit;
	Spinner stateSpinner;
	/**
	 * Loaded in onCreate; StateSelectedListener indexes it by spinner position, so its order must
	 * match the spinner's entries; each entry is split on "=" to get the state code.
	 */
	String[] stateAbbreviations;
	LinearLayout ccSelectView;
	Button submitButton;
	private ImageButton ccButton;
	private TextView ccText;
	ListView cardList;

	/**
	 * Written by LoadCardsTask.doInBackground on a worker thread and read by showCardSelection; it
	 * holds the raw service response, including the "FAIL" marker.
	 */
	private String cardListXml;
	private CreditCardDataAdapter cardAdapter;
	LinearLayout autoReloadStatus;
	private TextView autoReloadMessage;
	private TextView autoReloadEnabledText;
	private ToggleButton autoReloadToggle;
	private TextView closeAutoWindow;
	private TextView closeCcWindow;
	private FirebaseAnalytics analytics;
	private ProgressBar progressBar;

	/**
	 * Filled by submitBillingInfo and read again later by PromoCodeTask.onPostExecute, so they
	 * must be set before that task is started.
	 */
	private String firstName;
	private String lastName;
	private String fullName;
	private String emailAddress;
	private String billingAddress;
	private String zipCode;
	private String cityName;
	private String ccNumber;
	private String ccMonth;
	private String ccYear;
	private String ccId;
	private String promoCode;

	/**
	 * Holds the code part after "=" of the chosen spinner entry; submitBillingInfo treats the code
	 * "0" as no state chosen.
	 */
	String selectedState = "";

	/**
	 * Set in onCreate from AppHelper.loadMyPhoneDigits and sent with the billing, card and
	 * auto-reload requests.
	 */
	String accountKey;
	/**
	 * Preference keys under which the last submitted billing fields are saved, and from which
	 * onCreate prefills the form.
	 */
	String nameKey = "name_key";
	String emailKey = "email_key";
	String zipKey ="zip_key";
	String addressKey = "address_key";
	String cityKey = "city_key";
	String stateKey = "state_key";

	/**
	 * Opens the card picker over the form, disables the billing fields and hides nameEdit. It then
	 * parses cardListXml again on every call and installs a fresh adapter, so the list always
	 * reflects the latest load. Called from LoadCardsTask when no auto-reload overlay is visible,
	 * and from the card button and text.
	 */
	private void showCardSelection(){
	ccSelectView.setVisibility(View.VISIBLE);
	ccSelectView.bringToFront();
	closeCcWindow.setVisibility(View.VISIBLE);
	nameEdit.setEnabled(false);
	emailEdit.setEnabled(false);
	addressEdit.setEnabled(false);
	cityEdit.setEnabled(false);
	zipEdit.setEnabled(false);
	stateSpinner.setEnabled(false);
	stateEdit.setEnabled(false);
	submitButton.setEnabled(false);
	nameEdit.setVisibility(View.INVISIBLE);

	List<CreditCardData> cards;

	cards = new ArrayList<>();
	// Walks the pull-parser events. A <card> start tag opens a new CreditCardData, and text keeps
	// the latest TEXT event. Each known field's end tag assigns that text to the open card, and
	// </card> appends the card. For example, <card><CCMonth>04</CCMonth></card> sets the month to
	// "04" and then adds the card.
	try {

		XmlPullParser parser= Xml.newPullParser();
		parser.setInput(new StringReader(cardListXml));
		int eventType = parser.getEventType();

		String text="";
		CreditCardData currentCard = null;
		
		// Parse each <card> element into a CreditCardData
		while (eventType != XmlPullParser.END_DOCUMENT) {

			// getName is only compared inside the START_TAG and END_TAG branches, where the parser
			// reports an element name.
			String currentName = parser.getName();
			switch (eventType){
				case XmlPullParser.START_TAG:
					if (currentName.equalsIgnoreCase("card")) {
						currentCard = new CreditCardData();	
					} 

					break;
				case XmlPullParser.TEXT:
					// text keeps the latest text event, whitespace between tags included, until
					// the next one replaces it.
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
				  
				   if ( currentName.equalsIgnoreCase("card")) {
					  cards.add( currentCard );		
				   } else if (currentName.equalsIgnoreCase("CCStoreID")) {
					   Log.i("ccstoreid", text);
					  currentCard.setCcId( text );
				   } else if (currentName.equalsIgnoreCase("CCRight")) {
					  currentCard.setNumber( text );
				   } else if (currentName.equalsIgnoreCase("CCMonth")) {
					  currentCard.setMonth( text );
				   } else if (currentName.equalsIgnoreCase("CCYear")) {
					  currentCard.setYear( text );
				   } else if (currentName.equalsIgnoreCase("FName")) {
					  currentCard.setFirstName( text );
				   } else if (currentName.equalsIgnoreCase("LName")) {
					  currentCard.setLastName( text );
				   } else if (currentName.equalsIgnoreCase("Address")) {
					  currentCard.setAddress( text );
				   } else if (currentName.equalsIgnoreCase("City")) {
					  currentCard.setCity( text );
				   } else if (currentName.equalsIgnoreCase("State")) {
					  currentCard.setState( text );
				   } else if (currentName.equalsIgnoreCase("Zip")) {
					  currentCard.setZip( text );
				   } else if (currentName.equalsIgnoreCase("EmailAddress")) {
					  currentCard.setEmail( text );
				   } else if (currentName.equalsIgnoreCase("IsAutoReload")) {
					  currentCard.setAutoReload( text );
				   } else if (currentName.equalsIgnoreCase("CCType")) {
					  currentCard.setCardType( text );
				   } 
				  
			}

			 eventType = parser.next();                               
		   }  
	} catch (Exception ex){
		Log.e("CC List Pasrse fail", ex.getMessage(), ex);
	}
	cardAdapter = new CreditCardDataAdapter(getApplicationContext(), -1, cards);
	cardList.setAdapter(cardAdapter);

	// Copies the chosen card into the form, including the card number, month, year and id fields
	// submitted later. It then selects the first state entry whose string contains the card's
	// state, which updates stateEdit and selectedState through StateSelectedListener when the
	// position changes. Finally it closes the picker.
	cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String ccid = cardAdapter.getItem(position).getCcId();
			String ccnum = cardAdapter.getItem(position).getNumber();
			String fName = cardAdapter.getItem(position).getFirstName();
			String lName = cardAdapter.getItem(position).getLastName();
			String address1 = cardAdapter.getItem(position).getAddress();
			String city = cardAdapter.getItem(position).getCity();
			String state = cardAdapter.getItem(position).getState();
			String zipcode = cardAdapter.getItem(position).getZip();
			String email = cardAdapter.getItem(position).getEmail();
			String ccmonth = cardAdapter.getItem(position).getMonth();
			String ccyear = cardAdapter.getItem(position).getYear();
			nameEdit.setText( fName + " " + lName );
			addressEdit.setText( address1 );
			cityEdit.setText( city );
			emailEdit.setText( email );
			zipEdit.setText( zipcode );
			ccNumberEdit.setText( ccnum );
			ccMonthEdit.setText( ccmonth );
			ccYearEdit.setText( ccyear );
			ccIdEdit.setText(ccid);

			// Matching uses contains on the whole "label=code" entry, so the first entry
			// containing the state text anywhere wins.
			for( int stateIndex = 0; stateIndex < stateAbbreviations.length; stateIndex ++ ) {
				if (stateAbbreviations[stateIndex].contains(state)){
					stateSpinner.setSelection( stateIndex );
					break;
				}
			}
			hideCardSelection();
		}
	});

		// Reassigned each time the picker opens; closing it only restores the form, and the chosen
		// card is left unchanged.
		closeCcWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideCardSelection();
			}
		});

	}

	/**
	 * Undoes the field locking that LoadBillingTask applies when it shows the auto-reload overlay.
	 */
	private void closeAutoReloadWindow(){
		autoReloadStatus.setVisibility(View.GONE);
		nameEdit.setEnabled(true);
		emailEdit.setEnabled(true);
		addressEdit.setEnabled(true);
		cityEdit.setEnabled(true);
		zipEdit.setEnabled(true);
		stateSpinner.setEnabled(true);
		stateEdit.setEnabled(true);
		submitButton.setEnabled(true);
		nameEdit.setVisibility(View.VISIBLE);
	}
	/**
	 * Undoes the field locking done by showCardSelection; it is used both after a card is picked
	 * and by the close control.
	 */
	private void hideCardSelection() {

		ccSelectView.setVisibility(View.GONE);
		nameEdit.setEnabled(true);
		emailEdit.setEnabled(true);
		addressEdit.setEnabled(true);
		cityEdit.setEnabled(true);
		zipEdit.setEnabled(true);
		stateSpinner.setEnabled(true);
		stateEdit.setEnabled(true);
		submitButton.setEnabled(true);
		nameEdit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads the form, validates it, splits the full name into first and last name, and then takes
	 * one of three paths: an alert dialog, the promo-code request, or the direct hand-off to
	 * FillCreditCardScreen.
	 */
	private void submitBillingInfo(){
		boolean areFieldsValid = true;
		String[] splitName;
		String alertMessage = "";
				
		fullName = nameEdit.getText().toString().trim();
		emailAddress = emailEdit.getText().toString().trim();
		billingAddress = addressEdit.getText().toString().trim();
		cityName = cityEdit.getText().toString().trim();
		zipCode = zipEdit.getText().toString().trim();
		// The card fields are not trimmed; they are passed on exactly as typed or as copied from a
		// selected card.
		ccNumber = ccNumberEdit.getText().toString();
		ccMonth = ccMonthEdit.getText().toString();
		ccYear = ccYearEdit.getText().toString();
		ccId= ccIdEdit.getText().toString();


		// Splits on single spaces; "Mary Ann Smith" gives three tokens.
		splitName = fullName.split(" ");
			
		// Checks run in the order name, address, email, city, zip, state, and only the first
		// failure sets the message. Any selectedState other than "0" passes the state check.
		if (fullName.length() < 2 || fullName.length() < 3){
			areFieldsValid = false;
			alertMessage="Please enter your name.";
		}else if (billingAddress.length() < 3){
			areFieldsValid = false;
			alertMessage="Please enter your billing address.";
		}else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()){
			areFieldsValid = false;
			alertMessage = "Please enter a valid email address.";
		}else if(cityName.length() < 3){
			areFieldsValid = false;
			alertMessage = "Please enter a city.";
		}else if(zipCode.length() < 5){
			areFieldsValid = false;
			alertMessage = "Please enter your zip code.";
		}else if (!selectedState.equals("0")){
			alertMessage = "";
		}else{
		    areFieldsValid = false;
		    alertMessage = "Please select a State.";	
		}
		// The last token becomes the last name and the earlier tokens, joined by single spaces,
		// the first name; "Mary Ann Smith" gives "Mary Ann" and "Smith". A single word such as
		// "Madonna" leaves firstName empty.
		lastName = splitName[splitName.length - 1];
		firstName = "";
		
		for (int nameField = 0; nameField < splitName.length - 1; nameField++){
			if (nameField != 0)
				firstName += " ";
			
			firstName += splitName[nameField];
		}
		// Runs after the chain above, so its message replaces any earlier one; a bad email plus a
		// one-word name shows "Please enter your first name."
		if (firstName.length() < 2){
			areFieldsValid = false;
			alertMessage = "Please enter your first name.";
		}else if (lastName.length() < 2){
			areFieldsValid = false;
			alertMessage = "Please enter your last name.";
		}

		// Hyphens are removed before sending, so "AB-12" is redeemed as "AB12".
		promoCode = promoCodeEdit.getText().toString().replace("-","");

		if (!areFieldsValid) {

			AppHelper.showConfirmDialog(this, "Alert", alertMessage);

		} else if (areFieldsValid && !promoCode.isEmpty()) {
			String[] params = new String[]{promoCode};
			progressBar.setVisibility(View.VISIBLE);
			new PromoCodeTask().execute(params);
		} else {

			// Logging is wrapped so that an analytics failure cannot block the navigation below.
			try {
				Bundle params = new Bundle();
				params.putString("event", "Submit Form");
				analytics.logEvent("Billing_Info", params);
			} catch (Exception e){
				e.printStackTrace();
			}

			// selectedState carries the state code, not the spinner label.
			Intent i = new Intent(FillBillingInfoScreen.this, FillCreditCardScreen.class);
			i.putExtra(EXTRA_FIRST_NAME, firstName);
			i.putExtra(EXTRA_LAST_NAME, lastName);
			i.putExtra(EXTRA_EMAIL, emailAddress);
			i.putExtra(EXTRA_ADDRESS, billingAddress);
			i.putExtra(EXTRA_ZIP, zipCode);
			i.putExtra(EXTRA_CITY, cityName);
			i.putExtra(EXTRA_STATE, selectedState);
			i.putExtra(EXTRA_CC_ID, ccId);
			i.putExtra(EXTRA_CC_NUMBER, ccNumber);
			i.putExtra(EXTRA_CC_MONTH, ccMonth);
			i.putExtra(EXTRA_CC_YEAR, ccYear);
			i.putExtra(EXTRA_BONUS_MESSAGE, "");

			// Saved before navigating so the next onCreate prefills the form; the full name is
			// stored unsplit.
			AppHelper.savePreference(this, fullName, nameKey);
			AppHelper.savePreference(this, emailAddress, emailKey);
			AppHelper.savePreference(this, zipCode, zipKey);
			AppHelper.savePreference(this, billingAddress, addressKey);
			AppHelper.savePreference(this, cityName, cityKey);
			AppHelper.savePreference(this, selectedState, stateKey);

			// Hides the soft keyboard through whichever view has focus; when no view has focus
			// this step is skipped.
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			startActivity(i);
		}
	}

	/**
	 * Only the back button is handled here: it starts MainScreen and finishes this activity;
	 * clicks from any other view id are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_button) {
			Intent i = new Intent(context, MainScreen.class);
			context.startActivity(i);
			finish();
		} 
	}
	
	/**
	 * The two load tasks are started before some views they touch are looked up. This works
	 * because onPostExecute runs on the main thread, which cannot happen until onCreate has
	 * returned and all fields are assigned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.billing_info_screen);

        context = this;
		analytics = FirebaseAnalytics.getInstance(context);
        NavigationView navigationView = findViewById( R.id.navigation_view );
		navigationView.setItemIconTintList(null);
        DrawerLayout drawerLayout = findViewById( R.id.drawerLayout );
        RelativeLayout navFooter = findViewById( R.id.navigation_footer );
        TextView exitApp = findViewById( R.id.sidenavExit );
        progressBar = findViewById(R.id.progressBarBillingInfo);

        AppHelper.setupNavigation(this, drawerLayout, navigationView, navFooter, exitApp, this);

		accountKey = AppHelper.loadMyPhoneDigits(this );

		// Loaded before the spinner listener is attached and before the saved-state prefill loop,
		// both of which index this array.
		stateAbbreviations = getResources().getStringArray(R.array.abbrs_array);

		ImageButton settingsButton = (ImageButton) findViewById(R.id.settings_button);
		// Clears the checked state of every navigation item before opening the drawer from the
		// right.
		settingsButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Menu menu =  navigationView.getMenu();
				int size = menu.size();
				for (int i=0; i<size; i++){
					MenuItem item = menu.getItem(i);
					item.setChecked(false);
				}
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		autoReloadEnabledText = findViewById(R.id.autoreload_enabled_text);
		promoCodeEdit = (EditText) findViewById(R.id.et_promocode);
		autoReloadMessage = (TextView) findViewById(R.id.autoreload_message);
		autoReloadMessage.setTypeface(FontLoader.getTitleTypeface(this));
		autoReloadStatus = (LinearLayout) findViewById(R.id.autoreloadstatus);
		autoReloadStatus.setVisibility(View.GONE);
		closeAutoWindow = (TextView) findViewById(R.id.close_autowindow);
		autoReloadToggle = (ToggleButton) findViewById(R.id.toggle_autoreload);
		new LoadBillingTask().execute();

		ccSelectView = (LinearLayout) findViewById(R.id.ccselectview);
		ccSelectView.setVisibility(View.GONE);
		closeCcWindow = (TextView) findViewById(R.id.close_ccwindow);
		closeCcWindow.setVisibility(View.GONE);
		ccButton = (ImageButton) findViewById(R.id.ccbutton);
		ccText = (TextView) findViewById(R.id.cctext);
		// The card entry stays hidden until LoadCardsTask reports a result other than "FAIL".
		ccButton.setVisibility(View.INVISIBLE);
		ccText.setVisibility(View.INVISIBLE);
		cardList = (ListView) findViewById(R.id.list);
		new LoadCardsTask().execute();

		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setEnabled( true );
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setTypeface(FontLoader.getTitleTypeface(this));
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				submitBillingInfo();
			}

		});
		submitButton.setOnTouchListener(new PressEffectTouchListener(this, PressEffectTouchListener.Style.BLUE_BIG));
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		TextView message = (TextView) findViewById(R.id.message_textview);
		message.setTypeface(FontLoader.getTitleTypeface(this));

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setTypeface(FontLoader.getTitleTypeface(this));
		
		stateSpinner = (Spinner) findViewById(R.id.state_spinner);
	    // Keeps stateEdit and selectedState in sync with the spinner.
	    stateSpinner.setOnItemSelectedListener(new StateSelectedListener());
	    
	    stateEdit = (EditText) findViewById(R.id.state_edittext);
		stateEdit.setTypeface(FontLoader.getFieldTypeface(this));
	    // stateEdit acts as the visible face of the spinner; tapping it opens the spinner's list.
	    stateEdit.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	        stateSpinner.performClick();
	      }
	    });
	    
		nameEdit = (EditText) findViewById(R.id.name_edittext);
		nameEdit.setTypeface(FontLoader.getFieldTypeface(this));
		
		emailEdit = (EditText) findViewById(R.id.email_edittext);
		emailEdit.setTypeface(FontLoader.getFieldTypeface(this));
		
		addressEdit = (EditText) findViewById(R.id.address_edittext);
		addressEdit.setTypeface(FontLoader.getFieldTypeface(this));
		
		cityEdit = (EditText) findViewById(R.id.city_edittext);
		cityEdit.setTypeface(FontLoader.getFieldTypeface(this));
		
		zipEdit = (EditText) findViewById(R.id.zip_code);
		zipEdit.setTypeface(FontLoader.getFieldTypeface(this));

		// These fields hold the card values passed to the next screen; they are filled when the
		// user picks a stored card.
		ccNumberEdit = (EditText) findViewById(R.id.cc_num);
		ccYearEdit = (EditText) findViewById(R.id.cc_year);
		ccMonthEdit = (EditText) findViewById(R.id.cc_month);
		ccIdEdit = (EditText) findViewById(R.id.cc_id);

		// Prefills the form from the values saved at the last submit. An empty saved state skips
		// the loop and leaves the spinner at its default; otherwise the same first-contains match
		// as the card picker is used.
		String name_key  = AppHelper.getPreference(this, nameKey );
		String email_key = AppHelper.getPreference(this, emailKey);
		String zip_key = AppHelper.getPreference(this, zipKey);
		String address_key = AppHelper.getPreference(this, addressKey);
		String city_key = AppHelper.getPreference(this, cityKey);
		String state_key = AppHelper.getPreference(this, stateKey);

		nameEdit.setText(name_key);
		emailEdit.setText(email_key);
		zipEdit.setText(zip_key);
		addressEdit.setText(address_key);
		cityEdit.setText(city_key);

		if (state_key.length() != 0 ) {
			for( int stateIndex = 0; stateIndex < stateAbbreviations.length; stateIndex ++ ) {
				if (stateAbbreviations[stateIndex].contains(state_key)) {
					stateSpinner.setSelection(stateIndex);
					break;
				}
			}
		}


		// The same event name goes to several analytics services, each inside its own try block,
		// so one failing call stops neither the others nor onCreate.
		String event = "Recharge - Step 1";
		try {
			e.a.b.b_2.Y(getApplicationContext()).M0(event);
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Record Localytics event
		try {
			Localytics.tagEvent(event);
		} catch (Exception e){
			e.printStackTrace();
		}

		// Record FB Analytics event
		try {
			com.facebook.appevents.AppEventsLogger.newLogger(FillBillingInfoScreen.this).logEvent(event);
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			AppHelper.postRequest(accountKey, "3", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onResume also runs right after onCreate as well as on return from another screen. It hides
	 * the overlay and the card entry and then reloads both, so the screen reflects the current
	 * server state.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		autoReloadStatus.setVisibility(View.GONE);
		ccButton.setVisibility(View.INVISIBLE);
		ccText.setVisibility(View.INVISIBLE);
		new LoadBillingTask().execute();
		new LoadCardsTask().execute();
	}
	
	 /**
	  * Shows the spinner's item text in stateEdit and stores the code after "="; "California=CA"
	  * gives "CA". An entry without exactly one "=" leaves selectedState unchanged.
	  */
	 class StateSelectedListener implements AdapterView.OnItemSelectedListener {

		 @Override
		 public void onItemSelected(AdapterView<?> parent, View view, int pos,	long id) {
			
			String item = stateSpinner.getItemAtPosition(pos) + "";
			stateEdit.setText(item);
			
			// Entries have the form "label=code"; keep the code part
			String[] tempSelect = stateAbbreviations[pos].split("=");
			
			if (tempSelect.length == 2){
				selectedState = tempSelect[1];
			}
		 }

		 @Override
		 public void onNothingSelected(AdapterView<?> parent) {

		 }
	}

	/**
	 * Logs the screen view and asks the service for auto-reload details on a worker thread. A
	 * non-empty result is shown as the overlay message, the form is locked, and the close and
	 * toggle controls are wired.
	 */
	private class LoadBillingTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {

			try {
				Bundle event = new Bundle();
				event.putString("event", "View Screen");
				analytics.logEvent("Billing_Info", event);
			} catch (Exception e){
				e.printStackTrace();
			}

			return ServiceClient.autoReload(accountKey, "", "", "", "", "getdetails", AppHelper.getUserId(context), "recharge", "");
			
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute( String result ) {

			if (!result.isEmpty()){
				autoReloadMessage.setText(result);
				autoReloadStatus.setVisibility(View.VISIBLE);
				nameEdit.setEnabled(false);
				emailEdit.setEnabled(false);
				addressEdit.setEnabled(false);
				cityEdit.setEnabled(false);
				zipEdit.setEnabled(false);
				stateSpinner.setEnabled(false);
				stateEdit.setEnabled(false);
				submitButton.setEnabled(false);
				nameEdit.setVisibility(View.INVISIBLE);
				closeAutoWindow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						closeAutoReloadWindow();
					}
				});
				// Starts the disable request without waiting for its result and updates the
				// message right away. It then reloads the cards; because the overlay stays
				// visible, the reload does not open the picker automatically.
				autoReloadToggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						new DisableAutoReloadTask().execute();
						autoReloadMessage.setText("Auto-recharge disabled");
						autoReloadEnabledText.setVisibility(View.GONE);
						autoReloadToggle.setVisibility(View.GONE);
						new LoadCardsTask().execute();
					}
				});
 			}
		}
	}

	/**
	 * Requests every stored card with "selectall"; the raw response is stored in cardListXml
	 * before onPostExecute runs, so showCardSelection reads the same data.
	 */
	private class LoadCardsTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {

			String result = ServiceClient.createCreditCard(accountKey, "selectall", "", "", "", "", "", "", "", "", "", "");
			cardListXml = result;

			return result;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute( String result ) {

			// "FAIL" hides the card entry. Any other response shows it and opens the picker
			// automatically only while the auto-reload overlay is hidden, so the two overlays
			// never stack.
			if (result.equals("FAIL")) {
				ccButton.setVisibility(View.INVISIBLE);
				ccText.setVisibility(View.INVISIBLE);
			} else {
				ccButton.setVisibility(View.VISIBLE);
				ccText.setVisibility(View.VISIBLE);
				if (autoReloadStatus.getVisibility() == View.GONE) {
					showCardSelection();
				}
				// These listeners are set again on every successful load and open the picker with
				// the latest data.
				ccButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCardSelection();
					}
				});
				ccText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCardSelection();
					}
				});
			}
		}

	}



	/**
	 * Sends the disable request; its response is not used.
	 */
	private class DisableAutoReloadTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... params) {
			return ServiceClient.autoReload(accountKey, "", "", "yes", "", "disableautoreload", AppHelper.getUserId(context), "recharge", "");
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute( String result ) {


		}
	}

	/**
	 * Redeems the promo code passed as params[0] for the account and user id.
	 */
	private class PromoCodeTask extends AsyncTask<String,Void,String> {

		@Override
		protected String doInBackground(String... params) {
			return ServiceClient.redeemPromoCode(AppHelper.loadMyPhoneDigits(context), params[0], AppHelper.getUserId(context));
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute( String responseMessage ) {
			progressBar.setVisibility(View.GONE);
			// Sorts the response into an error message. Any response containing "alert",
			// case-insensitively, is lowercased and "alert: " is removed: "Alert: Code expired"
			// becomes "code expired". The exact connection message, the exact "invalid account
			// number", and any response containing "error" each get a fixed message; the last two
			// also clear the promo field. Every other response, the empty one included, counts as
			// success.
			String responseContent = "";

			if (responseMessage.toLowerCase().contains("alert")){
				responseContent = responseMessage.toLowerCase().replace("alert: ", "");
			}else if ((responseMessage.equals("Server Not Available. Check your internet connection."))){
				responseContent = "Unable to validate promo code. Server Not Available. Please try again.";
			}else if (responseMessage.equals("invalid account number")){
				promoCodeEdit.setText("");
				responseContent ="Invalid account number found.";
			}else if (responseMessage.toLowerCase().contains("error")) {
				promoCodeEdit.setText("");
				responseContent ="Invalid Promo Code";
			}

			// On success the same extras as the direct path are sent, except the bonus message: it
			// is set to the raw response only when that is non-empty, and is left off otherwise.
			if (responseContent.isEmpty()){

				try {
					e.a.b.b_2.Y(getApplicationContext()).M0("PromoCode" + "Submitted");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Map<String, String> tagsMap = new HashMap<>();
					// promoCode is the value stored by submitBillingInfo before the task started.
					tagsMap.put("PromoCode", promoCode);
					Localytics.tagEvent("PromoCode" + "Submitted ", tagsMap );
					Bundle event = new Bundle();
					event.putString("action", "submitted");
					analytics.logEvent("pin", event);
				} catch (Exception e){
					e.printStackTrace();
				}

				try {
					com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent("PromoCode" + "Submitted ");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Bundle event = new Bundle();
					event.putString("event", "submitted");
					analytics.logEvent("PIN", event);
				} catch (Exception e){
					e.printStackTrace();
				}
				try {
					AppHelper.postRequest(AppHelper.loadMyPhoneDigits(context), "6", "PromoCode");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent i = new Intent(FillBillingInfoScreen.this, FillCreditCardScreen.class);
				i.putExtra(EXTRA_FIRST_NAME, firstName);
				i.putExtra(EXTRA_LAST_NAME, lastName);
				i.putExtra(EXTRA_EMAIL, emailAddress);
				i.putExtra(EXTRA_ADDRESS, billingAddress);
				i.putExtra(EXTRA_ZIP, zipCode);
				i.putExtra(EXTRA_CITY, cityName);
				i.putExtra(EXTRA_STATE, selectedState);
				i.putExtra(EXTRA_CC_ID, ccId);
				i.putExtra(EXTRA_CC_NUMBER, ccNumber);
				i.putExtra(EXTRA_CC_MONTH, ccMonth);
				i.putExtra(EXTRA_CC_YEAR, ccYear);

				if (!responseMessage.isEmpty()) {
					Log.i("responseMessage", responseMessage);
					i.putExtra(EXTRA_BONUS_MESSAGE, responseMessage);
				}

				// Saves the same preferences as the direct path, so the next visit is prefilled.
				AppHelper.savePreference(context, fullName, nameKey);
				AppHelper.savePreference(context, emailAddress, emailKey);
				AppHelper.savePreference(context, zipCode, zipKey);
				AppHelper.savePreference(context, billingAddress, addressKey);
				AppHelper.savePreference(context, cityName, cityKey);
				AppHelper.savePreference(context, selectedState, stateKey);

				View view = FillBillingInfoScreen.this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) FillBillingInfoScreen.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				startActivity(i);

			}else{
				// On failure the user stays on the form; the progress bar was already hidden at
				// the top of this method.
				AppHelper.showConfirmDialog(FillBillingInfoScreen.this, "Alert", responseContent);
			}
		}
	}

}
