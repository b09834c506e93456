/*
 * Collects card details, an expiry, a recharge amount and optional auto-reload amounts, then
 * submits a recharge through ServiceClient.reloadByCard. onCreate wires each picker, logs step
 * events, prefills a stored card from the intent extras, and starts two background tasks.
 * LoadAmountsTask fills the amount spinner, and AutoReloadHideTask hides the auto-reload fields
 * when the server reports details. Static fields are shared with the static LoadAmountsTask and
 * AmountSelectedListener, so onCreate rebinds them for each new screen. submitPayment validates
 * the form text, packs the request fields and runs ProcessRechargeTask, whose reply decides the
 * closing dialog.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.localytics.androidx.Localytics;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;

public class FillCreditCardScreen extends Activity implements View.OnClickListener {


	EditText ccIdEditText;
	RelativeLayout autoReloadAmountLayout, autoReloadLowBalanceLayout;
	Spinner reloadSpinner;
    EditText reloadEditText,lowEditText;
	Spinner lowSpinner;
	TextView autoreloadMessage1, autoreloadMessage2, autoreloadReloadAmtText, autoreloadLowBalText;
    EditText creditCardEditText, cvvEditText;
	
    EditText monthEditText, yearEditText;
	Spinner monthSpinner, yearSpinner;
	
	
	/**
	 * Flat list from the server read in pairs: each even index is a label and the next odd index
	 * its value.
	 */
	private static final ArrayList<String> amountPairs = new ArrayList();
	private static Spinner amountSpinner;
    private static EditText amountEditText;
    private static Button submitButton;
    private static ProgressBar progressBar;
    /**
     * Set to this activity in onCreate; static so LoadAmountsTask and setupAmountSpinner can reach
     * a Context without an instance.
     */
    private static Context appContext;
    /**
     * Empty means no amount is chosen, and submitPayment rejects that; after a successful recharge
     * it is parsed as a number for analytics.
     */
    private static String selectedAmount = "";
    /**
     * Kept the same length as amountValues, each starting with an empty entry, so one spinner
     * position indexes both lists alike.
     */
    private static ArrayList<String> amountLabels = new ArrayList();
    private static ArrayList<String> amountValues = new ArrayList();
    /**
     * Spinner position of the month, formatted as the two-digit month in the expiry string;
     * MonthSelectedListener updates it.
     */
    int selectedMonthIndex = 1;
    
    CheckBox storeCardCheckBox;
    
    String phoneNumber;
    
    LinearLayout loadingLayout;
    LinearLayout storeCardLayout;
    
    String[] monthNames;
    String[] yearOptions;
    
    /**
     * Follows the checkbox and is sent as the last request field.
     */
    boolean storeCard = false;
    
    private FirebaseAnalytics firebaseAnalytics;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.credit_card_screen);
    	
    	appContext = this;
    	
    	firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    	
    	progressBar = (ProgressBar)this.findViewById(R.id.progressBarCreditCardInfo);
    	NavigationView navigationView = (NavigationView) this.findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        final DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
        final RelativeLayout footerNav = (RelativeLayout)this.findViewById(R.id.navigation_footer);
        final TextView exitButton = (TextView)this.findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(this, drawerLayout, navigationView, footerNav, exitButton, this);
        
     // Initialize arrays of month and year names
     monthNames = getResources().getStringArray(R.array.month_array);
     // One slot for the label plus eighteen years, starting with the current one.
     int numOptions = 19;
     yearOptions = new String[numOptions];
     
     int initial_value = Integer.parseInt(Calendar.getInstance().get(Calendar.YEAR) + "");
     for (int i=0; i<yearOptions.length; i++) {
     	if(i == 0)// Add extra initial option
		{
     		// Position 0 holds the exp_year label, which YearSelectedListener turns into empty
     		// text.
     		yearOptions[i] = appContext.getString(R.string.exp_year);
		}
     	else
		{

			int increment_by = 1;
			// substring(2) keeps the last two digits of the four-digit year, and each pass then
			// moves one year ahead.
			yearOptions[i] = Integer.toString(initial_value).substring(2);
			initial_value = initial_value + increment_by;
		}
     }
     
     // Each tracking call has its own try, so a failure in one is printed and skips only that
     // call, never the others or the screen setup.
     try {
     	
     	e.a.b.b_2.Y(getApplicationContext()).M0("Recharge - Step 2");
     	
     } catch (Exception e) {
         e.printStackTrace();
     }
     
     try {
    	 Localytics.tagEvent("Recharge - Step 2");
     } catch (Exception e) {
         e.printStackTrace();
     }
     
     try {
    	 AppEventsLogger.newLogger(this).logEvent("Recharge - Step 2");
     } catch (Exception e) {
         e.printStackTrace();
     }
    
     phoneNumber = AppHelper.loadMyPhoneDigits(this);
     try {
     	// The code "4" is sent when this step opens, and "2" after a successful recharge; any
     	// exception is printed and ignored.
     	AppHelper.postRequest(phoneNumber, "4", "");
     } catch (Exception e) {
         e.printStackTrace();
     }
    
     
     
     
     
     	ImageButton settingsButton = (ImageButton)this.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unchecks every menu item before the drawer opens from the right, so no entry
				// shows as selected.
				int size = navigationView.getMenu().size();
		        for (int i = 0; i < size; i++) {
		            navigationView.getMenu().getItem(i).setChecked(false);
		        }
		        
		        drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
     
       	loadingLayout = (LinearLayout)findViewById(R.id.loading);
    	loadingLayout.setVisibility(View.GONE);
       	submitButton = (Button)this.findViewById(R.id.submit_button);
    	submitButton.setTypeface(FontLoader.getTitleTypeface(this));
    	submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPayment();
			}
		});
    	submitButton.setOnTouchListener(new PressEffectTouchListener(this, PressEffectTouchListener.Style.BLUE_BIG));
        
        ImageButton backButton = (ImageButton)this.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        TextView messageTextView = (TextView)this.findViewById(R.id.message_textview);
        messageTextView.setTypeface(FontLoader.getTitleTypeface(this));
        
        TextView titleTextView = (TextView)this.findViewById(R.id.title_textview);
        titleTextView.setTypeface(FontLoader.getTitleTypeface(this));
        
        monthSpinner = (Spinner)this.findViewById(R.id.month_spinner);
        // Each picker is a spinner paired with an EditText: tapping the text opens the spinner,
        // and the spinner's listener writes the choice back into the text, which submitPayment
        // reads.
        monthSpinner.setOnItemSelectedListener(new MonthSelectedListener());
        monthEditText = (EditText)this.findViewById(R.id.month_edittext);
        monthEditText.setTypeface(FontLoader.getInputTypeface(this));
        monthEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthSpinner.performClick();
			}
		});
        
        yearSpinner = (Spinner)this.findViewById(R.id.year_spinner);
        yearSpinner.setOnItemSelectedListener(new YearSelectedListener());
        yearEditText = (EditText)this.findViewById(R.id.year_edittext);
        yearEditText.setTypeface(FontLoader.getInputTypeface(this));
        yearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yearSpinner.performClick();
			}
		});
        
        ArrayAdapter<String> array = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, yearOptions);
		array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(array);
        
        amountSpinner = (Spinner)findViewById(R.id.amount_spinner);
        amountEditText = (EditText)this.findViewById(R.id.amount_edittext);
        amountEditText.setTypeface(FontLoader.getInputTypeface(this));
        amountEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				amountSpinner.performClick();
			}
		});
        
        // The progress bar stays visible until setupAmountSpinner hides it after the amounts
        // arrive.
        progressBar.setVisibility(View.VISIBLE);
		// This task starts before the views below are found, but it touches only the static amount
		// fields.
		new LoadAmountsTask().execute();

		
		ccIdEditText = (EditText)this.findViewById(R.id.cc_id);
		autoReloadAmountLayout = (RelativeLayout)this.findViewById(R.id.autoreloadamount_layout);
		autoReloadLowBalanceLayout = (RelativeLayout)this.findViewById(R.id.autoreloadlowbalance_layout);
		
		reloadSpinner = (Spinner)this.findViewById(R.id.reload_spinner);
		reloadSpinner.setOnItemSelectedListener(new ReloadSelectedListener());
		reloadEditText = (EditText)this.findViewById(R.id.reload_edittext);
		reloadEditText.setTypeface(FontLoader.getInputTypeface(this));
		reloadEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadSpinner.performClick();
			}
		});

		lowSpinner = (Spinner)this.findViewById(R.id.low_spinner);
		lowSpinner.setOnItemSelectedListener(new LowBalanceSelectedListener());
		lowEditText = (EditText)this.findViewById(R.id.low_edittext);
		lowEditText.setTypeface(FontLoader.getInputTypeface(this));
		lowEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowSpinner.performClick();
			}
		});
		
		
		autoreloadMessage1 = (TextView)this.findViewById(R.id.autoreload_message1);
		autoreloadMessage2 = (TextView)this.findViewById(R.id.autoreload_message2);
		autoreloadReloadAmtText = (TextView)this.findViewById(R.id.autoreload_reloadamtText);
		autoreloadLowBalText = (TextView)this.findViewById(R.id.autoreload_lowbalText);


		creditCardEditText = (EditText)this.findViewById(R.id.cc_edittext);
		creditCardEditText.setTypeface(FontLoader.getInputTypeface(this));
		cvvEditText = (EditText)this.findViewById(R.id.cvv_edittext);
		cvvEditText.setTypeface(FontLoader.getInputTypeface(this));

		// onResume starts this task again, so the auto-reload check repeats each time the screen
		// returns.
		new AutoReloadHideTask().execute();


		storeCardLayout = (LinearLayout)this.findViewById(R.id.storecc_Layout);
		TextView storeCardTextView = (TextView)this.findViewById(R.id.storecc_textview);
		storeCardCheckBox = (CheckBox)this.findViewById(R.id.storecc_checkbox);
		storeCardCheckBox.setChecked(storeCard);
		storeCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				storeCard = checked;
			}
		});


		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			// The extras must carry EXTRA_CC_ID. A non-empty value means a stored card, so the
			// store option is hidden, the number is masked and locked, and the expiry is
			// preselected. An empty value leaves all card fields open for entry.
			if (!bundle.getString(FillBillingInfoScreen.EXTRA_CC_ID).equals("")) {
				storeCardLayout.setVisibility(View.GONE);
				ccIdEditText.setText(bundle.getString(FillBillingInfoScreen.EXTRA_CC_ID));

				// Shows ten X characters plus the last four digits; for example, a number ending
				// 1234 shows as XXXXXXXXXX1234. The stored number must have at least four
				// characters.
				String creditCard = "XXXXXXXXXX" + bundle.getString(FillBillingInfoScreen.EXTRA_CC_NUMBER).substring(
						bundle.getString(FillBillingInfoScreen.EXTRA_CC_NUMBER).length() - 4);

				creditCardEditText.setText(creditCard);
				creditCardEditText.setEnabled(false);

				// A month position is selected when its decimal text equals EXTRA_CC_MONTH; for
				// example, "3" selects position 3, and a value with a leading zero matches no
				// position.
				for (int i = 0; i < monthNames.length; i++) {
					if (Integer.toString(i).equals(bundle.getString(FillBillingInfoScreen.EXTRA_CC_MONTH))) {
						monthSpinner.setSelection(i);
						break;
					}
				}

				// EXTRA_CC_YEAR is compared with the two-digit entries, so only a value in that
				// form selects a year; with no year extra, nothing is selected.
				for (int i = 0; i < yearOptions.length; i++) {
					if (bundle.getString(FillBillingInfoScreen.EXTRA_CC_YEAR) != null)
						if (yearOptions[i].equals(bundle.getString(FillBillingInfoScreen.EXTRA_CC_YEAR))) {
							yearSpinner.setSelection(i);
							break;
						}
				}
			}

			// The bonus dialog appears only for a present, non-empty message.
			if ((bundle.getString(FillBillingInfoScreen.EXTRA_BONUS_MESSAGE) != null) && !(bundle.getString(FillBillingInfoScreen.EXTRA_BONUS_MESSAGE).equals(""))) {
				AppHelper.showConfirmDialog(this, "Bonus Applied", bundle.getString(FillBillingInfoScreen.EXTRA_BONUS_MESSAGE));
			}
		}

    
    	try {
            Bundle params = new Bundle();
            params.putString("event", "View Screen");
            this.firebaseAnalytics.logEvent("Credit_Card_Screen", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    	
    }

    @Override
    protected void onResume() {
        super.onResume();

        new AutoReloadHideTask().execute();
    }

    /**
     * Rebuilds the lists only when the server sent at least two strings; otherwise they keep their
     * earlier contents. For example, ["$10","10","$20","20"] gives labels ["","$10","$20"] and
     * values ["","10","20"]. The listener and the progress bar are reset either way.
     */
    private static void setupAmountSpinner()
    {
      if (amountPairs.size() > 1)
      {

        amountLabels.clear();
        amountValues.clear();
        amountLabels.add("");
        amountValues.add("");
        for (int i = 0; i < amountPairs.size(); i++)
        {
          amountLabels.add(amountPairs.get(i));
          // The loop steps by two; this extra increment moves from the label to its value.
          i++;
          amountValues.add(amountPairs.get(i));
        }
      }
      amountSpinner.setOnItemSelectedListener(new AmountSelectedListener());
      // With empty lists no adapter is set, and the spinner keeps whatever it had.
      if (amountLabels.size() > 0)
      {
    	ArrayAdapter<String> array = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, amountLabels);
		array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    amountSpinner.setAdapter(array);
      }

      progressBar.setVisibility(View.GONE);
    }

    /**
     * Checks the fields in a fixed order and shows only the first problem in a toast. The two
     * auto-reload amounts must be given together or not at all. Blank auto-reload amounts are then
     * sent as "0".
     */
    @SuppressLint("DefaultLocale")
	private void submitPayment()
    {
      String ccNumber = creditCardEditText.getText().toString();
      
      String ccCvv = cvvEditText.getText().toString();
      
      String ccMonth = monthEditText.getText().toString();
      String ccYear = yearEditText.getText().toString();
      
      String reloadAmt = reloadEditText.getText().toString();
      String lowAmt = lowEditText.getText().toString();
      
      String ccId = ccIdEditText.getText().toString();
      
      String error = "";
      boolean hasError = false;
      
      // Only lengths are checked: at least twelve card characters, three CVV characters, and
      // non-empty month and year text.
      if (ccNumber.length() < 12)
      {
        hasError = true;
        error = "Invalid Credit Card.";
      }
      else if (ccCvv.length() < 3)
      {
        hasError = true;
        error = "Please enter your CVV.";
      }
      else if ((ccMonth.length() < 1) || (ccYear.length() < 1))
      {
        hasError = true;
        error = "Please enter an expiration date.";
      }
      else if (selectedAmount.length() < 1)
      {
        hasError = true;
        error = "Please select a messaging amount.";
      }
      else if ((reloadAmt.length() == 0) && (lowAmt.length() > 0))
      {
    	  error = "Please select a Messaging Auto Reload amount to enable Auto Reload for your account.";
          hasError = true;
      }
      else if ((lowAmt.length() == 0) && (reloadAmt.length() > 0))
      {
    	  error = "Please select a Messaging Low Balance amount to enable Auto Reload for your account.";
        hasError = true;
      }
      
      
      if (hasError)
      {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
      }
      else
      {
        if (reloadAmt.length() == 0)
        {
          reloadAmt = "0";
        }
        if (lowAmt.length() == 0)
        {
          lowAmt = "0";
        }
        // These extras must be present; the names, address and email all come from them.
        Bundle bundle = getIntent().getExtras();
        String firstname = bundle.getString(FillBillingInfoScreen.EXTRA_FIRST_NAME);
        String lastname = bundle.getString(FillBillingInfoScreen.EXTRA_LAST_NAME);
        String email = bundle.getString(FillBillingInfoScreen.EXTRA_EMAIL);

        // The field order is what ProcessRechargeTask passes to reloadByCard. The expiry is the
        // month position as two digits plus the year text; for example, position 3 with year text
        // "yy" gives "03yy".
        String [] params = {
                firstname,
                lastname,
                bundle.getString(FillBillingInfoScreen.EXTRA_ADDRESS),
                bundle.getString(FillBillingInfoScreen.EXTRA_ZIP),
                bundle.getString(FillBillingInfoScreen.EXTRA_CITY),
                bundle.getString(FillBillingInfoScreen.EXTRA_STATE),
                String.format("%02d%s", selectedMonthIndex, ccYear),
                ccNumber,
                ccCvv,
                selectedAmount,
                AppHelper.loadMyPhoneDigits(this),
                email,
                reloadAmt,
                lowAmt,
                ccId,
                Boolean.toString(storeCard)
        };

        // Hides the soft keyboard only when a view has focus.
        View view = getCurrentFocus();
        if (view != null)
        {
          ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The button stays disabled until ProcessRechargeTask's onPostExecute re-enables it, which
        // blocks a second submit while one is running.
        loadingLayout.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        new ProcessRechargeTask().execute(params);
      }
    }

    @Override
    public void onClick(View view)
    {
      if (view.getId() == R.id.back_button)
      {
        finish();
      }
    }
    /**
     * Copies the chosen year into yearEditText, which submitPayment checks and formats.
     */
    class YearSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		  
			// Position 0 is the exp_year label, so it selects no year.
			yearEditText.setText(pos == 0 ? "" : yearSpinner.getItemAtPosition(pos) + "");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		  
			yearEditText.setText("");
		}
	}
    
	/**
	 * Copies the chosen month into monthEditText and records its position for the expiry string;
	 * position 0 gets no special case here.
	 */
	class MonthSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
			monthEditText.setText(monthSpinner.getItemAtPosition(pos) + "");
			selectedMonthIndex = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {		 
			monthEditText.setText("");
		}
	}
    
    /**
     * Static, so it reaches the screen only through the static fields. The reply replaces
     * amountPairs completely before the spinner is rebuilt.
     */
    private static class LoadAmountsTask extends AsyncTask<Void, Void, ArrayList<String>>
    {
      protected ArrayList<String> doInBackground(Void... params)
      {
        return ServiceClient.fetchAmounts(AppHelper.loadMyPhoneDigits(appContext));
      }
      
      protected void onPostExecute(ArrayList<String> amounts)
      {

        amountPairs.clear();
        amountPairs.addAll(amounts);
        setupAmountSpinner();
      }
      
      protected void onPreExecute() {}
      
      protected void onProgressUpdate(Void... values) {}
    }
    
    /**
     * When server values exist, the position indexes amountValues, so position 0 gives the empty
     * value and counts as no amount. Without values, it strips "$" from the label; for example,
     * "$10" gives "10".
     */
    private static class AmountSelectedListener
    implements AdapterView.OnItemSelectedListener
  {
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
    {

      amountEditText.setText("" + amountSpinner.getItemAtPosition(pos));
      if (amountValues.size() != 0) {
	    selectedAmount = amountValues.get(pos);
	  }
      else {
        selectedAmount = ((String) amountSpinner.getItemAtPosition(pos)).replace("$", "");
      }
    }
    
    public void onNothingSelected(AdapterView<?> parent)
    {
      amountEditText.setText("");
      selectedAmount = "";
    }
  }

	/**
	 * Copies the chosen reload amount into the text that submitPayment sends.
	 */
	class ReloadSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
			reloadEditText.setText("" + reloadSpinner.getItemAtPosition(pos));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			reloadEditText.setText("");
		}
	}

	/**
	 * Copies the chosen low-balance amount into the text that submitPayment sends.
	 */
	class LowBalanceSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
			lowEditText.setText("" + lowSpinner.getItemAtPosition(pos));
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			lowEditText.setText("");
		}
	}

    /**
     * Asks for details with the action "getdetails". Any non-empty reply hides every auto-reload
     * view, so those fields stay blank and submitPayment sends "0" for both.
     */
    private class AutoReloadHideTask extends AsyncTask<Void, Void, String>
    {
      protected String doInBackground(Void... params)
      {
        return ServiceClient.autoReload(phoneNumber, "", "", "", "", "getdetails", AppHelper.getUserId(FillCreditCardScreen.this), "recharge", "");
      }
      
      protected void onPostExecute(String result)
      {
        if (!result.isEmpty())
        {
          autoReloadAmountLayout.setVisibility(View.GONE);
	      autoReloadLowBalanceLayout.setVisibility(View.GONE);
	      lowEditText.setVisibility(View.GONE);
	      lowSpinner.setVisibility(View.GONE);
	      reloadEditText.setVisibility(View.GONE);
	      reloadSpinner.setVisibility(View.GONE);
	      autoreloadMessage1.setVisibility(View.GONE);
	      autoreloadMessage2.setVisibility(View.GONE);
	      autoreloadReloadAmtText.setVisibility(View.GONE);
	      autoreloadLowBalText.setVisibility(View.GONE);
        }
      }
      
      protected void onPreExecute() {}
      
      protected void onProgressUpdate(Void... values) {}
      
    }
    
    private class ProcessRechargeTask extends AsyncTask<String[], Void, String>
    {
      /**
       * params[0] is the whole request array built by submitPayment.
       */
      protected String doInBackground(String[]... params)
      {
    	  try {
	            Bundle paramBundle = new Bundle();
	            paramBundle.putString("event", "Process Recharge");
	            firebaseAnalytics.logEvent("Credit_Card_Screen",  paramBundle);
	      } catch (Exception e) {
	            e.printStackTrace();
	      }
        return ServiceClient.reloadByCard(params[0]);
      }

      /**
       * An empty reply counts as a connection error. A reply containing "ERROR" or "Error" has its
       * prefix stripped for display. Any other reply counts as success.
       */
      protected void onPostExecute(String result)
      {
        boolean success = true;
        submitButton.setEnabled(true);
    	String msg = "";
        
        if (result.length() < 1)
        {
          msg = "Error. Bad Internet Connection.";
          success = false;
        }
        
        else if ((result.contains("ERROR")) || (result.contains("Error")))
        {
          msg = AppHelper.stripErrorPrefix(result);
          success = false;
        }
        
        else
        {
    	  	try {
    	          // Each tracking step parses selectedAmount inside its own try. For example,
    	          // "10.50" passes Double.parseDouble, so ecommerce_purchase is logged, but
    	          // Integer.parseInt throws, so the Recharge event is skipped.
    	          Double purchaseValue = Double.parseDouble(selectedAmount);
    	          DecimalFormat fmt = new DecimalFormat("0.00");
    	          
    	          Bundle paramBundle = new Bundle();
    	          paramBundle.putDouble("value", Double.parseDouble(selectedAmount));
    	          paramBundle.putString("currency", "USD");
    	          firebaseAnalytics.logEvent("ecommerce_purchase", paramBundle);
    	          
    	          paramBundle = new Bundle();
    	          paramBundle.putDouble("Value", purchaseValue);
    	          paramBundle.putInt("Amount", Integer.parseInt(selectedAmount));
    	          firebaseAnalytics.logEvent("Recharge", paramBundle);
    	      } catch (Exception e) {
    	            e.printStackTrace();
    	      }
          try {
  	      	  e.a.b.b_2.Y(getApplicationContext()).M0("Payment Success");
            } catch (Exception e) {
      	    	e.printStackTrace();
      	    }
          // Only NumberFormatException is caught here and in the next block.
          try {
        	  HashMap<String, String> attributes = new HashMap<>();
              Localytics.tagCompletedCheckout(Long.parseLong(selectedAmount), Long.parseLong("1"), attributes);
          } catch (NumberFormatException e) {
        	  e.printStackTrace();
          }
          try {
        	  //Track purchase
              AppEventsLogger.newLogger(FillCreditCardScreen.this).logPurchase(BigDecimal.valueOf(Double.parseDouble(selectedAmount)), Currency.getInstance("USD"));
          } catch (NumberFormatException e) {
        	  e.printStackTrace();
          }
          
          try {
            	AppHelper.postRequest(phoneNumber, "2", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
          
          
          msg = "Success! Your account has been reloaded.";
        }
        
        loadingLayout.setVisibility(View.GONE);
        
        // Any failure while building the dialog is ignored. Only a success makes its button open
        // MainScreen and finish this screen; otherwise it just closes and leaves the form for
        // another try.
        try
        {
            // Copied into a final local so the anonymous listener can read it.
            final boolean succeeded = success;
          new AlertDialog.Builder(FillCreditCardScreen.this).setMessage(msg).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              if (succeeded)
              {
                Intent intent = new Intent(FillCreditCardScreen.this, MainScreen.class);
                startActivity(intent);
                finish();
              }
            }
          }).show();
        }
        catch (Exception localException) {}
      }
      
      protected void onPreExecute() {}
      protected void onProgressUpdate(Void... values) {}
    }
    
}
