/*
 * Runs the credit-card recharge screen: it collects card details, a recharge amount and optional
 * auto-reload settings, then submits them through ServiceClient.reloadByCard. onCreate wires the
 * drawer navigation and the form, then starts three background loads (auto-reload details, stored
 * cards and the amount list) whose replies reshape the form when they arrive. Spinner and checkbox
 * listeners write the chosen month, year, amount, auto-reload values and store-card flag into
 * fields that submitRecharge reads and validates. RechargeTask sends the parameter array and ends
 * with a SUCCESS or ERROR checkout dialog. The amount lists and several views are static, so the
 * static populateAmounts and AmountsLoadTask can fill the amount spinner without holding the
 * activity.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

public class PaymentCreditCard extends Activity {

	private EditText cardNumberEditText;
	private EditText cvvEditText;
	private Spinner reloadSpinner;
	private Spinner lowBalanceSpinner;
	private String[] monthNames;
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText emailEditText;
	private EditText zipCodeEditText;
	private Button submitButton;
	private ProgressBar progressBar;
	private String sessionKey;
	private Spinner monthSpinner;
	private Spinner yearSpinner;
	/**
	 * Set by the month and year spinner listeners; submitRecharge joins selectedMonthId and
	 * selectedYear into the expiration string.
	 */
	static String selectedMonthName;
	static String selectedMonthId;
	static String selectedYear;
	/**
	 * Starts empty, so submitRecharge rejects a submission until an amount whose id is non-empty
	 * is picked.
	 */
	private static String selectedAmount = "";
	private String reloadAmountId;
	/**
	 * The value sent as the auto-reload amount; when empty, submitRecharge sends "0" instead.
	 */
	private String reloadAmount;
	private String lowBalanceId;
	/**
	 * The value sent as the low-balance threshold; it must be empty or non-empty together with
	 * reloadAmount, or validation fails.
	 */
	private String lowBalanceAmount;

	private LinearLayout storeCcLayout;
	private TextView storeCcTextView;
	private CheckBox storeCcCheckBox;
	/**
	 * Mirrors the store-card checkbox and is sent as the text "true" or "false".
	 */
	private boolean storeCard = false;

	private FirebaseAnalytics analytics;

	private RelativeLayout autoReloadAmountLayout;
	private RelativeLayout autoReloadLowBalanceLayout;

	private TextView reloadAmountText;
	private TextView lowBalanceText;

	private TextView autoReloadMessage1;
	private TextView autoReloadMessage2;

	private LinearLayout disableAutoReloadLayout;
	private CheckBox disableAutoReloadCheckBox;

	/**
	 * First comma field of the getdetails reply when enrolled, empty otherwise;
	 * DisableAutoReloadTask sends it with the disable action.
	 */
	private String autoReloadId;

	static String[] monthIds;
	/**
	 * Built in onCreate with 19 entries: the exp_year prompt at index 0, then 18 two-digit years.
	 */
	private static String[] years;

	/**
	 * amountsList holds the raw server reply as alternating label and id entries; amountLabels and
	 * amountIds are rebuilt from it with a prompt in front.
	 */
	private static final ArrayList<String> amountLabels = new ArrayList<>();
	private static final ArrayList<String> amountIds = new ArrayList<>();
	private static final ArrayList<String> amountsList = new ArrayList<>();
	/**
	 * Raw reply of the selectall stored-card request, written on the background thread.
	 */
	private String storedCardsResult;

	private TextView promoMessageView;
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;
	private RelativeLayout navigationFooter;
	private TextView sidenavExit;
	private Context context;
	private Activity activity;

	@SuppressLint("StaticFieldLeak")
	private static EditText ccIdEditText;
	@SuppressLint("StaticFieldLeak")
	private static Spinner cardsSpinner;
	@SuppressLint("StaticFieldLeak")
	private static RelativeLayout storedCcLayout;
	/**
	 * Static so the static populateAmounts can reach it; onCreate assigns it before
	 * AmountsLoadTask starts.
	 */
	private static Spinner amountSpinner;

	/**
	 * Fills amountSpinner from the server list when it has more than one entry, otherwise from the
	 * amount_array and amount_id_array resources, then hides the progress bar. Example: a reply
	 * ["$10","10","$20","20"] gives labels [prompt, $10, $20] and ids ["", 10, 20]; picking $20
	 * sets selectedAmount to "20".
	 */
	private static void populateAmounts(ProgressBar progressBar, Context context) {

		Integer fontSize = 18;
		// A list of zero or one entries cannot hold a label and id pair, so the bundled resources
		// are used instead.
		if (amountsList.size() > 1) {
			// The lists are static and outlive the activity, so they are cleared to stop a second
			// load appending to the first one's entries.
			amountLabels.clear();
			amountIds.clear();
			amountLabels.add(context.getString(R.string.select_recharge_amount));
			// The prompt's id is empty, so selecting it leaves selectedAmount empty and validation
			// asks for an amount.
			amountIds.add("");
			// The list alternates label and id entries.
			for (int i = 0; i < amountsList.size(); i++) {
				amountLabels.add(amountsList.get(i));
				// This extra step moves from each label to the id that follows it, so one loop
				// pass consumes one pair.
				i++;
				amountIds.add(amountsList.get(i));
			}
			String[] amounts = amountLabels.toArray(new String[0]);
			String[] amountids = amountIds.toArray(new String[0]);
			StandardSpinnerAdapter adapter = new StandardSpinnerAdapter(context, amountids, amounts, fontSize);
			amountSpinner.setAdapter(adapter);
			amountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// The listener maps the position to the id, not the label, so selectedAmount
					// holds the value sent to the server.
					selectedAmount = amountids[position];
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			final String[] amountsArray = context.getResources().getStringArray(R.array.amount_array);
			final String[] amountidsArray = context.getResources().getStringArray(R.array.amount_id_array);
			StandardSpinnerAdapter adapter = new StandardSpinnerAdapter(context, amountidsArray, amountsArray, fontSize);
			amountSpinner.setAdapter(adapter);

			amountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					selectedAmount = amountidsArray[position];
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// Hides the progress bar that AmountsLoadTask.onPreExecute made visible.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Static nested task that holds the progress bar and context only through weak references, so
	 * a running request does not keep the activity alive. doInBackground fetches the list for the
	 * account's phone digits; onPostExecute replaces amountsList and calls populateAmounts.
	 */
	private static class AmountsLoadTask extends BackgroundTask<Void, Void, ArrayList<String>> {
		private final WeakReference<ProgressBar> progressBarRef;
		private final WeakReference<Context> contextRef;

		public AmountsLoadTask(ProgressBar progressBar, Context context) {
			progressBarRef = new WeakReference<>(progressBar);
			contextRef = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
			progressBarRef.get().setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<String> doInBackground(Void params) {
			ArrayList<String> result = ServiceClient.fetchAmounts(AppHelper.loadMyPhoneDigits(contextRef.get()));
			Log.i("amountsarray", AppHelper.loadMyPhoneDigits(contextRef.get()));
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// Clearing first makes amountsList reflect only this reply.
			amountsList.clear();
			amountsList.addAll(result);
			populateAmounts(progressBarRef.get(), contextRef.get());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payment_creditcard);

		context = this;
		final Activity thisActivity = this;
		activity = this;

		analytics = FirebaseAnalytics.getInstance(this);

		navigationView = findViewById(R.id.navigation_view);
		drawerLayout = findViewById(R.id.drawerLayout);

		navigationView.setItemIconTintList(null);

		navigationFooter = findViewById(R.id.navigation_footer);
		sidenavExit = findViewById(R.id.sidenavExit);
		AppHelper.setupNavigation(this, drawerLayout, navigationView, navigationFooter, sidenavExit, thisActivity);

		progressBar = findViewById(R.id.progressBarCreditCard);

		// The phone digits serve as the session key for the auto-reload, stored-card and
		// postRequest calls.
		sessionKey = AppHelper.loadMyPhoneDigits(this);

		ImageButton menuButton = findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this::onMenuButtonClicked);

		LinearLayout rechargeBalance = findViewById(R.id.recharge_balance);
		rechargeBalance.setVisibility(View.GONE);

		ImageButton mainTitle = findViewById(R.id.main_dci_title);
		mainTitle.setOnClickListener(this::onMainTitleClicked);

		// The reply decides whether the auto-reload pickers or the enrolled message and disable
		// option are shown.
		new AutoReloadDetailsTask().start();

		new StoredCardsTask().start();

		submitButton = findViewById(R.id.submit_button);
		submitButton.setEnabled(true);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this::onSubmitClicked);

		promoMessageView = findViewById(R.id.tv_promocode_message);
		promoMessageView.setVisibility(View.GONE);

		firstNameEditText = findViewById(R.id.fname_edittext);
		lastNameEditText = findViewById(R.id.lname_edittext);
		emailEditText = findViewById(R.id.email_edittext);
		zipCodeEditText = findViewById(R.id.zip_code);
		cardNumberEditText = findViewById(R.id.cc_edittext);

		storedCcLayout = findViewById(R.id.stored_cc_layout);
		// Starts hidden; StoredCardsTask keeps it hidden on "FAIL" and otherwise hands it to
		// loadSavedCards.
		storedCcLayout.setVisibility(View.GONE);
		cardsSpinner = findViewById(R.id.spinnerCards);
		ccIdEditText = findViewById(R.id.ccid_et);
		ccIdEditText = findViewById(R.id.cc_id);

		Bundle extras = this.getIntent().getExtras();
		// The bonus dialog and promo line appear only when the promo code extra is present and
		// non-empty.
		if (extras != null && extras.getString(PaymentType.promoCodeKey) != null
				&& !extras.getString(PaymentType.promoCodeKey).equals("")) {
			AppHelper.showConfirmDialog(this, "Bonus Applied", extras.getString(PaymentType.bonusMessageKey));
			promoMessageView.setVisibility(View.VISIBLE);
			String promocode = getString(R.string.promo_code) + " " + extras.getString(PaymentType.promoCodeKey);
			promoMessageView.setText(promocode);
		}

		// Analytics failures are printed and do not stop the screen from being built.
		try {
			AppEventsLogger.newLogger(this).logEvent("Recharge - Step 1");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Failures are only printed, so the form still builds when this request throws.
			AppHelper.postRequest(sessionKey, "3", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Index 0 holds the prompt; indexes 1 to 18 hold the last two digits of the current year
		// and the 17 after it. For a year ending in 31 this gives "31", "32" and so on up to "48".
		years = new String[19];
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 19; i++) {
			if (i == 0) {
				years[i] = context.getString(R.string.exp_year);
			} else {
				years[i] = Integer.toString(currentYear).substring(2);
				currentYear++;
			}
		}

		// The month name and id arrays are index-aligned; the ids feed the expiration string.
		monthNames = getResources().getStringArray(R.array.month_names);
		monthIds = getResources().getStringArray(R.array.month_id);

		monthSpinner = findViewById(R.id.month_spinner);

		Integer fontSize = 18;
		// The adapter takes ids first and labels second.
		StandardSpinnerAdapter monthAdapter = new StandardSpinnerAdapter(this, monthIds, monthNames, fontSize);
		monthSpinner.setAdapter(monthAdapter);

		monthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				selectedMonthName = monthNames[position];
				selectedMonthId = monthIds[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		monthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedMonthName = monthNames[position];
				selectedMonthId = monthIds[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		yearSpinner = findViewById(R.id.year_spinner);
		// Years use the same array for ids and labels, so the shown text is the value kept.
		StandardSpinnerAdapter yearAdapter = new StandardSpinnerAdapter(this, years, years, fontSize);
		yearSpinner.setAdapter(yearAdapter);
		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is the exp_year label, so it selects no year.
				selectedYear = position == 0 ? "" : years[position];
				Log.i("selectedyear", selectedYear);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		amountSpinner = findViewById(R.id.amount_spinner);
		// amountSpinner must be assigned before this starts, since populateAmounts sets its
		// adapter.
		new AmountsLoadTask(progressBar, context).start();

		final String[] reloadArray = getResources().getStringArray(R.array.reload_array);
		final String[] reloadAmounts = getResources().getStringArray(R.array.myaccount_autoreload_amount_array);
		autoReloadAmountLayout = findViewById(R.id.autoreloadamount_layout);
		autoReloadLowBalanceLayout = findViewById(R.id.autoreloadlowbalance_layout);
		reloadSpinner = findViewById(R.id.reload_spinner);
		// reloadAmounts are the adapter ids and reloadArray the shown labels.
		StandardSpinnerAdapter reloadSpinnerAdapter = new StandardSpinnerAdapter(this, reloadAmounts, reloadArray, fontSize);
		reloadSpinner.setAdapter(reloadSpinnerAdapter);
		reloadSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				reloadAmountId = reloadArray[position];
				// reloadAmount comes from the id array, the value later sent to the server.
				reloadAmount = reloadAmounts[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		final String[] lowArray = getResources().getStringArray(R.array.low_array);
		final String[] lowAmounts = getResources().getStringArray(R.array.myaccount_autoreload_lowbal_array);
		lowBalanceSpinner = findViewById(R.id.low_spinner);
		StandardSpinnerAdapter lowBalanceSpinnerAdapter = new StandardSpinnerAdapter(this, lowAmounts, lowArray, fontSize);
		lowBalanceSpinner.setAdapter(lowBalanceSpinnerAdapter);
		lowBalanceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				lowBalanceId = lowArray[position];
				// lowBalanceAmount comes from the id array, the value later sent to the server.
				lowBalanceAmount = lowAmounts[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		autoReloadMessage1 = findViewById(R.id.autoreload_message1);
		autoReloadMessage1.setText(getString(R.string.auto_reload_message1));
		autoReloadMessage2 = findViewById(R.id.autoreload_message2);
		autoReloadMessage2.setText(getString(R.string.auto_reload_message2));
		reloadAmountText = findViewById(R.id.autoreload_reloadamtText);
		lowBalanceText = findViewById(R.id.autoreload_lowbalText);

		cardNumberEditText = findViewById(R.id.cc_edittext);
		cvvEditText = findViewById(R.id.cvv_edittext);

		storeCcLayout = findViewById(R.id.storecc_Layout);
		storeCcTextView = findViewById(R.id.storecc_textview);
		storeCcCheckBox = findViewById(R.id.storecc_checkbox);
		// A new activity starts unchecked because storeCard starts false.
		storeCcCheckBox.setChecked(storeCard);
		storeCcCheckBox.setOnCheckedChangeListener(this::onStoreCardChanged);

		disableAutoReloadLayout = findViewById(R.id.disableautorecharge_layout);
		// The disable option stays hidden and unchecked until AutoReloadDetailsTask finds an
		// enrolment.
		disableAutoReloadLayout.setVisibility(View.GONE);
		disableAutoReloadCheckBox = findViewById(R.id.disableautorecharge_checkbox);
		disableAutoReloadCheckBox.setChecked(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final int size = navigationView.getMenu().size();
		for (int i = 0; i < size; i++) {
			navigationView.getMenu().getItem(i).setChecked(false);
		}
	}

	/**
	 * Sends the "getdetails" action. A reply with a comma and a non-empty first field counts as
	 * enrolled: the pickers are hidden, the enabled message and the reply's sixth field are shown,
	 * and the disable checkbox is offered. Any other reply shows the pickers with the default
	 * texts. Example: "42,a,b,c,d,Reloads 20 below 5" sets autoReloadId to "42" and shows "Reloads
	 * 20 below 5".
	 */
	private class AutoReloadDetailsTask extends BackgroundTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void params) {
			return ServiceClient.autoReload(sessionKey, "", "", "", "", "getdetails", AppHelper.getUserId(context),"recharge", "");
		}

		@Override
		protected void onPostExecute(String result) {
			// Stays "no" unless the enrolled branch runs, so a reply with no comma or an empty
			// first field falls through to the not-enrolled layout.
			String autoreloadenroll = "no";

			if (result.contains(",")) {
				List<String> resultList = Arrays.asList(result.split(","));
				if (!resultList.get(0).isEmpty()) {
					autoreloadenroll = "yes";
					autoReloadId = resultList.get(0);
					autoReloadAmountLayout.setVisibility(View.GONE);
					autoReloadLowBalanceLayout.setVisibility(View.GONE);
					lowBalanceSpinner.setVisibility(View.GONE);
					reloadSpinner.setVisibility(View.GONE);
					autoReloadMessage1.setVisibility(View.VISIBLE);
					autoReloadMessage1.setText(getString(R.string.auto_recharge_enabled));
					reloadAmountText.setVisibility(View.GONE);
					lowBalanceText.setVisibility(View.GONE);
					autoReloadMessage2.setVisibility(View.VISIBLE);
					// The enrolled branch reads index 5, so the reply must hold at least six
					// comma-separated fields.
					autoReloadMessage2.setText(resultList.get(5));
					disableAutoReloadLayout.setVisibility(View.VISIBLE);
					// From here, ticking the box starts a disable request.
					disableAutoReloadCheckBox.setOnCheckedChangeListener(this::onAutoReloadToggled);
				}
			}

			if (autoreloadenroll.equals("no")) {
				autoReloadId = "";
				autoReloadAmountLayout.setVisibility(View.VISIBLE);
				autoReloadLowBalanceLayout.setVisibility(View.VISIBLE);
				lowBalanceSpinner.setVisibility(View.VISIBLE);
				reloadSpinner.setVisibility(View.VISIBLE);
				autoReloadMessage1.setVisibility(View.VISIBLE);
				autoReloadMessage1.setText(getString(R.string.auto_reload_message1));
				reloadAmountText.setVisibility(View.VISIBLE);
				lowBalanceText.setVisibility(View.VISIBLE);
				autoReloadMessage2.setVisibility(View.VISIBLE);
				autoReloadMessage2.setText(getString(R.string.auto_reload_message2));
				disableAutoReloadLayout.setVisibility(View.GONE);
				disableAutoReloadCheckBox.setChecked(false);
			}
		}

		/**
		 * Any change of the box, checked or not, starts a disable request; the new state is not
		 * read.
		 */
		private void onAutoReloadToggled(CompoundButton compoundButton, boolean b) {
			new DisableAutoReloadTask().start();
		}

	}

	/**
	 * Sends the stored autoReloadId with the disable action. A reply that says "disabled" (any
	 * case) returns the UI to the not-enrolled state; any other reply is shown and the enrolment
	 * stays, with the box cleared so it can be ticked again. Both dialogs use status "ERROR".
	 */
	private class DisableAutoReloadTask extends BackgroundTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void params) {
			// The "yes" flag and the stored autoReloadId are sent with the disableautoreload
			// action.
			return ServiceClient.autoReload(sessionKey, "", "", "yes", autoReloadId, "disableautoreload", AppHelper.getUserId(context), "recharge", "");
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.toLowerCase().contains("disabled")) {
				autoReloadId = "";
				autoReloadAmountLayout.setVisibility(View.VISIBLE);
				autoReloadLowBalanceLayout.setVisibility(View.VISIBLE);
				lowBalanceSpinner.setVisibility(View.VISIBLE);
				reloadSpinner.setVisibility(View.VISIBLE);
				autoReloadMessage1.setVisibility(View.VISIBLE);
				autoReloadMessage1.setText(getString(R.string.auto_reload_message1));
				autoReloadMessage2.setVisibility(View.VISIBLE);
				autoReloadMessage2.setText(getString(R.string.auto_reload_message2));
				reloadAmountText.setVisibility(View.VISIBLE);
				lowBalanceText.setVisibility(View.VISIBLE);
				disableAutoReloadLayout.setVisibility(View.GONE);
				// The listener is removed before unchecking so clearing the box does not fire
				// another disable request.
				disableAutoReloadCheckBox.setOnCheckedChangeListener(null);
				disableAutoReloadCheckBox.setChecked(false);

				AppHelper.showCheckoutDialog(context, "", context.getString(R.string.auto_recharge_disabled), "ERROR", activity);
			} else {
				// The box is cleared with no listener attached, then a fresh listener is set so
				// the next tick retries the disable.
				disableAutoReloadCheckBox.setOnCheckedChangeListener(null);
				disableAutoReloadCheckBox.setChecked(false);
				disableAutoReloadCheckBox.setOnCheckedChangeListener((box, checked) -> new DisableAutoReloadTask().start());
				AppHelper.showCheckoutDialog(context, "", result, "ERROR", activity);
			}
		}
	}

	/**
	 * Fetches stored cards with the "selectall" action. "FAIL" hides the stored-card section. Any
	 * other reply is handed to loadSavedCards, which receives the form fields and the
	 * checkbox so it can fill them from a chosen card.
	 */
	private class StoredCardsTask extends BackgroundTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void params) {
			String result = ServiceClient.createCreditCard(sessionKey, "selectall", "", "", "", "", "", "", "", "", "", "");
			// The raw reply is also kept on the activity.
			storedCardsResult = result;

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("FAIL")) {
				storedCcLayout.setVisibility(View.GONE);
			} else {
				AppHelper.loadSavedCards(result, activity, context, storedCcLayout, cardsSpinner, storeCcLayout, monthNames, years, monthSpinner, yearSpinner,
						firstNameEditText, lastNameEditText, zipCodeEditText, cardNumberEditText, ccIdEditText, storeCcCheckBox);
			}

		}
	}

	private void onSubmitClicked(View view) {
		submitRecharge();
	}

	/**
	 * storeCard is read by submitRecharge when building the parameters.
	 */
	private void onStoreCardChanged(CompoundButton compoundButton, boolean b) {
		storeCard = b;
	}

	@SuppressLint("DefaultLocale")
	private void submitRecharge() {
		String errorMessage="";

		String cardNumberString = cardNumberEditText.getText().toString();
		String cvvString = cvvEditText.getText().toString();
		String monthNumberString = selectedMonthId;
		String yearString = selectedYear;
		String firstNameString = firstNameEditText.getText().toString();
		String lastNameString = lastNameEditText.getText().toString();
		String emailString = emailEditText.getText().toString();
		String zipCodeString = zipCodeEditText.getText().toString();
		// The month id followed by the two-digit year; if the month id is "07" and the year "31",
		// this gives "0731".
		String expirationDateString = monthNumberString + yearString;
		String reloadAmountString = reloadAmount;
		String reloadLowBalAmountString = lowBalanceAmount;
		String ccIdString = ccIdEditText.getText().toString();

		boolean validationFailed = false;
		// Only minimum lengths are checked: at least 12 card characters and 3 CVV characters, with
		// no upper bound or digit check.
		if (cardNumberString.length() < 12) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_invalid_cc_number);
		} else if (cvvString.length() < 3) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_cvv);
		} else if (monthNumberString.length() < 1) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_month);
		} else if (yearString.length() < 1) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_year);
		} else if (selectedAmount.length() < 1) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_amount);
		} else if (reloadAmountString.length() == 0 && reloadLowBalAmountString.length() > 0) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_auto_amount);
		} else if (reloadLowBalAmountString.length() == 0 && reloadAmountString.length() > 0) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_low_bal_amount);
		} else if (firstNameString.trim().isEmpty()) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_firstname);
		} else if (lastNameString.trim().isEmpty()) {
			validationFailed = true;
			errorMessage = getString(R.string.checkout_enter_lastname);
		}

		if (validationFailed) {
			AppHelper.showConfirmDialog(context, getString(R.string.titlealert), errorMessage);
		} else {
			// Empty auto-reload values are sent as "0" rather than empty text.
			if (reloadAmountString.length() == 0) {
				reloadAmountString = "0";
			}
			if (reloadLowBalAmountString.length() == 0) {
				reloadLowBalAmountString = "0";
			}
			final String[] params = {firstNameString, lastNameString, "", zipCodeString, "", "", expirationDateString, cardNumberString,
					cvvString, selectedAmount, AppHelper.loadMyPhoneDigits(this), emailString, reloadAmountString, reloadLowBalAmountString,
					ccIdString, Boolean.toString(storeCard),"creditcard", "", "", "", ""};
			
			// The keyboard is hidden through the focused view's window token; this is skipped when
			// nothing has focus.
			View focus = this.getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}

			progressBar.setVisibility(View.VISIBLE);

			// The button stays disabled until RechargeTask.onPostExecute re-enables it, so one tap
			// sends one request.
			submitButton.setEnabled(false);
			new RechargeTask().execute(params);
		}
	}

	/**
	 * Clears every drawer item's checked state, then opens the drawer from the end edge.
	 */
	private void onMenuButtonClicked(View view) {
		final int size = navigationView.getMenu().size();
		for (int i = 0; i < size; i++) {
			navigationView.getMenu().getItem(i).setChecked(false);
		}
		drawerLayout.openDrawer(GravityCompat.END);
	}

	/**
	 * doInBackground logs an analytics event, then sends the parameters through
	 * ServiceClient.reloadByCard. onPostExecute maps an empty reply to a generic payment error and
	 * a reply containing ERROR or Error to that text with its prefix stripped. Any other reply
	 * counts as success: it logs purchase events and sends postRequest with "2". Every path ends
	 * by hiding progress and showing a checkout dialog.
	 */
	private class RechargeTask extends BackgroundTask<String[], Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String[] rechargeParams) {
			try {
				Bundle params = new Bundle();
				params.putString("event", "Process Recharge");
				analytics.logEvent("Credit_Card_Screen", params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ServiceClient.reloadByCard(rechargeParams);
		}

		@Override
		protected void onPostExecute(String result) {

			boolean successReload = false;
			String titleTextLocal = "";
			String messageTextLocal = "";

			submitButton.setEnabled(true);

			int resultLength = result.length();
			if (resultLength < 1) {
				titleTextLocal = "";
				messageTextLocal = getString(R.string.checkout_payment_error);
			} else if (result.contains("ERROR") || result.contains("Error")) {
				titleTextLocal = "";
				messageTextLocal = AppHelper.stripErrorPrefix(result);
			} else {
				titleTextLocal = "";
				messageTextLocal = getString(R.string.checkout_reload_success);
				successReload = true;
				// Each analytics block has its own try, so a failure in one does not skip the
				// others. Example: selectedAmount "20" logs value 20.0 and Amount 20, while
				// "20.50" makes parseInt throw, so the Recharge event is skipped and the exception
				// is printed.
				try {
					double logAmount = Double.parseDouble(selectedAmount);
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					Bundle fParams = new Bundle();
					fParams.putDouble("value", Double.parseDouble(selectedAmount));
					fParams.putString("currency", "USD");
					analytics.logEvent("purchase", fParams);
					fParams = new Bundle();
					fParams.putDouble("Value", logAmount);
					fParams.putInt("Amount", Integer.parseInt(selectedAmount));
					analytics.logEvent("Recharge", fParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					AppEventsLogger logger = AppEventsLogger.newLogger(PaymentCreditCard.this);
					// The amount comes from the static selectedAmount, which still holds the id
					// that was submitted.
					logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(selectedAmount)), Currency.getInstance("USD"));
					Bundle params1 = new Bundle();
					params1.putString("fb_currency", "USD");
					params1.putString("fb_content_type", "recharge");
					params1.putString("fb_content", "[{\"id\": \"5678\", \"quantity\": 1}]");
					logger.logEvent("fb_mobile_initiated_checkout", Double.parseDouble(selectedAmount), params1);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				try {
					AppHelper.postRequest(sessionKey, "2", "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Progress is hidden on every path before the dialog opens.
			progressBar.setVisibility(View.GONE);
			try {
				// The status string tells showCheckoutDialog whether to present a success or an
				// error.
				String stat = successReload ? "SUCCESS" : "ERROR";
				AppHelper.showCheckoutDialog(context, titleTextLocal, messageTextLocal, stat, activity);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Opens PaymentType and finishes this activity, so going back does not return to this form.
	 */
	private void onMainTitleClicked(View view) {
		Intent myIntent = new Intent(this.context, PaymentType.class);
		this.context.startActivity(myIntent);
		this.finish();
	}
}
