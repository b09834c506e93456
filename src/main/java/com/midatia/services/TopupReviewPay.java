/*
 * Runs the screen that reviews a mobile top-up order, takes card details and pays for it. onCreate
 * copies the order from intent extras into static fields, shows the amounts, wires the form, and
 * starts two background tasks: one loads stored cards into the form, the other checks whether the
 * number already has an auto top-up. Pressing pay runs submitPayment, which validates the fields,
 * packs them into a string array and hands it to ProcessPaymentTask; that task calls
 * ServiceClient.topupWithCard and shows the reply in a dialog. Because most fields are static,
 * every instance of the activity shares them.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

 /**
  * Review-and-pay activity; the order values live in static fields set by onCreate, and the three
  * inner tasks read the same fields.
  */
 public class TopupReviewPay extends Activity {
    /**
     * Number being topped up, from the "tonumber" extra. It is cleared when extras exist without
     * that key, but a launch with no extras at all keeps the value left by an earlier instance.
     */
    private static String toNumber = "";
    private static Integer imageResource = 0;
    private static String topupAmount = "";
    private static String productId = "";
    private static String processFee = "0";
    private static String bundleDays = "";
    private static String bonusCode = "";
    private static String countryAbbrev = "";
    private static String integrationId = "";
    private static String topupDescription = "";
    private static String promotionId = "";
    private static String topupPromoAmount = "";
    private static String operatorName = "";
    private static LinearLayout storeCcLayout;

    private static CheckBox storeCcCheckBox;
    private static TextView toNumberText;

    private static Spinner cardsSpinner;
    private static RelativeLayout storedCcLayout;
    private static ImageView countryFlag;

    private static TextView willReceiveText;

    private static TextView editTopupText;
    private static TextView orderHeaderText;
    private static TextView lineItemTopupText;
    private static TextView lineItemTaxText;
    private static TextView lineItemTotalText;
    private static TextView lineItemTopupAmountText;
    private static TextView lineItemTaxAmountText;
    private static TextView lineItemTotalAmountText;
    private static Context appContext;
    private static Activity hostActivity;
    private static String taxType;
    /**
     * Filled from "topuptaxtotal" with Bundle.getDouble, which yields 0.0 when the key is absent,
     * so a missing tax shows no tax row.
     */
    private static Double taxTotal;
    private static String promotionAmount;
    private static String countryCode;
    private static String countryName;
   private static TextView autoReloadMessage;
   private static LinearLayout autoTopupLayout;


    private static EditText firstNameEditText;
    private static EditText lastNameEditText;
    private static EditText zipCodeEditText;
    private static EditText ccNumberEditText;
    private EditText cvvEditText;
    private Button payButton;
    private static EditText ccIdEditText;

    /**
     * Set together by the month spinner listener from the same position; submitPayment sends
     * selectedMonthId.
     */
    static String selectedMonthName;
    static String selectedMonthId;
    private static Spinner monthSpinner;
    private static Spinner yearSpinner;

    /**
     * Two-digit expiry year picked in the year spinner, or "" while the label entry is selected.
     */
    static String selectedYear;

    /**
     * Nineteen entries: the label at index 0, then eighteen two-digit years.
     */
    private static String[] yearOptions;
    private String[] monthNames;
    static String[] monthIds;

    private String sessionId;


    private String customerId;
    private int maxRetries = 1;
    private boolean storeCcChecked = false;
    /**
     * Amount charged: topupAmount plus taxTotal when the tax is positive; the promotion is not
     * added. For example, an amount of "10" with tax 0.50 gives 10.5, shown as "10.50 USD".
     */
    private float topupTotal = 0;
   /**
    * Chosen auto top-up period: "", "7", "14" or "30". It goes out with the payment and is reset
    * to "" whenever the auto top-up buttons are shown or hidden.
    */
   private String autoTopupDays = "";
   private Button autoTopup7Button;
   private Button autoTopup14Button;
   private Button autoTopup30Button;
   private CheckBox disableAutoRechargeCheckBox;
   private LinearLayout disableAutoRechargeLayout;
   /**
    * Id of the number's existing auto top-up, taken from the first field of the getdetails reply.
    * DisableAutoReloadTask sends it, and it is cleared to "" when there is none.
    */
   private String autoReloadId;
   /**
    * Card id text read from ccIdEditText at submit time and sent with the payment.
    */
   private String ccIdNumber;


    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar;

    private FirebaseAnalytics analytics;


/**
 * Returns to the Topup screen with the same number under "topuptonumber" and finishes this
 * activity, so Back does not come back to the review.
 */
private void openTopupFromEdit(View view) {
    Intent intent = new Intent(appContext, Topup.class);
    intent.putExtra("topuptonumber", toNumber);
    appContext.startActivity(intent);
    TopupReviewPay.this.finish();

   }

    /**
     * Does the same as openTopupFromEdit for taps on the title image.
     */
    private void openTopupFromLogo(View view) {
        Intent intent = new Intent(appContext, Topup.class);
        intent.putExtra("topuptonumber", toNumber);
        appContext.startActivity(intent);
        TopupReviewPay.this.finish();
    }


    private void onPayClicked(View view) {
        submitPayment();
    }

    /**
     * Mirrors the checkbox into storeCcChecked, which submitPayment sends as "true" or "false".
     */
    private void onStoreCcToggled(CompoundButton buttonView, boolean isChecked) {
        storeCcChecked = isChecked;
    }


    /**
     * The three period buttons act as a radio group that can be emptied. Tapping the selected
     * button clears the choice, and tapping any other button selects it and resets the other two.
     * For example, with "14" selected, tapping 7 sets "7", highlights 7 and resets the 14 and 30
     * buttons.
     */
    private void toggleAutoTopup7(View view) {
        if (autoTopupDays.equals("7")) {
            autoTopup7Button.setBackgroundResource(R.drawable.button_rounded_stroke);
            autoTopupDays = "";
        } else {
            autoTopup7Button.setBackgroundResource(R.drawable.button_rounded_stroke_color);
            autoTopupDays = "7";
        }
        Log.i("topup_autotopup_days", autoTopupDays);


        autoTopup14Button.setBackgroundResource(R.drawable.button_rounded_stroke);
        autoTopup30Button.setBackgroundResource(R.drawable.button_rounded_stroke);


    }

     /**
      * Same toggle for the 14-day period.
      */
     private void toggleAutoTopup14(View view) {
         if (autoTopupDays.equals("14")) {
             autoTopup14Button.setBackgroundResource(R.drawable.button_rounded_stroke);
             autoTopupDays = "";
         }
         else {
             autoTopup14Button.setBackgroundResource(R.drawable.button_rounded_stroke_color);
             autoTopupDays = "14";
         }
         Log.i("topup_autotopup_days", autoTopupDays);

         autoTopup7Button.setBackgroundResource(R.drawable.button_rounded_stroke);
         autoTopup30Button.setBackgroundResource(R.drawable.button_rounded_stroke);

     }

    /**
     * Same toggle for the 30-day period.
     */
    private void toggleAutoTopup30(View view) {
        if (autoTopupDays.equals("30")) {
            autoTopup30Button.setBackgroundResource(R.drawable.button_rounded_stroke);
            autoTopupDays = "";
        }
        else {
            autoTopup30Button.setBackgroundResource(R.drawable.button_rounded_stroke_color);
            autoTopupDays = "30";
        }
        Log.i("topup_autotopup_days", autoTopupDays);

        autoTopup7Button.setBackgroundResource(R.drawable.button_rounded_stroke);
        autoTopup14Button.setBackgroundResource(R.drawable.button_rounded_stroke);

    }


    /**
     * Validates the form, then starts the payment. Only the first failed check is reported, so an
     * 11-character card number shows the invalid-number message even if every other field is
     * empty. The zip code is not checked.
     */
    @SuppressLint("DefaultLocale")
    private void submitPayment() {
        Log.i("promotionamount",  String.valueOf(promotionAmount));
        String ccNumber = ccNumberEditText.getText().toString();
        String ccv = cvvEditText.getText().toString();
        String ccmonth = selectedMonthId;
        String ccyear = selectedYear;
        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        String zipcode = zipCodeEditText.getText().toString();
        // Month id followed directly by the two-digit year, with no separator.
        String ccmonthyear = ccmonth + ccyear;
        boolean error = false;
        String errorMsg = "";
        ccIdNumber = ccIdEditText.getText().toString();


        // A card number needs at least 12 characters and a CVV at least 3. Month and year must be
        // non-empty; the year is "" while the spinner label is selected, so that case fails the
        // year check. The names must contain more than whitespace.
        if (ccNumber.length() < 12) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_invalid_cc_number);
            error = true;
        } else if (ccv.length() < 3) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_enter_cvv);
            error = true;
        }
        else if (ccmonth.length() < 1) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_enter_month);
            error = true;
        } else if (ccyear.length() < 1) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_enter_year);
            error = true;
        } else if (firstName.trim().isEmpty()) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_enter_firstname);
            error = true;
        } else if (lastName.trim().isEmpty()) {
            errorMsg = TopupReviewPay.this.getString(R.string.checkout_enter_lastname);
            error = true;
        }

        // Returns before the progress bar is shown or the button disabled, so the user can correct
        // the field and tap again.
        if (error) {
            AppHelper.showCheckoutDialog(appContext, "", errorMsg, "ERROR", hostActivity);
            return;
        }

     // Entries carry no names, so their order alone tells them apart once the array reaches
     // ServiceClient.topupWithCard; keep the order when adding fields. String.valueOf turns a null
     // amount into the text "null".
     String[] paymentParams = {firstName, lastName, toNumber, zipcode, countryAbbrev, countryName, ccmonthyear, ccNumber,
                ccv, countryCode, AppHelper.loadMyPhoneDigits(this), sessionId, autoTopupDays, promotionId, ccIdNumber,
             Boolean.toString(storeCcChecked), "creditcard",
         String.valueOf(topupAmount), String.valueOf(taxTotal), String.valueOf(promotionAmount),
             String.valueOf(topupTotal)};

        // The progress bar stays visible and pay stays disabled until onPostExecute, which keeps a
        // second tap from sending a duplicate payment while one is running.
        progressBar.setVisibility(View.VISIBLE);

        payButton.setEnabled(false);
        new ProcessPaymentTask().execute(paymentParams);
    }

    @SuppressLint("StaticFieldLeak")
    private class ProcessPaymentTask extends BackgroundTask<String[], Void, String> {
        @Override
        protected String doInBackground(String[] params) {
            // Analytics failures are caught here so they cannot stop the payment call below.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("event", "Process Topup");
                analytics.logEvent("Topup_Payment_Screen", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ServiceClient.topupWithCard(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Pay is enabled again whatever the outcome. The reply is sorted three ways: an empty
            // reply gives the generic payment error, a reply containing "SUCCESS" in any case is a
            // success with its prefix stripped, and anything else is an error with its prefix
            // stripped.
            payButton.setEnabled(true);
            Log.i("topupresult", result);
            int failureFlag = 0;
            String infoMessage = "";

            if (result.length() < 1) {
                failureFlag = 1;
                infoMessage = TopupReviewPay.this.getString(R.string.checkout_payment_error);
            } else if (result.toUpperCase().contains("SUCCESS")) {
                infoMessage = AppHelper.stripSuccessPrefix(result);

                try {
                    // Going through String.valueOf keeps the float's short decimal text; for
                    // example, 10.1f becomes "10.1" and then 10.1, whereas widening the float
                    // straight to double gives 10.100000381469727.
                    Double payment = Double.parseDouble(String.valueOf(topupTotal));
                    DecimalFormat formatrate = new DecimalFormat("0.00");


                    Bundle bundle = new Bundle();
                    bundle.putDouble("value", Double.parseDouble(String.valueOf(topupTotal)));
                    bundle.putString("currency", "USD");
                    analytics.logEvent("purchase", bundle);

                    Bundle bundle1 = new Bundle();
                    bundle1.putDouble("Value", payment);
                    // The cast truncates, so 10.5 is logged as 10.
                    bundle1.putInt("Amount", (int) topupTotal);
                    analytics.logEvent("Recharge", bundle1);


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Only NumberFormatException is caught in this block; any other exception from the
                // logger is not caught here.
                try {

                    AppEventsLogger logger = AppEventsLogger.newLogger(TopupReviewPay.this);

                // Log the purchase
                    logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(String.valueOf(topupTotal))), Currency.getInstance("USD"));

                Bundle parameters = new Bundle();
                parameters.putString("fb_currency", "USD");
                parameters.putString("fb_content_type", "recharge");
                parameters.putString("fb_content", "[{\"id\": \"5678\", \"quantity\": 1}]");
                logger.logEvent(
                    "fb_mobile_initiated_checkout",
                    Double.parseDouble(String.valueOf(topupTotal)),
                    parameters);

                } catch (NumberFormatException e) {
                e.printStackTrace();
                }

                try {
                // Failures here are caught so the success dialog below still appears.
                AppHelper.postRequest(customerId, "2", "");
                } catch (Exception e) {
                e.printStackTrace();
                }

            } else {
                failureFlag = 1;
                infoMessage = AppHelper.stripErrorPrefix(result);
            }

            progressBar.setVisibility(View.GONE);

            // failureFlag picks the dialog type: "ERROR" for an empty or unsuccessful reply,
            // "SUCCESS" otherwise.
            if (failureFlag != 0) {
                AppHelper.showCheckoutDialog(appContext, "", infoMessage, "ERROR", hostActivity);
            } else {
                AppHelper.showCheckoutDialog(appContext, "", infoMessage, "SUCCESS", hostActivity);
            }
        }
    }


    /**
     * Builds the screen in a fixed order: context and ids, navigation, order summary from extras,
     * card form, auto top-up controls, and then the background tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.topupreviewpay);

        // Static references used by the tasks and dialogs; each new instance overwrites them.
        appContext = this;
        hostActivity = this;

        // customerId is sent to every service call; sessionId is sent with the payment.
        customerId = AppHelper.loadMyPhoneDigits(TopupReviewPay.this);
        sessionId =  AppHelper.getUserId(TopupReviewPay.this);
        analytics = FirebaseAnalytics.getInstance(appContext);


        LinearLayout rechargeLayout = (LinearLayout) findViewById(R.id.recharge_balance);
        rechargeLayout.setVisibility(View.GONE);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        RelativeLayout navigationFooter = (RelativeLayout) findViewById(R.id.navigation_footer);
        TextView exitSideNavMenu = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(TopupReviewPay.this, drawerLayout, navigationView, navigationFooter, exitSideNavMenu, hostActivity);
        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        // Unchecks every navigation item before opening the drawer from the end edge, so no entry
        // appears selected.
        menuButton.setOnClickListener(v -> {
            for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
            drawerLayout.openDrawer(Gravity.END);
        });


        toNumberText = (TextView) findViewById(R.id.topup_tonumber);
        willReceiveText = (TextView) findViewById(R.id.topup_willreceive);
        editTopupText = (TextView) findViewById(R.id.topup_edittopup);
        countryFlag = (ImageView) findViewById(R.id.topup_countryflag);

        orderHeaderText = (TextView) findViewById(R.id.topup_orderheader);
        lineItemTopupText = (TextView) findViewById(R.id.lineitem_topup);
        lineItemTaxText = (TextView) findViewById(R.id.lineitem_tax);
        lineItemTotalText = (TextView) findViewById(R.id.lineitem_total);
        lineItemTopupAmountText = (TextView) findViewById(R.id.lineitem_topupamount);
        lineItemTaxAmountText = (TextView) findViewById(R.id.lineitem_taxamount);
        // The tax row stays hidden unless taxTotal is positive.
        lineItemTaxAmountText.setVisibility(View.GONE);
        lineItemTaxText.setVisibility(View.GONE);

        lineItemTotalAmountText = (TextView) findViewById(R.id.lineitem_totalamount);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);



        storedCcLayout = (RelativeLayout) findViewById(R.id.stored_cc_layout);
        // Hidden until SelectAllCardsTask reports saved cards.
        storedCcLayout.setVisibility(View.GONE);


        cardsSpinner = (Spinner) findViewById(R.id.spinnerCards);


/****
 * Topup parameters
 */

        final Bundle extras = getIntent().getExtras();
        // The other order extras are read only when "tonumber" is present. The edit and title
        // listeners are also attached only in that branch.
        if (extras != null) {

            if (extras.getString("tonumber") != null) {
                toNumber = extras.getString("tonumber");
                topupAmount = extras.getString("topupamount");
                operatorName = extras.getString("operatorname");
                countryAbbrev = extras.getString("countryabbrev");
                topupDescription = extras.getString("topupdescription");
                integrationId = extras.getString("integrationid");
                bonusCode = extras.getString("bonuscode");
                bundleDays = extras.getString("bundledays");
                productId = extras.getString("productid");
                processFee = extras.getString("processfee");
                imageResource = extras.getInt("imageResource");
                countryCode = extras.getString("countrycode");
                countryName = extras.getString("countryname");
                promotionAmount = extras.getString("promotionamount");
                taxTotal = extras.getDouble("topuptaxtotal");
                taxType =  extras.getString("taxtype");
                promotionId = extras.getString("promotionid");
                topupPromoAmount = extras.getString("topuppromoamount");
                final String topupCountry = TopupReviewPay.this.getString(R.string.topup_lineitem_topup) + " " + countryName;
                lineItemTopupText.setText(topupCountry);
                final String orderText = TopupReviewPay.this.getString(R.string.topup_orderheader).replace("[COUNTRY]", countryName);
                orderHeaderText.setText(orderText);

                countryFlag.setImageResource(imageResource);
                toNumberText.setText(toNumber);

                // Locale.US keeps a dot as the decimal separator; "10" shows as "10.00 USD".
                final String topupPrepaidRateString = String.format(Locale.US, "%.2f", Float.parseFloat(topupAmount)) + " USD";
                lineItemTopupAmountText.setText(topupPrepaidRateString);
                topupTotal = Float.parseFloat(topupAmount);

                float total;
                String bonusMsg = "";

                // The amount received includes the promotion, while the amount charged includes
                // the tax. For example, a top-up of 10, a promotion of 2 and a tax of 0.5 show
                // "12.00 USD (Includes 2.00 Bonus)" received and "10.50 USD" total.
                if (!promotionAmount.isEmpty() && Float.parseFloat(promotionAmount) > 0) {
                    total = Float.parseFloat(topupAmount) + Float.parseFloat(promotionAmount);
                    bonusMsg = " (Includes " + String.format(Locale.US, "%.2f", Float.parseFloat(promotionAmount)) + " Bonus)";
                }
                else {
                    total = Float.parseFloat(topupAmount);
                }


                if (taxTotal > 0) {
                    topupTotal = (float) (topupTotal + taxTotal);
                    lineItemTaxAmountText.setVisibility(View.VISIBLE);
                    final String topupTaxString = String.format(Locale.US, "%.2f", taxTotal) + " USD";
                    lineItemTaxAmountText.setText(topupTaxString);
                    lineItemTaxText.setText(taxType);
                    lineItemTaxText.setVisibility(View.VISIBLE);
                }

                final String topupTotalString = String.format(Locale.US, "%.2f", topupTotal) + " USD";
                lineItemTotalAmountText.setText(topupTotalString);


                // This format uses the device's default locale, unlike the other amounts, so its
                // decimal separator follows the device settings.
                final String willReceiveString = String.format("%.2f", total) + " USD" + bonusMsg;

                willReceiveText.setText(willReceiveString);



                // A missing bonus code is stored as "".
                if (bonusCode == null) {
                    bonusCode = "";
                }




                editTopupText.setOnClickListener(v -> openTopupFromEdit(editTopupText) );

                ImageButton dciTitle = findViewById(R.id.main_dci_title);
                dciTitle.setOnClickListener(v -> openTopupFromLogo(dciTitle));

            } else {
                toNumber = "";
            }
        }

        firstNameEditText = (EditText) findViewById(R.id.fname_edittext);
        // The keyboard shows a Done action for these fields.
        firstNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lastNameEditText = (EditText) findViewById(R.id.lname_edittext);
        lastNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        zipCodeEditText = (EditText) findViewById(R.id.zip_code);
        zipCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ccNumberEditText = (EditText) findViewById(R.id.topup_ccnum);
        ccNumberEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    cvvEditText = (EditText) findViewById(R.id.topup_ccv);
    cvvEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

    // monthNames and monthIds are parallel arrays indexed by spinner position.
    monthNames = getResources().getStringArray(R.array.month_names);
    monthIds = getResources().getStringArray(R.array.month_id);
    monthSpinner = (Spinner) findViewById(R.id.month_spinner);
    ccIdEditText = (EditText) findViewById(R.id.ccid_et);
    ccIdEditText.setText("");

        StandardSpinnerAdapter monthAdapter =
            new StandardSpinnerAdapter(TopupReviewPay.this, monthIds, monthNames, 18);

        monthSpinner.setAdapter(monthAdapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedMonthName = monthNames[position];
                selectedMonthId = monthIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    // Entries 1 to 18 hold the current year and the next 17, each cut to its last two digits by
    // substring(2).
    yearOptions = new String[19];

    // First entry is the label, the rest are two-digit years starting with the current one
    Calendar date = Calendar.getInstance();
    int year = date.get(Calendar.YEAR);
    for (int i = 0; i < 19; i++) {
        if (i == 0) {
            yearOptions[i] = appContext.getString(R.string.exp_year);
        } else {
            yearOptions[i] = Integer.toString(year).substring(2);
            year++;
        }
    }

    yearSpinner = (Spinner) findViewById(R.id.year_spinner);

    // The same array serves as both ids and labels, so the selected label is the year value
    // itself.
    StandardSpinnerAdapter yearAdapter =
        new StandardSpinnerAdapter(TopupReviewPay.this, yearOptions, yearOptions, 18);

    yearSpinner.setAdapter(yearAdapter);

    yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the exp_year label, so it selects no year.
            selectedYear = position == 0 ? "" : yearOptions[position];
            Log.i("selectedyear", selectedYear);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    });


        payButton = (Button) findViewById(R.id.topup_pay_button);
        payButton.setEnabled(true);
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(v -> onPayClicked(payButton) );

        storeCcLayout = (LinearLayout) findViewById(R.id.storecc_Layout);

        storeCcCheckBox = (CheckBox) findViewById(R.id.storecc_checkbox);
        // A new instance starts unchecked, because storeCcChecked is an instance field initialised
        // to false.
        storeCcCheckBox.setChecked(storeCcChecked);

        storeCcCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onStoreCcToggled( buttonView,  isChecked) );

        autoReloadMessage = (TextView) findViewById(R.id.autoreload_message);
        // The auto top-up controls stay hidden until FetchTopupDetailsTask decides which set to
        // show.
        autoReloadMessage.setVisibility(View.GONE);

        autoTopupLayout = (LinearLayout) findViewById(R.id.topup_autotopup_layout);
        autoTopupLayout.setVisibility(View.GONE);

        autoTopup7Button = (Button) findViewById(R.id.topup_autotopup1_button);
        autoTopup7Button.setVisibility(View.GONE);
    autoTopup14Button = (Button) findViewById(R.id.topup_autotopup2_button);
    autoTopup14Button.setVisibility(View.GONE);
    autoTopup30Button = (Button) findViewById(R.id.topup_autotopup3_button);
    autoTopup30Button.setVisibility(View.GONE);

        autoTopup7Button.setOnClickListener(v -> toggleAutoTopup7(autoTopup7Button));
        autoTopup14Button.setOnClickListener(v -> toggleAutoTopup14(autoTopup14Button));
        autoTopup30Button.setOnClickListener(v -> toggleAutoTopup30(autoTopup30Button));

    // Started after the extras are read, because FetchTopupDetailsTask sends toNumber and
    // SelectAllCardsTask passes the month and year arrays built above.
    new SelectAllCardsTask().start();

        new FetchTopupDetailsTask().start();

    disableAutoRechargeLayout = (LinearLayout) findViewById(R.id.disableautorecharge_layout);
    disableAutoRechargeLayout.setVisibility(View.GONE);

    disableAutoRechargeCheckBox = (CheckBox) findViewById(R.id.disableautorecharge_checkbox);
    disableAutoRechargeCheckBox.setChecked(false);

}


    /**
     * Asks the service to turn off the auto top-up identified by autoReloadId.
     */
    private class DisableAutoReloadTask extends BackgroundTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void params) {
        return ServiceClient.autoReload(customerId, "", "", "yes",
            autoReloadId, "disableautoreload", AppHelper.getUserId(appContext),
            "topup", "");
    }

    @Override
    protected void onPostExecute(final String result) {
        // A reply that does not say "disabled" (any case) is shown, and the auto top-up stays.
        if (!result.toLowerCase().contains("disabled")) {
            // Unchecking the box lets the user try again, since only a check starts this task.
            disableAutoRechargeCheckBox.setChecked(false);
            AppHelper.showCheckoutDialog(appContext, "", result, "ERROR", hostActivity);
            return;
        }
        // On success the screen returns to the same state as when no auto top-up exists: the id is
        // cleared, the period buttons are shown with nothing selected, and the disable row is
        // hidden. The confirmation text is shown in a dialog typed "ERROR".
        autoReloadId = "";
        autoReloadMessage.setVisibility(View.VISIBLE);
        autoReloadMessage.setText(appContext.getText(R.string.topup_autotopup));

        autoReloadMessage.setGravity(Gravity.START);
        autoTopupLayout.setVisibility(View.VISIBLE);
        autoTopup7Button.setVisibility(View.VISIBLE);
        autoTopup14Button.setVisibility(View.VISIBLE);
        autoTopup30Button.setVisibility(View.VISIBLE);
        autoTopupDays = "";
        disableAutoRechargeLayout.setVisibility(View.GONE);
        disableAutoRechargeCheckBox.setChecked(false);
        AppHelper.showCheckoutDialog(appContext, "", appContext.getString(R.string.auto_topup_disabled), "ERROR", hostActivity);
    }
}

    /**
     * Fetches any auto top-up already set for toNumber and switches the controls between two
     * states: an existing one shows its message and the disable box, and none shows the period
     * buttons.
     */
    private class FetchTopupDetailsTask extends BackgroundTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void params) {
        return ServiceClient.autoReload(customerId, "", "", "", "",
            "getdetails", AppHelper.getUserId(appContext),
            "topup", toNumber);
    }

    @Override
    protected void onPostExecute(final String result) {
        String responseType = "no";
        // The reply is comma-separated, with the id in field 0 and the message in field 5. For
        // example, "R1,a,b,c,d,Active" sets the id to R1 and shows "Active". A reply with no
        // comma, or with an empty first field, falls through to the no-auto-top-up branch.
        if (result.contains(",")) {
            List<String> itemList = Arrays.asList(result.split(","));
            if (!itemList.get(0).isEmpty()) {
                responseType = "yes";
                autoReloadId = itemList.get(0);
                autoReloadMessage.setText(itemList.get(5));
                disableAutoRechargeLayout.setVisibility(View.GONE);
                disableAutoRechargeCheckBox.setChecked(false);
                autoReloadMessage.setVisibility(View.VISIBLE);
                autoReloadMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                autoTopupLayout.setVisibility(View.VISIBLE);
                autoTopup7Button.setVisibility(View.GONE);
                autoTopup14Button.setVisibility(View.GONE);
                autoTopup30Button.setVisibility(View.GONE);
                autoTopupDays = "";
                disableAutoRechargeLayout.setVisibility(View.VISIBLE);
                // The listener is attached after setChecked(false), so resetting the box does not
                // start a disable request. When no auto top-up exists, this branch is skipped and
                // the box has no listener.
                disableAutoRechargeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoRechargeToggled( buttonView,  isChecked) );

            }
        }
        if (responseType.equals("no")) {
            autoReloadId = "";
            autoReloadMessage.setVisibility(View.VISIBLE);
            autoReloadMessage.setText(appContext.getText(R.string.topup_autotopup));

            autoReloadMessage.setGravity(Gravity.LEFT);
            autoTopupLayout.setVisibility(View.VISIBLE);
            autoTopup7Button.setVisibility(View.VISIBLE);
            autoTopup14Button.setVisibility(View.VISIBLE);
            autoTopup30Button.setVisibility(View.VISIBLE);
            autoTopupDays = "";
            disableAutoRechargeLayout.setVisibility(View.GONE);
            disableAutoRechargeCheckBox.setChecked(false);
        }

    }

    /**
     * Only a check starts a disable request; unchecking does nothing.
     */
    private void onAutoRechargeToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            new DisableAutoReloadTask().start();
        }

    }
}

    /**
     * Loads the customer's saved cards with a "selectall" request.
     */
    private class SelectAllCardsTask extends BackgroundTask<Void, Void, String> {
    @Override
    protected String doInBackground(Void params) {
        return ServiceClient.createCreditCard(customerId,
            "selectall", "", "", "", "", "", "", "", "", "", "");
    }

    @Override
    protected void onPostExecute(final String result) {
        // A reply containing FAIL or ERROR, or an empty reply, keeps the stored-card section
        // hidden. A reply containing "<card>" is handed to AppHelper.loadSavedCards together with
        // the form fields, and any other reply leaves the section as onCreate set it.
        if (result.contains("FAIL") || result.contains("ERROR") || result.isEmpty()) {
            storedCcLayout.setVisibility(View.GONE);
        } else if (result.contains("<card>")) {
            AppHelper.loadSavedCards(result, hostActivity, appContext, storedCcLayout, cardsSpinner, storeCcLayout,
                    monthNames, yearOptions, monthSpinner, yearSpinner, firstNameEditText, lastNameEditText, zipCodeEditText,
                    ccNumberEditText, ccIdEditText, storeCcCheckBox);
        }
    }
}

}
