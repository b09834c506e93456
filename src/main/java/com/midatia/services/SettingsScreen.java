/*
 * Shows the billing cards stored for this phone and lets the user open one for editing.
 * CardListTask asks ServiceClient for every card of the phone's store id and hides the billing
 * section if the reply is "FAIL". Otherwise it reads the card records out of the XML reply and
 * shows them in cardList through CreditCardDataAdapter. Tapping a row starts
 * FillUpdateCreditCardScreen with that card's fields as intent extras. The load runs in onCreate
 * and again in every onResume, so the list is rebuilt each time the screen comes back to the
 * front.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SettingsScreen extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate before the first CardListTask starts; doInBackground reads it on the worker
	 * thread.
	 */
	String storeId;
	ListView cardList;
	private TableRow billingSectionRow;
	/**
	 * Intent extra keys for a tapped card's fields; FillUpdateCreditCardScreen must read the same
	 * keys to get the values.
	 */
	public static String EXTRA_FIRST_NAME = "firstname";
	public static String EXTRA_LAST_NAME = "lastname";
	public static String EXTRA_EMAIL = "email";
	public static String EXTRA_ADDRESS = "address";
	public static String EXTRA_CITY = "city";
	public static String EXTRA_STATE = "state";
	public static String EXTRA_ZIP = "zip";
	public static String EXTRA_CC_NUMBER = "ccnumber";
	public static String EXTRA_CC_MONTH = "ccmonth";
	public static String EXTRA_CC_YEAR = "ccyear";
	public static String EXTRA_CC_ID = "ccid";
	/**
	 * Replaced on each successful load; the item click listener reads rows from whichever adapter
	 * is current.
	 */
	private CreditCardDataAdapter cardAdapter;
	private TextView billingTitle;
	private TextView updateMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_act);
		storeId = AppHelper.loadMyPhoneDigits(this);
		billingSectionRow = findViewById(R.id.section_row_billing);
		cardList = findViewById(R.id.cclist);
		findViewById(R.id.back_button)
		.setOnClickListener(this);

		billingTitle = findViewById(R.id.section_title_billing);
		updateMessage = findViewById(R.id.message_update_stored_card);
		// Android calls onResume right after onCreate, so the first start runs two loads, and the
		// later one to finish sets the adapter.
		new CardListTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means cards changed on the update screen show up when the user returns.
		new CardListTask().execute();
	}

	private class CardListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			// "selectall" with every other argument empty asks for all cards under storeId; the
			// reply is either "FAIL" or an XML list.
			return ServiceClient.createCreditCard(storeId, "selectall", "", "", "", "", "", "", "", "", "", "");
		}

		@Override
		protected void onProgressUpdate(Void... params) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact reply "FAIL" hides the section; any other reply is parsed as XML.
			// INVISIBLE keeps the views' space.
			if (result.equals("FAIL")) {
				billingSectionRow.setVisibility(View.INVISIBLE);
				billingTitle.setVisibility(View.INVISIBLE);
				updateMessage.setVisibility(View.INVISIBLE);
				cardList.setVisibility(View.INVISIBLE);
			} else {
				billingSectionRow.setVisibility(View.VISIBLE);
				billingTitle.setVisibility(View.VISIBLE);
				updateMessage.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.VISIBLE);
				// If parsing throws partway through, the cards read so far are kept, because the
				// catch falls through to the adapter setup.
				List<CreditCardData> cards = new ArrayList<>();
				try {
					CreditCardData card = null;
					XmlPullParserFactory.newInstance();
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new StringReader(result));
					int eventType = xpp.getEventType();
					// Holds the latest TEXT event, which the setter for the closing field tag
					// uses; for <City>Reno</City>, TEXT sets "Reno" and the City end tag calls
					// setCity("Reno").
					String text = "";
					while (eventType != XmlPullParser.END_DOCUMENT) {
						// getName returns null for TEXT and document events, so tag is only
						// compared in the tag cases.
						String tag = xpp.getName();
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// Each <card> start tag begins a new record, and the field tags that
							// follow fill it.
							if ((tag.equalsIgnoreCase("card"))) {
								card = new CreditCardData();
							}
							break;
						case XmlPullParser.END_TAG:
							if (tag.equalsIgnoreCase("card")) {
								// A card joins the list only at its closing tag, after all its
								// fields are set.
								cards.add(card);
							} else if (tag.equalsIgnoreCase("CCStoreID")) {
								card.setCcId(text);
							} else if (tag.equalsIgnoreCase("CCRight")) {
								card.setNumber(text);
							} else if (tag.equalsIgnoreCase("CCMonth")) {
								card.setMonth(text);
							} else if (tag.equalsIgnoreCase("CCYear")) {
								card.setYear(text);
							} else if (tag.equalsIgnoreCase("FName")) {
								card.setFirstName(text);
							} else if (tag.equalsIgnoreCase("LName")) {
								card.setLastName(text);
							} else if (tag.equalsIgnoreCase("Address")) {
								card.setAddress(text);
							} else if (tag.equalsIgnoreCase("City")) {
								card.setCity(text);
							} else if (tag.equalsIgnoreCase("State")) {
								card.setState(text);
							} else if (tag.equalsIgnoreCase("Zip")) {
								card.setZip(text);
							} else if (tag.equalsIgnoreCase("EmailAddress")) {
								card.setEmail(text);
							} else if (tag.equalsIgnoreCase("IsAutoReload")) {
								card.setAutoReload(text);
							} else if (tag.equalsIgnoreCase("CCType")) {
								card.setCardType(text);
							}
							break;
						case XmlPullParser.TEXT:
							text = xpp.getText();
						}
						eventType = xpp.next();
					}
				} catch (Exception e) {
					// Parse errors are only logged; the list still shows whatever cards were
					// collected.
					Log.e("CC List Pasrse fail", e.getMessage(), e);
				}
				cardAdapter = new CreditCardDataAdapter(getApplicationContext(), -1,
						cards);
				cardList.setAdapter(cardAdapter);
				cardList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every field comes from the adapter item at the tapped position, so the
						// form opens with that row's card.
						String ccStoreId = cardAdapter
								.getItem(position).getCcId();
						String ccNumber = cardAdapter
								.getItem(position).getNumber();
						String firstName = cardAdapter
								.getItem(position).getFirstName();
						String lastName = cardAdapter
								.getItem(position).getLastName();
						String address = cardAdapter
								.getItem(position).getAddress();
						String city = cardAdapter
								.getItem(position).getCity();
						String state = cardAdapter
								.getItem(position).getState();
						String zip = cardAdapter
								.getItem(position).getZip();
						String email = cardAdapter
								.getItem(position).getEmail();
						String ccMonth = cardAdapter
								.getItem(position).getMonth();
						String ccYear = cardAdapter
								.getItem(position).getYear();
						Intent fillUpdateForm = new Intent(
								getBaseContext(),
								FillUpdateCreditCardScreen.class);
						fillUpdateForm.putExtra(EXTRA_FIRST_NAME, firstName);
						fillUpdateForm.putExtra(EXTRA_LAST_NAME, lastName);
						fillUpdateForm.putExtra(EXTRA_EMAIL, email);
						fillUpdateForm.putExtra(EXTRA_ADDRESS, address);
						fillUpdateForm.putExtra(EXTRA_ZIP, zip);
						fillUpdateForm.putExtra(EXTRA_CITY, city);
						fillUpdateForm.putExtra(EXTRA_STATE, state);
						fillUpdateForm.putExtra(EXTRA_CC_ID, ccStoreId);
						fillUpdateForm.putExtra(EXTRA_CC_NUMBER, ccNumber);
						fillUpdateForm.putExtra(EXTRA_CC_MONTH, ccMonth);
						fillUpdateForm.putExtra(EXTRA_CC_YEAR, ccYear);

						SettingsScreen.this
						.startActivity(fillUpdateForm);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here closes the
		// screen.
		finish();
	}
}
