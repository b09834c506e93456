/*
 * Lets the user pick card or Google Pay checkout and optionally redeem a promo code before going
 * on. Continue takes one of two paths. With a code, it starts PromoCodeTask, whose reply either
 * shows an alert or opens the chosen payment screen with the code and any reply text as extras.
 * Without a code, it calls proceedWithPaymentType, which opens the card screen directly or first
 * asks the wallet client whether Google Pay is ready. onCreate must run first: it fills the view
 * fields, the wallet client and the static key, environment and analytics values that the click
 * handlers and the static task read.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;

import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentType extends Activity {

    private Context context;
    private Activity activity;

    /**
     * Static, so the value set by the latest onCreate is shared by every instance. It is set from
     * AppConfig before PaymentConfiguration.init and the Stripe client use it.
     */
    private static String stripeKey;
    /**
     * Passed to WalletOptions as the environment, either 1 or 3 as chosen in onCreate.
     */
    private static Integer paymentEnvironment;

    /**
     * Static so the static PromoCodeTask can log events without holding the activity; null until
     * the first onCreate.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Intent extra names under which the promo code and the server's bonus text are passed to the
     * payment screens.
     */
    public static String promoCodeKey = "promocode";
    public static String bonusMessageKey = "bonusmessage";

    private EditText promoCodeField;
    private Button continueButton;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RelativeLayout navigationFooter;
    private TextView exitView;
    private RadioButton googlePayRadio;
    private RadioButton creditCardRadio;

    /**
     * Last entered promo code with hyphens removed; written only in onContinueClicked.
     */
    private String promoCode;
    private PaymentsClient paymentsClient;

    private Stripe stripe;

    private ProgressBar progressBar;

    /**
     * Redeems a promo code off the UI thread. It holds the activity and views only through weak
     * references so a pending request doesn't keep a closed screen alive; onPostExecute quits
     * silently when any of them is gone.
     */
    private static class PromoCodeTask extends BackgroundTask<String[], Void, String> {

        private final WeakReference<Context> contextRef;
        private final WeakReference<Activity> activityRef;
        private final WeakReference<String> paymentTypeRef;
        private final WeakReference<ProgressBar> progressBarRef;
        private final WeakReference<EditText> promoCodeFieldRef;

        /**
         * paymentType is "creditcard" or "googleplay" as chosen in onContinueClicked; any other
         * value means no screen is opened after a successful redemption.
         */
        public PromoCodeTask(Context context, ProgressBar progressBar, EditText promoCodeField, Activity activity, String paymentType) {
            contextRef = new WeakReference<>(context);
            progressBarRef = new WeakReference<>(progressBar);
            promoCodeFieldRef = new WeakReference<>(promoCodeField);
            activityRef = new WeakReference<>(activity);
            paymentTypeRef = new WeakReference<>(paymentType);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String[] params) {

            // params are built as {phone digits, promo code} by onContinueClicked, so both indexes
            // must be present.
            String phoneNumber = params[0];

            String promoCode = params[1];

            // Runs on the worker thread and needs the context to still be referenced.
            String userId = AppHelper.getUserId(contextRef.get());

            return ServiceClient.redeemPromoCode(phoneNumber, promoCode, userId);
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may be gone by now; nothing is left to show the reply on.
            if (contextRef.get() == null || activityRef.get() == null || progressBarRef.get() == null
                    || promoCodeFieldRef.get() == null || paymentTypeRef.get() == null) {
                return;
            }

            // Hidden before the reply is classified, so the spinner clears on both the error and
            // success paths.
            progressBarRef.get().setVisibility(View.GONE);

            String responseText = "";

            // Checks run in this order, so a reply holding both "alert" and "error" is shown as an
            // alert. The text is lowercased before the prefix is cut, e.g. "Alert: Code expired"
            // becomes "code expired".
            if (result.toLowerCase().contains("alert")) {
                responseText = result.toLowerCase().replace("alert: ", "");
            } else if (result.equals("Server Not Available. Check your internet connection.")) {
                responseText = "Unable to validate promo code. Server Not Available. Please try again.";
            } else if (result.equals("invalid account number")) {
                // Clears the field so the rejected code is not resubmitted as it stands.
                promoCodeFieldRef.get().setText("");
                responseText = "Invalid account number found.";
            } else if (result.toLowerCase().contains("error")) {
                promoCodeFieldRef.get().setText("");
                responseText = "Invalid Promo Code";
            }

            // An empty responseText means no failure case matched, so the reply is treated as a
            // successful redemption.
            if (!responseText.isEmpty()) {
                AppHelper.showConfirmDialog(contextRef.get(), "Alert", responseText);
            } else {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "submitted");

                    // Each logging call sits in its own try block so one failing logger stops
                    // neither the others nor the navigation below.
                    analytics.logEvent("pin", bundle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    AppEventsLogger.newLogger(contextRef.get()).logEvent("PromoCode" + "Submitted ");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("event", "submitted");
                    analytics.logEvent("PIN", bundle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Reports the redemption to the backend with the phone digits, code "6" and
                    // the "PromoCode" label.
                    AppHelper.postRequest(AppHelper.loadMyPhoneDigits(contextRef.get()), "6", "PromoCode");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Intent ie;

                if (paymentTypeRef.get().equals("creditcard")) {
                    ie = new Intent(activityRef.get(), PaymentCreditCard.class);
                    // Sends the field's current text, which still holds any hyphens, not the
                    // stripped value that went to the server.
                    ie.putExtra(promoCodeKey, promoCodeFieldRef.get().getText().toString());
                    // A non-empty success reply is forwarded as bonus text; an empty reply adds no
                    // bonus extra.
                    if (!result.isEmpty()) {
                        Log.i("responseMessage", result);
                        ie.putExtra(bonusMessageKey, result);
                    }

                    contextRef.get().startActivity(ie);
                    // Finishing removes this screen, so going back from the payment screen does
                    // not return here.
                    activityRef.get().finish();

                } else if (paymentTypeRef.get().equals("googleplay")) {
                    ie = new Intent(activityRef.get(), PaymentGooglePay.class);
                    ie.putExtra(promoCodeKey, promoCodeFieldRef.get().getText().toString());
                    if (!result.isEmpty()) {
                        Log.i("responseMessage", result);
                        ie.putExtra(bonusMessageKey, result);
                    }

                    contextRef.get().startActivity(ie);
                    activityRef.get().finish();

                }

                // Hides the soft keyboard when some view has focus; this runs even when neither
                // payment type matched.
                View v = activityRef.get().getCurrentFocus();
                if (v != null) {
                    ((InputMethodManager) contextRef.get().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }

        }

    }

    /**
     * Builds a Google Pay API version 2.0 readiness request for card payments, allowing both plain
     * card numbers and 3-D Secure cryptograms on four networks, serialised to JSON and parsed by
     * IsReadyToPayRequest.fromJson.
     */
    private IsReadyToPayRequest createIsReadyToPayRequest() throws JSONException {

        JSONArray allowedAuthMethods = new JSONArray();
        allowedAuthMethods.put("PAN_ONLY");
        allowedAuthMethods.put("CRYPTOGRAM_3DS");

        JSONArray allowedNetworks = new JSONArray();
        allowedNetworks.put("AMEX");
        allowedNetworks.put("DISCOVER");
        allowedNetworks.put("MASTERCARD");
        allowedNetworks.put("VISA");

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", allowedAuthMethods);
        parameters.put("allowedCardNetworks", allowedNetworks);

        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");
        cardPaymentMethod.put("parameters", parameters);

        JSONArray allowedPaymentMethods = new JSONArray();
        allowedPaymentMethods.put(cardPaymentMethod);

        JSONObject paymentDataRequest = new JSONObject();
        paymentDataRequest.put("apiVersion", 2);
        paymentDataRequest.put("apiVersionMinor", 0);
        paymentDataRequest.put("allowedPaymentMethods", allowedPaymentMethods);

        return IsReadyToPayRequest.fromJson(paymentDataRequest.toString());
    }

    private void checkGooglePayAvailability() throws JSONException {

        IsReadyToPayRequest isReadyToPayRequest = createIsReadyToPayRequest();
        // The check is asynchronous: the listener calls handleReadyToPayResult later, so this
        // method returns before any screen opens.
        paymentsClient.isReadyToPay(isReadyToPayRequest)
                .addOnCompleteListener(task -> handleReadyToPayResult(task));

    }

    /**
     * Opens Google Pay only when task.isSuccessful() is true. This path adds no promo or bonus extras and
     * leaves this screen open.
     */
    private void handleReadyToPayResult(Task<Boolean> task) {

        if (task.isSuccessful()) {

            Intent paymentGooglePay = new Intent(context, PaymentGooglePay.class);
            context.startActivity(paymentGooglePay);

        } else {
            AppHelper.showConfirmDialog(context, this.getString(R.string.titlealert),
                    getString(R.string.checkout_googlepay_notavailable));
        }

    }

    private void onMenuButtonClicked(View view) {

        // Unchecks every item so no entry looks selected when the drawer opens.
        for (int i = 0, length = navigationView.getMenu().size(); i < length; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }

        // GravityCompat.END opens the drawer from the end edge, which is the right side in
        // left-to-right layouts.
        drawerLayout.openDrawer(GravityCompat.END);

    }

    private void onHomeClicked(View view) {

        Intent mainScreen = new Intent(context, MainScreen.class);
        context.startActivity(mainScreen);
        // Finishing keeps this screen off the back stack once the home screen is shown.
        PaymentType.this.finish();

    }

    private void onContinueClicked(View view) {

        // With neither option chosen, only an alert is shown.
        if (!googlePayRadio.isChecked() && !creditCardRadio.isChecked()) {
            AppHelper.showConfirmDialog(context, context.getString(R.string.titlealert),
                    context.getString(R.string.error_paymenttype));
        } else {

            // Hyphens are dropped before sending, e.g. "AB-12-CD" becomes "AB12CD"; a field
            // holding only hyphens counts as empty.
            promoCode = promoCodeField.getText().toString().replace("-", "");

            String paymentType = "";
            // Card is tested first, so it wins if both radios are checked.
            if (creditCardRadio.isChecked()) {
                paymentType = "creditcard";
            } else if (googlePayRadio.isChecked()) {
                paymentType = "googleplay";
            }

            // A non-empty code goes through the server first, and PromoCodeTask then opens the
            // payment screen itself, so proceedWithPaymentType is not called on that path.
            if (!promoCode.isEmpty()) {

                PromoCodeTask promoCodeTask = new PromoCodeTask(
                        context,
                        progressBar,
                        promoCodeField,
                        PaymentType.this,
                        paymentType
                );

                String[] params = new String[]{AppHelper.loadMyPhoneDigits(context), promoCode};

                // Shown here and hidden in onPostExecute once the reply arrives.
                progressBar.setVisibility(View.VISIBLE);

                promoCodeTask.execute(params);

            } else {
                proceedWithPaymentType(paymentType);
            }
        }

    }

    /**
     * Neither branch finishes this screen or attaches promo extras, unlike the promo code path.
     */
    private void proceedWithPaymentType(String paymentType) {

        Intent paymentActivity;

        // An empty or unknown type matches neither branch and does nothing; onContinueClicked
        // passes one of the two known values.
        if (paymentType.equals("creditcard")) {

            paymentActivity = new Intent(context, PaymentCreditCard.class);
            context.startActivity(paymentActivity);

        } else if (paymentType.equals("googleplay")) {

            try {
                checkGooglePayAvailability();
            } catch (JSONException e) {
                AppHelper.showConfirmDialog(context, this.getString(R.string.titlealert),
                        getString(R.string.checkout_googlepay_notavailable));
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.payment_paymenttype);

        // Wallet environment: 1 for production, 3 for test
        if (AppConfig.enabled) {
            stripeKey = AppConfig.liveKey;
            paymentEnvironment = 1;
        } else {
            stripeKey = AppConfig.testKey;
            paymentEnvironment = 3;
        }

        // Both fields refer to this activity; the handlers and the task launch use them as the
        // context.
        context = PaymentType.this;
        activity = PaymentType.this;

        // Initialize our analytics tool
        analytics = FirebaseAnalytics.getInstance(PaymentType.this);

        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView.setItemIconTintList(null);
        navigationFooter = findViewById(R.id.navigation_footer);
        exitView = findViewById(R.id.sidenavExit);

        // Delegates drawer and footer wiring to AppHelper, which needs the four views found just
        // above.
        AppHelper.setupNavigation(PaymentType.this, drawerLayout, navigationView, navigationFooter, exitView, activity);

        LinearLayout recharge_balance = findViewById(R.id.recharge_balance);
        // The recharge balance section of this layout is not shown on this screen.
        recharge_balance.setVisibility(View.GONE);

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(v -> onMenuButtonClicked(v));

        ImageButton homeButton = (ImageButton) findViewById(R.id.main_dci_title);
        homeButton.setOnClickListener(v -> onHomeClicked(v));

        promoCodeField = (EditText) findViewById(R.id.et_promocode);
        continueButton = (Button) findViewById(R.id.continue_button);

        googlePayRadio = (RadioButton) findViewById(R.id.googlepayradio);
        creditCardRadio = (RadioButton) findViewById(R.id.creditcardradio);

        // Registers the chosen Stripe key app-wide; the Stripe client below is built with the same
        // key.
        PaymentConfiguration.init(PaymentType.this, stripeKey);

        // checkGooglePayAvailability needs this wallet client, built with the environment picked
        // above.
        paymentsClient =
                Wallet.getPaymentsClient(
                        PaymentType.this,
                        new Wallet.WalletOptions.Builder()
                                .setEnvironment(paymentEnvironment)
                                .build());

        stripe = new Stripe(PaymentType.this, stripeKey);

        progressBar = findViewById(R.id.progressBarPaymentType);

        // Continue reads the radios, the field, the progress bar and the wallet client, all of
        // which are assigned above.
        continueButton.setOnClickListener(v -> onContinueClicked(v));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any menu check again whenever the screen comes back to the foreground.
        for (int i = 0, length = navigationView.getMenu().size(); i < length; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

}
