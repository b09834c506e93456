/*
 * Lets a user pick a recharge amount and pay it with Google Pay, then completes the payment
 * through Stripe and the app's server before submitting the recharge. Control starts at the pay
 * button, goes through a Google Pay request whose outcome comes back in onActivityResult, and then
 * runs through ConfirmPaymentTask and RechargeTask in turn, each handing its output to the next.
 * Static fields carry state across these steps, notably selectedAmount, the Stripe client, and the
 * payment method id and billing details captured when the method is created, so the static nested
 * tasks read them directly. onCreate must run first, because it builds the Stripe and Google Pay
 * clients and starts loading the amount list that fills the spinner.
 */
package com.midatia.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.GooglePayConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGooglePay extends Activity {


    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private RelativeLayout navFooter;
    private TextView exitTV;
    private Activity activity;
    private Context appContext;
    private ProgressBar progressBar;
    private ImageButton payBtn;
    /**
     * Static so that populatespinner, which is itself static and runs from LoadAmountsTask, can
     * reach the spinner of the most recently created screen.
     */
    private static Spinner amountSpinner;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the server's amount list as alternating display name and id entries; it is filled by
     * LoadAmountsTask and read by populatespinner.
     */
    private static final ArrayList<String> rawAmounts = new ArrayList<>();
    private static ArrayList<String> amountNames = new ArrayList<>();
    /**
     * Holds the id of the chosen spinner row, which is used as the Google Pay total, the server
     * amount and the analytics value; it stays empty until a row with a non-empty id is chosen.
     */
    private static String selectedAmount = "";
    private static ArrayList<String> amountIds = new ArrayList<>();
    private TextView promoTV;
    /**
     * Set in the Stripe createPaymentMethod callback and read later by ConfirmPaymentTask, so they
     * must be assigned before that task's onPostExecute runs.
     */
    private static String paymentMethodId,billingEmail,billingName;

    private static PaymentsClient paymentsClient;
    /**
     * Holds the wallet environment constant chosen in onCreate from AppConfig.enabled.
     */
    private static Integer environment;
    private static Stripe stripe;

    private static String stripePubKey;




    /**
     * Builds the amount spinner from rawAmounts when the server returned more than one entry,
     * otherwise from the two bundled string arrays, and hides the progress bar in both cases. The
     * server-based list starts with a prompt row whose id is empty, so choosing it leaves
     * selectedAmount empty and onGooglePayClick refuses to pay.
     */
    private static void populatespinner(ProgressBar progressBar, Context appContext) {
        Integer textSize = 18;
        // For example, rawAmounts ["$10","10","$20","20"] gives names [prompt, "$10", "$20"] and
        // ids ["", "10", "20"].
        if (rawAmounts.size() > 1) {
            // The lists are static and outlive the activity, so they are cleared first to avoid
            // duplicate rows when this runs again.
            amountNames.clear();
            amountIds.clear();
            amountNames.add(appContext.getString(R.string.select_recharge_amount));
            amountIds.add("");
            // raw amounts alternate between display name and id
            for (int i = 0; i < rawAmounts.size(); i++) {
                // The i++ inside get consumes the name, so each pass reads one name and then the
                // following id, moving two entries at a time.
                amountNames.add(rawAmounts.get(i++));
                amountIds.add(rawAmounts.get(i));
            }
            String[] amounts = amountNames.toArray(new String[0]);
            String[] ids = amountIds.toArray(new String[0]);
            StandardSpinnerAdapter adapter = new StandardSpinnerAdapter(appContext, ids, amounts, textSize);
            amountSpinner.setAdapter(adapter);
            amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id stored here, not the visible label, is what later becomes the payment
                    // total.
                    selectedAmount = ids[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // This branch is used when the server list has zero or one entry. Both arrays are
            // indexed by spinner position, so the two resources must have the same length and
            // order.
            String[] amounts = appContext.getResources().getStringArray(R.array.amount_array);
            String[] ids = appContext.getResources().getStringArray(R.array.amount_id_array);
            StandardSpinnerAdapter adapter = new StandardSpinnerAdapter(appContext, ids, amounts, textSize);
            amountSpinner.setAdapter(adapter);
            amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedAmount = ids[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        progressBar.setVisibility(View.GONE);
    }

    // Google pay


    /**
     * Create a PaymentDataRequest for the selected amount.
     */
    private PaymentDataRequest buildPaymentDataRequest() throws JSONException {
        JSONObject paymentDataRequest = new JSONObject();

        // The Stripe Google Pay config supplies the tokenization specification, so Google Pay
        // returns a token that Stripe can turn into a payment method.
        GooglePayConfig gpc = new GooglePayConfig(this);
        JSONObject tokenizationSpec = gpc.getTokenizationSpecification();

        JSONObject allowedCardNetworks = new JSONObject();
        // JSONObject.put returns the same object, so Card and allowedCardNetworks are one card
        // method description. Requiring a billing address and phone is what later fills the
        // billing details read in the Stripe callback.
        JSONObject Card = allowedCardNetworks.put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray()
                                .put("PAN_ONLY")
                                .put("CRYPTOGRAM_3DS"))
                        .put("allowedCardNetworks", new JSONArray()
                                .put("AMEX")
                                .put("DISCOVER")
                                .put("MASTERCARD")
                                .put("VISA"))
                        .put("billingAddressRequired", true)
                        .put("billingAddressParameters", new JSONObject()
                                .put("format", "MIN")
                                .put("phoneNumberRequired", true)))
                .put("tokenizationSpecification", tokenizationSpec);

        paymentDataRequest.put("apiVersion", 2);
        paymentDataRequest.put("apiVersionMinor", 0);
        paymentDataRequest.put("allowedPaymentMethods",
                new JSONArray().put(Card));

        // totalPrice is the selected spinner id taken as-is, sent as a final USD amount.
        paymentDataRequest.put("transactionInfo", new JSONObject()
                .put("totalPrice", selectedAmount)
                .put("totalPriceStatus", "FINAL")
                .put("currencyCode", "USD"));
        paymentDataRequest.put("merchantInfo", new JSONObject()
                .put("merchantName", getString(R.string.app_name_long)));
        // Asking for the email makes it available as the billing email captured after the payment
        // method is created.
        paymentDataRequest.put("emailRequired", true);

        return PaymentDataRequest.fromJson(paymentDataRequest.toString());

    }

    /**
     * Clears every menu check before opening the drawer so no item stays highlighted.
     */
    private void openDrawerAndUncheckMenu(View view) {
        // Clears every check mark before opening so that no menu item stays highlighted.
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * Finishing this screen after starting PaymentType means going back will not return here.
     */
    private void openPaymentType(View view) {
        Intent intent = new Intent(appContext, PaymentType.class);
        appContext.startActivity(intent);
        finish();
    }

    private void onGooglePayClick(View view) {
        // selectedAmount is empty before any amount row is chosen or when the prompt row is
        // chosen.
        if (selectedAmount.isEmpty())
            AppHelper.showConfirmDialog(appContext, getString(R.string.titlealert), getString(R.string.checkout_enter_amount));
        else
            requestGooglePayment();
    }


    private void requestGooglePayment() {

        try {
            // resolveTask shows the Google Pay sheet and delivers the outcome to onActivityResult
            // under request code 53, which must match the case handled there.
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(buildPaymentDataRequest()),
                    this,
                    53);
        } catch (JSONException e) {
            // Only errors from building the request JSON reach this handler.
            AppHelper.showConfirmDialog(appContext, getString(R.string.titlealert), "Error loading payment data from Google Pay");
            Log.i("PaymentDataRequest", String.valueOf(e.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Value passed in from startActivityForResult(...).
        switch (requestCode) {

            // Only the Google Pay request code is handled; every other result is ignored.
            case 53:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        // The full payment data JSON is kept and later passed to
                        // ConfirmPaymentTask, which reads the Stripe token and card fields from
                        // it.
                        final String token = paymentData.toJson();
                        if (token == null) {
                            AppHelper.showConfirmDialog(appContext, getString(R.string.titlealert), getString(R.string.checkout_payment_error));
                            break;
                        }

                        PaymentMethodCreateParams params = null;


                        try {
                            // The Stripe params are built from the same JSON. createPaymentMethod
                            // answers asynchronously through the callback, and a failure while
                            // building the params goes to the catch below.
                            params = PaymentMethodCreateParams.createFromGooglePay(
                                    new JSONObject(paymentData.toJson()));
                            stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
                                @Override
                                public void onSuccess(PaymentMethod result) {
                                    String msisdn = AppHelper.loadMyPhoneDigits(appContext);
                                    String userToken = AppHelper.getUserId(appContext);
                                    String amount = selectedAmount;
                                    String pgToken = token;

                                    // These are stored in static fields because the static
                                    // ConfirmPaymentTask reads them later instead of taking them
                                    // as parameters.
                                    paymentMethodId = result.id;
                                    billingEmail = result.billingDetails.email;
                                    billingName = result.billingDetails.name;

                                    // The progress bar stays visible and the button disabled until
                                    // a later step resets them, which blocks a second submission
                                    // while one is in flight.
                                    progressBar.setVisibility(View.VISIBLE);
                                    payBtn.setEnabled(false);

                                    // ConfirmPaymentTask reads this array by position as phone
                                    // number, user id, amount and Google Pay JSON.
                                    new ConfirmPaymentTask(
                                            progressBar,
                                            appContext,
                                            PaymentGooglePay.this,
                                            payBtn).execute(new String[]{msisdn, userToken, amount, pgToken});

                                }

                                @Override
                                public void onError(Exception e) {
                                    // A Stripe error is only logged: no dialog is shown, and the
                                    // progress bar and button keep their earlier state.
                                    Log.i("json_error", String.valueOf(e.getMessage()));
                                }
                            });


                        } catch (Exception ex) {
                            AppHelper.showConfirmDialog(appContext, getString(R.string.titlealert), getString(R.string.checkout_payment_error));
                            Log.i("json_PaymentError", String.valueOf(ex.getMessage()));
                            Log.i("json_PaymentError", ex.getLocalizedMessage());
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        // Closing the Google Pay sheet without paying lands here.
                        AppHelper.showConfirmDialog(appContext, getString(R.string.titlealert), "Payment Cancelled");
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        AutoResolveHelper.getStatusFromIntent(data);
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_googlepay);

        // Kept as fields so that the lambdas and the tasks created later can pass this screen
        // along as their context and activity.
        appContext = this;
        activity = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //init navigation view
        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawerLayout);

        navigationView.setItemIconTintList(null);
        navFooter = findViewById(R.id.navigation_footer);
        exitTV = findViewById(R.id.sidenavExit);

        AppHelper.setupNavigation(this, drawerLayout, navigationView, navFooter, exitTV, activity);


        ImageButton menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(v -> openDrawerAndUncheckMenu(v));


        LinearLayout rechargeView = findViewById(R.id.recharge_balance);
        rechargeView.setVisibility(View.GONE);

        ImageButton payTitleBtn = findViewById(R.id.main_dci_title);
        payTitleBtn.setOnClickListener(v -> openPaymentType(v));

        progressBar = findViewById(R.id.progressBargooglepay);

        // AppConfig.enabled selects the live Stripe key with the production wallet, otherwise the
        // test key with the test wallet, so the two modes always match.
        if (AppConfig.enabled) {
            stripePubKey = AppConfig.liveKey;
            // Google Pay production environment
            environment = 1;
        } else {
            stripePubKey = AppConfig.testKey;
            // Google Pay test environment
            environment = 3;
        }


        //Stripe
        PaymentConfiguration.init(this, stripePubKey);
        // This wallet client is what requestGooglePayment uses to load payment data.
        paymentsClient = Wallet.getPaymentsClient(
                this,
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(environment)
                        .build()

        );
        // The Stripe client is kept static so that the callback and ConfirmPaymentTask can create
        // and confirm payments with it.
        stripe = new Stripe(
                this,
                stripePubKey
        );

        amountSpinner = findViewById(R.id.amount_spinner);

        promoTV = findViewById(R.id.tv_promocode_message);
        promoTV.setVisibility(View.GONE);

        // A bonus message passed from PaymentType is shown both as a dialog and on the promo
        // label, but only when it is present and non-empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString(PaymentType.bonusMessageKey) != null)
                if (!b.getString(PaymentType.bonusMessageKey).equals("")) {
                    AppHelper.showConfirmDialog(this, "Bonus Applied", b.getString(PaymentType.bonusMessageKey));
                    promoTV.setVisibility(View.VISIBLE);
                    String msg = getString(R.string.promo_code) + " " + b.getString(PaymentType.bonusMessageKey);
                    promoTV.setText(msg);
                }
        }
        // The amounts load in the background and the spinner is filled only when the task
        // finishes. Until then, selectedAmount keeps whatever value it last held.
        new LoadAmountsTask(progressBar, appContext).start();

        payBtn = findViewById(R.id.googlepay_button);
        payBtn.setEnabled(true);
        payBtn.setVisibility(View.VISIBLE);
        payBtn.setOnClickListener(v -> onGooglePayClick(v));

    }

    @Override
    protected void onResume() {
        super.onResume();

        //uncheck all menu items
        int size = navigationView.getMenu().size();
        // The menu is cleared again on every return to this screen, so no item stays checked after
        // another screen is visited.
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }




    /**
     * Sends the assembled payment array to the server as a recharge and shows the outcome. It
     * holds the views and screen through weak references so that a pending task does not keep them
     * alive.
     */
    private static class RechargeTask extends BackgroundTask<String[], Void, String> {
        private final WeakReference<ProgressBar> progressBarWeakReference;
        private final WeakReference<ImageButton> imageBtnRef;
        private final WeakReference<Context> contextWeakReference;
        private final WeakReference<Activity> activityWeakReference;


        public RechargeTask(final ProgressBar progressBar, final Context context, final Activity activity, final ImageButton imageBtn) {
            this.progressBarWeakReference = new WeakReference<>(progressBar);
            this.contextWeakReference = new WeakReference<>(context);
            this.activityWeakReference = new WeakReference<>(activity);
            this.imageBtnRef = new WeakReference<>(imageBtn);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] params) {
            try{
                Bundle param = new Bundle();
                param.putString("event", "Process Recharge");
                // An analytics failure is caught here so it never stops the recharge call.
                mFirebaseAnalytics.logEvent("Credit_Card_Screen", param);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // reloadByCard receives the positional array built in ConfirmPaymentTask, so its
            // element order must not change.
            return ServiceClient.reloadByCard(params);
        }

        @Override
        protected void onPostExecute(String s) {

            ImageButton imgBtn = imageBtnRef.get();
            // The button is re-enabled whatever the outcome.
            imgBtn.setEnabled(true);
            boolean rechargeSuccess = false;
            // An empty response is treated as a failure and shown as the generic payment error.
            if (s.length() >= 1) {

                // A response containing either spelling is an error, shown with its prefix
                // stripped, or as the generic message if nothing remains. Any other non-empty
                // response counts as success.
                if (s.contains("ERROR") || s.contains("Error")) {

                    String errorMsg = AppHelper.stripErrorPrefix(s);
                    if (s.contains("ERROR")) {
                        if (errorMsg.isEmpty())
                            errorMsg = this.contextWeakReference.get().getString(R.string.checkout_payment_error);
                    } else {
                        if (errorMsg.isEmpty())
                            errorMsg = this.contextWeakReference.get().getString(R.string.checkout_payment_error);
                    }
                    s = errorMsg;
                } else {
                    rechargeSuccess = true;

                    s = this.contextWeakReference.get().getString(R.string.checkout_reload_success);

                    try {
                        // selectedAmount is parsed several times. For "10.50", the PURCHASE event
                        // is logged, then Integer.parseInt throws, so the "Recharge" event is
                        // skipped and the exception is recorded.
                        double value = Double.parseDouble(selectedAmount);
                        DecimalFormat format = new DecimalFormat("0.00");

                        Bundle bundle = new Bundle();
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(selectedAmount));
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

                        Bundle int_bundle = new Bundle();
                        int_bundle.putDouble("Value", value);
                        int_bundle.putInt("Amount", Integer.parseInt(selectedAmount));
                        mFirebaseAnalytics.logEvent("Recharge", int_bundle);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                    try {
                        AppEventsLogger logger = AppEventsLogger.newLogger(this.contextWeakReference.get());
                        // Only a NumberFormatException is caught in this block, so other failures
                        // here propagate.
                        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(selectedAmount)), Currency.getInstance("USD"));

                        Bundle parameters = new Bundle();
                        parameters.putString("fb_currency", "USD");
                        parameters.putString("fb_content_type", "recharge_googlepay");
                        parameters.putString("fb_content", "[{\"id\": \"" + "5678" + "\", \"quantity\": " + "1" + "}]");
                        logger.logEvent("fb_mobile_initiated_checkout", Double.parseDouble(selectedAmount), parameters);
                    } catch (NumberFormatException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                    try {
                        // This call sits in its own try, so a failure here does not stop the
                        // result dialog below.
                        String u_msisdn = AppHelper.loadMyPhoneDigits(this.contextWeakReference.get());
                        AppHelper.postRequest(u_msisdn, "2", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                s = this.contextWeakReference.get().getString(R.string.checkout_payment_error);
            }

            this.progressBarWeakReference.get().setVisibility(View.GONE);

            try {
                String finalS = s;
                boolean finalRechargeSuccess = rechargeSuccess;
                // On success, pressing OK opens MainScreen and finishes this screen. On failure it
                // only closes the dialog, leaving the user here to retry. Any exception raised
                // while showing the dialog is recorded.
                new AlertDialog.Builder(this.contextWeakReference.get())
                        .setMessage(finalS)
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            if (finalRechargeSuccess) {
                                Intent mainscreen = new Intent(this.contextWeakReference.get(), MainScreen.class);
                                this.contextWeakReference.get().startActivity(mainscreen);
                                (this.activityWeakReference.get()).finish();
                            }
                        })
                        .show();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }


    /**
     * Fetches the amount list for the user's phone number off the main thread, then stores it in
     * rawAmounts and rebuilds the spinner.
     */
    private static class LoadAmountsTask extends BackgroundTask<Void, Void, ArrayList<String>> {
        private final WeakReference<ProgressBar> progressBarWeakReference;
        private final WeakReference<Context> contextWeakReference;

        public LoadAmountsTask(ProgressBar progressBar, Context context) {
            this.progressBarWeakReference = new WeakReference<>(progressBar);
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<String> doInBackground(Void params) {
            String msisdn = AppHelper.loadMyPhoneDigits(contextWeakReference.get());
            return ServiceClient.fetchAmounts(msisdn);
        }

        @Override
        protected void onPostExecute(ArrayList<String> ramounts) {
            rawAmounts.clear();
            // rawAmounts is a final static list, so its contents are replaced in place rather than
            // the list being reassigned.
            rawAmounts.addAll(ramounts);
            populatespinner(progressBarWeakReference.get(), contextWeakReference.get());

        }
    }

    /**
     * Gets a payment intent value for the amount from the server, and refuses the payment if
     * another one was made less than a minute ago. Otherwise it confirms the payment with Stripe,
     * reads the card and billing details out of the Google Pay JSON, and starts RechargeTask with
     * them.
     */
    private static class ConfirmPaymentTask extends BackgroundTask<String[], Void, String[]> {
        private final WeakReference<ProgressBar> progressBarWeakReference;
        private final WeakReference<Context> contextWeakReference;
        private final WeakReference<Activity> activityWeakReference;
        private final WeakReference<ImageButton> imageBtnRef;

        public ConfirmPaymentTask(ProgressBar progressBar, Context context, Activity activity, ImageButton imageBtn) {
            this.progressBarWeakReference = new WeakReference<>(progressBar);
            this.contextWeakReference = new WeakReference<>(context);
            this.activityWeakReference = new WeakReference<>(activity);
            this.imageBtnRef = new WeakReference<>(imageBtn);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String[] doInBackground(String[] params) {

            String msisdn = params[0];
            String token = params[1];
            String amount = params[2];
            String pgToken = params[3];

            // Uses positions 0 to 2 of the array built in the Stripe callback.
            String pi = ServiceClient.getPiToken(
                    msisdn,
                    token,
                    amount);
            // The Google Pay JSON is passed through unchanged so that onPostExecute has both
            // values.
            String paymentResult[] = {pi, pgToken};
            return paymentResult;
        }

        @Override
        protected void onPostExecute(String[] res) {

            String payToken = res[0];
            String pgToken = res[1];

            // On a server error, the progress bar and button are restored and the message is shown
            // with its prefix stripped.
            if (payToken.contains("ERROR")) {
                progressBarWeakReference.get().setVisibility(View.GONE);
                imageBtnRef.get().setEnabled(true);
                AppHelper.showConfirmDialog(contextWeakReference.get(), contextWeakReference.get().getString(R.string.titlealert), AppHelper.stripErrorPrefix(payToken));
                return;
            }

            Boolean isRecentpayment = false;
            try {
                Date lastpaymet_date = AppHelper.getPaymentDate(contextWeakReference.get());
                if (lastpaymet_date != null) {
                    Date currentdate = Calendar.getInstance().getTime();
                    //Calculate difference in milliseconds
                    long diff = currentdate.getTime() - lastpaymet_date.getTime();
                    //Calucate difference in minutes
                    long minutes = diff / (60 * 1000);
                    // minutes comes from integer division, so this holds only when fewer than 60
                    // 000 ms have passed. For example, 45 000 ms gives 0, which counts as recent,
                    // while 90 000 ms gives 1, which does not. If an exception occurs, the flag
                    // stays false and the payment proceeds.
                    if (minutes <= 0.5)
                        isRecentpayment = true;
                    else
                        isRecentpayment = false;
                } else
                    isRecentpayment = false;
            } catch (Exception ex) {
                Log.i("ERROR:get payment date time", String.valueOf(ex.getMessage()));
            }

            if (!isRecentpayment) {

                imageBtnRef.get().setEnabled(false);
                ConfirmPaymentIntentParams confirmParams =
                        ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, payToken);

                try {
                    // Confirms the intent using the payment method id saved in the Stripe
                    // callback, with the server's value passed as the intent's client secret.
                    stripe.confirmPayment(this.activityWeakReference.get(), confirmParams, null);

                    // The Stripe token is a JSON string nested under
                    // paymentMethodData.tokenizationData.token, so it is parsed a second time. Any
                    // missing key throws a JSONException, which is handled below.
                    JSONObject googlepayobj = new JSONObject(pgToken);
                    JSONObject paymentObject = googlepayobj.getJSONObject("paymentMethodData");
                    String stoken = paymentObject.getJSONObject("tokenizationData").getString("token");
                    JSONObject paymentInfo = paymentObject.getJSONObject("info");

                    JSONObject stripetokenObject = new JSONObject(stoken);
                    String stripe_id = stripetokenObject.getString("id");
                    String stripe_card = stripetokenObject.getJSONObject("card").getString("id");
                    String stripe_exp_month = stripetokenObject.getJSONObject("card").getString("exp_month");
                    String stripe_exp_year = stripetokenObject.getJSONObject("card").getString("exp_year");
                    String cardnumber = stripetokenObject.getJSONObject("card").getString("last4");
                    String address = stripetokenObject.getJSONObject("card").getString("address_line1");
                    String zip = stripetokenObject.getJSONObject("card").getString("address_zip");
                    String city = stripetokenObject.getJSONObject("card").getString("address_city");
                    String state = stripetokenObject.getJSONObject("card").getString("address_state");
                    String cardtype = stripetokenObject.getJSONObject("card").getString("brand");

                    // A month of "3" becomes "03", and the year string is appended directly after
                    // it.
                    String formatted_exp_month = String.format("%02d", Integer.valueOf(stripe_exp_month));
                    String expyear = formatted_exp_month + stripe_exp_year;

                    // "Ana Maria Lopez" gives "Ana" and "Lopez", while a one-word name fills both
                    // first and last name with that word.
                    String[] names = billingName.split("\\s+");
                    String firstname = names[0];
                    String lastname = names[names.length - 1];


                    String recordID = "",
                            locale_code = "",
                            country_code = "";
                    // The order is fixed, because reloadByCard reads the fields by position.
                    String[] paymentarray = {
                            firstname,
                            lastname,
                            address,
                            zip,
                            city,
                            state,
                            expyear,
                            cardnumber,
                            "0000",
                            selectedAmount,
                            AppHelper.loadMyPhoneDigits(contextWeakReference.get()),
                            billingEmail,
                            recordID,
                            locale_code,
                            country_code,
                            "false",
                            "googlepay",
                            stripe_card,
                            stripe_id,
                            payToken,
                            cardtype
                    };

                    try {
                        Log.i("SUCCESS:savepaymenttime and date", "here");
                        // The payment time is stored before the recharge starts, so another
                        // confirmation within the next minute is caught as a duplicate.
                        AppHelper.setPaymentDate(contextWeakReference.get());
                    } catch (Exception ex) {
                        Log.i("ERROR:save payment date time", String.valueOf(ex.getMessage()));
                    }
                    new RechargeTask(
                            progressBarWeakReference.get(),
                            this.contextWeakReference.get(),
                            this.activityWeakReference.get(),
                            imageBtnRef.get()).execute(paymentarray);
                } catch (JSONException ex) {
                    // A parse failure restores the progress bar and button and shows the exception
                    // text to the user.
                    progressBarWeakReference.get().setVisibility(View.GONE);
                    imageBtnRef.get().setEnabled(true);
                    String exErrorMsg = ex.getMessage() + " " + ex.getLocalizedMessage();

                    FirebaseCrashlytics.getInstance().recordException(ex);
                    AppHelper.showConfirmDialog(contextWeakReference.get(), "ALERT", "Payment Processing error " + exErrorMsg);
                }
            } else {
                // The duplicate path never calls Stripe; it only restores the UI and shows the
                // duplicate-payment warning.
                progressBarWeakReference.get().setVisibility(View.GONE);
                imageBtnRef.get().setEnabled(true);
                AppHelper.showConfirmDialog(contextWeakReference.get(), "ALERT", contextWeakReference.get().getString(R.string.dupepayment));
            }
        }
    }
}
