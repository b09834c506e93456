/*
 * Runs a phone top-up screen. The user types or picks a number, a background request fetches the
 * operator, country, amounts, fees, promotion and tax for that number, and the reply fills up to
 * six amount tiles. onCreate binds every view into static fields, so the static parser, the static
 * task classes and the click lambdas all share one set of views and lookup values. Control runs
 * from lookupTopupInfo to TopupInfoTask to parseTopupInfo, which installs a listener on each tile.
 * A tile click works out the tax and installs the review button's listener, and that button calls
 * openReviewPay to start TopupReviewPay with the chosen values.
 */
package com.midatia.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its views and lookup results in static fields rather than instance fields, because
 * parseTopupInfo, openReviewPay, highlightStep and both nested task classes are static and have no
 * instance to read from. Each onCreate overwrites these fields with its own views, so they point
 * at the screen created most recently.
 */
public class Topup extends Activity {
    /**
     * Set to the Activity itself in onCreate. The static methods and tasks use it to load strings,
     * colors and drawables, to call ServiceClient and to start other screens.
     */
    private static Context appContext;
    /**
     * Flag drawable id found through AppHelper.getFlagResourceId on a successful lookup. The
     * review lambda reads it when clicked and sends it on as the imageResource extra.
     */
    private static Integer countryFlagResId;
    @SuppressLint("StaticFieldLeak")
    private static TextView messageText;
    @SuppressLint("StaticFieldLeak")
    private static TextView responseMessage;
    @SuppressLint("StaticFieldLeak")
    private static Button reviewPayButton;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout buttonLayout;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout taxLayout;

    /**
     * Country tax text with its [TAX] placeholder already replaced by the computed amount.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView taxText;
    /**
     * Checkbox whose listener copies its state into taxChecked; openReviewPay sends the computed
     * tax only while that flag is true.
     */
    private static CheckBox taxCheckBox;
    /**
     * Static, so it outlives a single Activity instance in the same process. onCreate seeds the
     * checkbox from it, and the ERROR branch clears it through the checkbox listener.
     */
    private static Boolean taxChecked = false;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout paymentButtons;
    @SuppressLint("StaticFieldLeak")
    private static TextView bonusMessage;
    @SuppressLint("StaticFieldLeak")
    private static TextView countryText;
    @SuppressLint("StaticFieldLeak")
    private static ImageView countryFlag;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout infoArea;
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton1;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount1;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount1Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount1Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount1Fee;

    /**
     * Promotion value for tile 1 as text: for example "2.0" for a percentage bonus, the raw server
     * value for a flat one, or empty when none applies. It is reset before each rebuild and read
     * by the review lambda when that button is clicked, not when the lambda is created.
     */
    private static String promoAmount1 = "";
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton2;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount2;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount2Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount2Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount2Fee;

    /**
     * Same role as promoAmount1 for tile 2. It is cleared only by the reset before the tiles are
     * rebuilt.
     */
    private static String promoAmount2 = "";
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton3;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount3;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount3Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount3Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount3Fee;

    /**
     * Promotion values for tiles 3 to 6 follow the same rules as promoAmount2.
     */
    private static String promoAmount3 = "";

    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton4;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount4;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount4Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount4Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount4Fee;

    private static String promoAmount4 = "";
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton5;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount5;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount5Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount5Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount5Fee;

    private static String promoAmount5 = "";
    @SuppressLint("StaticFieldLeak")
    private static LinearLayout payButton6;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount6;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount6Fx;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount6Bonus;
    @SuppressLint("StaticFieldLeak")
    private static TextView amount6Fee;

    private static String promoAmount6 = "";
    /**
     * Current Activity, handed to AppHelper.setupNavigation together with the context.
     */
    private static Activity activity;
    /**
     * Loaded through AppHelper.loadMyPhoneDigits and sent as the second element of every request
     * array built here.
     */
    private String userToken;
    /**
     * Loaded through AppHelper.getUserId and sent as the third element of every request array.
     */
    private String deviceToken;
    private FirebaseAnalytics analytics;
    /**
     * Number field. lookupTopupInfo strips every non-digit before sending. A picked contact writes
     * its digits here, and a successful reply overwrites the field with the number the service
     * returned.
     */
    @SuppressLint("StaticFieldLeak")

    private static TextView phoneInput;
    /**
     * Starts a lookup. It is hidden while a lookup runs. It is shown again when the number field
     * is touched, when the reply has status ERROR, or after a contact number is chosen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Button topupButton;
    /**
     * Shown when a lookup starts and hidden in TopupInfoTask.onPostExecute before the reply is
     * parsed.
     */
    private static ProgressBar progressBar;
    /**
     * Holds the raw number of a picked contact, then the topupnumber value of each lookup reply.
     */
    private static String topupNumber = "";
    /**
     * Number passed in through the topuptonumber extra. When it is present, onCreate starts a
     * lookup for it.
     */
    private static String toNumber;
    /**
     * Country values from the latest reply. They are assigned before the status switch, so the
     * no-match check and the review lambda read the values of the current reply.
     */
    private static String countryCode = "";
    private static String countryAbbrev = "";
    private static String countryName = "";
    private static String operatorId = "";

    /**
     * Reset to "0" for each amount and set to that amount's fee when one exists. It is copied into
     * a final local per amount because the field itself ends up holding the last amount's value.
     */
    private static String serviceFee = "";

    /**
     * Built per amount as an HTML fragment that starts with a line break, and reset to empty for
     * each amount.
     */
    private static String serviceFeeMessage = "";
    private static String feeBackup = "";
    /**
     * Four segments of the step bar; highlightStep paints one red and the rest grey.
     */
    private static View bar1;
    private static View bar2;
    private static View bar3;
    private static View bar4;
    /**
     * Contact loaded in onActivityResult. It is set back to null once the user chooses one of its
     * numbers.
     */
    private static ContactInfo contactInfo = null;

    /**
     * Returns the contact whose numbers are being offered, or null outside that window.
     */
    public static ContactInfo getContactInfo() {
        return contactInfo;
    }

    /**
     * Starts MainScreen and then finishes this Activity, so it is removed from the back stack
     * instead of staying under the main screen.
     */
    private void openMainScreen(View button) {
        Intent appScreen = new Intent(appContext, MainScreen.class);
        appContext.startActivity(appScreen);
        finish();
    }


    /**
     * Without READ_CONTACTS it shows AppHelper's settings dialog with the assembled message and
     * does not request the permission itself. With the permission it opens the system contact
     * picker.
     */
    private void pickContact(View button) {
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String message = getString(R.string.messageupdatesettings1) + " " + getString(R.string.permissioncontacts) + " " + getString(R.string.messageupdatesettings2);
            AppHelper.showPermissionRequestActivityDialog(this, getString(R.string.titlesettings), message);
        } else
        {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 86 must match the check in onActivityResult, or the picked contact is
        // ignored.
        startActivityForResult(intent, 86);
        }

    }

    /**
     * Same entry point as the keyboard's Done action: both end in lookupTopupInfo.
     */
    private void onTopupButtonClick(View view) {
        lookupTopupInfo();
    }

    /**
     * Runs a lookup when the keyboard's Done action fires; onCreate labels that key with the
     * top-up text. Returning false leaves the event unconsumed, so the default Done handling still
     * runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            lookupTopupInfo();
        }
        return false;
    }

    /**
     * Applies one lookup reply to the screen. Every field is read with getString, so a reply
     * missing any listed key throws before any view changes and ends in the catch block with a
     * generic error. A reply with status ERROR resets the amount UI and shows a message. Any other
     * status rebuilds up to six tiles, each with its own click listener.
     */
    private static void parseTopupInfo(String response) {

        try {
            // The whole reply is one JSON object; a body that is not valid JSON throws here and
            // goes straight to the catch block.
            JSONObject json = new JSONObject(response);
            String responseStatus = json.getString("status");
            String responseText = json.getString("message");
            String responseLogo = json.getString("logo");
            String responseCommission = json.getString("commission");
            String responseOperatorId = json.getString("operatorId");
            String responseOperatorName = json.getString("operatorname");
            String responsePromotion = json.getString("promotion");
            String responsePromotionId = json.getString("promotionid");
            String responsePromotionAmount = json.getString("promotionamount");
            String responsePromotionMinimumAmount = json.getString("promotiontopupminamount");
            String responsePromotionAmountMessage = json.getString("promotionamountmessage");
            String responsePromotionIsPercentage = json.getString("promotionispercentage");
            String responsePromotionIsRecharge = json.getString("promotionisrecharge");
            String responseExchangeRate = json.getString("exchangerate");
            String responseCountryAbbrev = json.getString("countryabbrev");
            String responseMinAmount = json.getString("minamount");
            String responseMaxAmount = json.getString("maxamount");
            String responseTopupNumber = json.getString("topupnumber");
            String responseCountryCode = json.getString("countrycode");
            String responseCurrencyCode = json.getString("currencycode");
            String responseCountryName = json.getString("countryname");
            String responseProvider = json.getString("provider");
            String responseAmounts = json.getString("amounts");
            String responseIntegrationId = json.getString("integrationid");
            String responseProductId = json.getString("productid");
            String responseProductIdPackage = json.getString("productidpackage");
            String responseSkuId = json.getString("skuId");
            String responseFee = json.getString("fee");
            String taxAmount = json.getString("tax");
            String taxName = json.getString("taxmessagecountry");
            String taxType = json.getString("taxtype");

            // Copied into the static fields before branching, so both branches and every lambda
            // created below see this reply's number, country and operator.
            topupNumber = responseTopupNumber;
            countryCode = responseCountryCode;
            countryName = responseCountryName;
            countryAbbrev = responseCountryAbbrev;
            operatorId = responseOperatorId;
            // Clears every tile's promotion before rebuilding, so a tile whose promotion no longer
            // applies doesn't carry the previous lookup's bonus into the review.
            promoAmount1 = promoAmount2 = promoAmount3 = promoAmount4 = promoAmount5 = promoAmount6 = "";

            // Only the exact status text ERROR takes the failure path. Any other value, including
            // an empty one, is treated as success.
            switch (responseStatus) {
                case "ERROR" :
                    // Returns the screen to its state before a lookup. The top-up button
                    // reappears; tiles, tax, review button, flag and country are hidden; every
                    // tile loses its selected background. Unchecking the tax box also clears
                    // taxChecked through the checkbox listener.
                    topupButton.setVisibility(View.VISIBLE);
                    bonusMessage.setText("");
                    bonusMessage.setVisibility(View.GONE);
                    paymentButtons.setVisibility(View.GONE);
                    taxLayout.setVisibility(View.GONE);
                    taxCheckBox.setChecked(false);
                    reviewPayButton.setVisibility(View.GONE);
                    // Resource id 0 clears the flag image before it is hidden.
                    countryFlag.setImageResource(0);
                    countryFlag.setVisibility(View.GONE);
                    countryText.setText("");
                    countryText.setVisibility(View.GONE);
                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                    // Error text is shown in red first; the inner switch may replace it with a
                    // localized suggestion.
                    responseMessage.setText((responseText));
                    responseMessage.setTextColor(Color.RED);
                    responseMessage.setVisibility(View.VISIBLE);
                    // The exact text "no match" is replaced by one of two localized suggestions,
                    // with [PHONE] swapped for the returned number. Which one is used depends on
                    // whether the reply carried a country abbreviation. Any other error text is
                    // shown as sent.
                    switch (responseText) {
                        case "no match" :
                            if(!countryAbbrev.isEmpty()) {
                                String suggestion = appContext.getString(R.string.topup_autodetect_failure1).replace("[PHONE]", responseTopupNumber);
                                responseMessage.setText(suggestion);
                                reviewPayButton.setVisibility(View.GONE);
                            } else {
                                String suggestion = appContext.getString(R.string.topup_autodetect_failure2).replace("[PHONE]", responseTopupNumber);
                                responseMessage.setText((suggestion));
                                reviewPayButton.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            responseMessage.setText((responseText));
                            reviewPayButton.setVisibility(View.GONE);
                            break;
               }
                break;

                default:

                    // Amounts arrive as one comma-separated string: "5,10,20" gives three tiles
                    // labelled "$5 USD", "$10 USD" and "$20 USD". Only amounts one to six get a
                    // tile, because the switch below has cases 1 to 6.
                    String[] arrayAmounts = responseAmounts.split(",");
                    List<String> amounts = Arrays.asList(arrayAmounts);
                    // Fees line up with amounts by position: the fee at index i belongs to amount
                    // i. When the fee field is empty the list holds one empty entry, so amount 1
                    // reads it as no fee. Later amounts hit an out-of-range index, which the catch
                    // below turns into no fee.
                    List<String> fees = Arrays.asList("");
                    if(!responseFee.isEmpty()) {
                        fees = Arrays.asList(responseFee.split(","));
                    }
                    paymentButtons.setVisibility(View.VISIBLE);
                    // A new lookup needs a new amount before review; the button of an earlier
                    // choice would pay for the earlier number.
                    reviewPayButton.setVisibility(View.GONE);
                    // The country row and flag become visible before the flag is resolved, so a
                    // flag lookup failure still leaves the name shown.
                    countryText.setVisibility(View.VISIBLE);
                    countryText.setText(responseCountryName);
                    countryFlag.setVisibility(View.VISIBLE);

                    Log.i("countrycodecountryname" ,countryCode+" "+countryName);

                    // Flag lookup by code and name goes through AppHelper; the result is kept for
                    // the review screen as well as shown here.
                    countryFlagResId = AppHelper.getFlagResourceId(appContext, countryCode,countryName);

                    if (appContext.getResources().getIdentifier("no_flag_available", "drawable", appContext.getPackageName()) == countryFlagResId) {
                        countryFlag.setImageResource(countryFlagResId);
                    } else {
                        countryFlag.setImageResource(countryFlagResId);
                    }

                    // count becomes the 1-based tile number once incremented. promActive becomes 1
                    // when a recharge promotion applies.
                    int count = 0;
                    int promActive = 0;
                    for (String amount : amounts) {
                        String finalAmount = "$" + amount + " USD";

                        // Reset for every amount so a fee from the previous amount can't leak into
                        // this one.
                        serviceFee = "0";
                        serviceFeeMessage = "";
                        String finalFee = "";

                        try {
                            // A fee counts as absent when it is null, "0", "0.00", the text "null"
                            // or empty. A fee of "1.50" sets serviceFee to 1.50 and the tile's fee
                            // line to "$1.50" followed by the localized service-fee label.
                            if (fees.get(count) == null || fees.get(count).equals("0") || fees.get(count).equals("0.00") || fees.get(count).equals("null") || fees.get(count).isEmpty()) {
                                finalFee = "";
                            } else {
                                serviceFee = fees.get(count);
                                serviceFeeMessage = "<br>+ $" + serviceFee + " " + appContext.getString(R.string.topup_servicefee);
                                finalFee = "$" + serviceFee + " " + appContext.getString(R.string.topup_servicefee);
                            }
                        } catch (Exception e) {
                            Log.i("Error creating toupup amounts: ", String.valueOf(e.getMessage()));
                        }


                        // Incremented after the fee lookup because fees is read with a 0-based
                        // index, while the tile switch uses 1 to 6.
                        count++;

                        float foreignAmount;

                        try {
                             // The local value is the USD amount times the exchange rate, for
                             // example 10 × 3.75 = 37.5. If either value doesn't parse, the local
                             // value is 0.
                             foreignAmount = Float.parseFloat(amount)*Float.parseFloat(responseExchangeRate);
                        } catch (Exception e) {
                             foreignAmount = Float.parseFloat(String.valueOf(0));
                        }

                        // Formatted with Locale.US so the decimal separator is a dot on every
                        // device, then followed by the currency code: "37.50 " plus the code.
                        final String finalLocalAmount = String.format(Locale.US, "%.2f", foreignAmount) + ' '+responseCurrencyCode;

                        // Locals captured by the click lambdas. finalServiceFee matters most:
                        // serviceFee is a static field, and a lambda reading it at click time
                        // would get the last amount's fee instead of this one.
                        final String finalOperatorId = responseOperatorId;
                        final String finalOperatorName = responseOperatorName;
                        final String finalTopupNumber = responseTopupNumber;
                        final String finalIntegrationId = responseIntegrationId;
                        final String finalProductId = responseProductId;
                        final String finalServiceFee = serviceFee;
                        final String finalTaxType = taxType;
                        final String finalResponsePromotionId = responsePromotionId;

                        // A promotion is active when its id is neither empty nor "0" and
                        // promotionisrecharge is "1". None of this depends on the amount, so the
                        // result is the same on every pass and, once 1, stays 1.
                        if(!responsePromotionId.isEmpty()) {
                            if (!responsePromotionId.equals("0") && responsePromotionIsRecharge.equals("1")) {
                                promActive = 1;
                            }
                        }

                        // Double quotes in the promotion text become spaces before it is rendered
                        // as compact HTML. The same text is written again on each pass.
                        if(promActive == 1) {
                            bonusMessage.setVisibility(View.VISIBLE);
                            bonusMessage.setText(Html.fromHtml(responsePromotion.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
                        } else
                        {
                            bonusMessage.setVisibility(View.GONE);
                        }

                        // Each case fills one tile's labels and installs that tile's click
                        // listener. That listener in turn installs the review button's listener.
                        switch (count) {
                            case 1:
                                amount1.setText(finalAmount);
                                amount1Fee.setText(finalFee);

                                try {
                                // A bonus shows only when a promotion is active, a minimum is
                                // given and the amount reaches it. A percentage promotion of "10"
                                // on amount "20" gives 10 / 100 × 20 = 2.0, shown as "+ $2.00"
                                // plus the suffix and stored as "2.0". A flat promotion of "3"
                                // shows "+ $3.00" and stores "3" as sent.
                                if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount1Bonus.setVisibility(View.VISIBLE);
                                            double promoEqualsAmount = 0;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount1 = promoEqualsAmountStr;

                                            amount1Bonus.setText(finalPromoTxt);
                                        }else {
                                            promoAmount1 = "";
                                            amount1Bonus.setVisibility(View.VISIBLE);
                                            amount1Bonus.setText("");
                                        }
                                    } else {
                                    amount1Bonus.setVisibility(View.GONE);
                                    amount1Bonus.setText("");
                                    }
                                } catch(Exception e) {
                                Log.i("Topup Button 1 ERROR",String.valueOf(e.getMessage()));
                                }

                                amount1.setText(finalAmount);

                                if(promoAmount1.isEmpty()) {
                                    promoAmount1 = "";
                                }

                                // Marks this tile as selected by giving it the colored background
                                // and every other tile the plain one. It then works out the tax
                                // for this amount and reveals the review button.
                                payButton1.setOnClickListener(view -> {
                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));

                                    double finalTax;
                                    // Tax is the USD amount times the tax rate, e.g. 20 × 0.05 =
                                    // 1.00, written into the [TAX] placeholder of the country tax
                                    // text. Only an empty rate or exactly "0" hides the tax row; a
                                    // value like "0.00" shows a tax of 0.00.
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    // Copied into a final local so the review lambda can capture
                                    // the tax computed for this click.
                                    final double newFinalTax = finalTax;

                                    // The server banner is hidden once an amount is chosen, and
                                    // the bar moves to step 3.
                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    // Argument positions matter. The promotion value goes in the
                                    // promo parameter and reaches the promotionamount extra, while
                                    // the topuppromoamount extra gets the empty string passed
                                    // before the flag id. promoAmount1 and the country fields are
                                    // static and are read when review is clicked, so a later
                                    // lookup changes what an already installed listener sends.
                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup), finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount1, finalTaxType, finalResponsePromotionId));

                                });
                                break;
                            // Tiles 2 to 6 follow tile 1's steps with their own views and
                            // promotion field. Unlike tile 1, they don't clear their promotion
                            // value below the minimum; they rely on the reset before the loop. A
                            // failed parse in their bonus step is dropped without a log entry.
                            case 2:
                                amount2.setText(finalAmount);
                                amount2Fee.setText(finalFee);

                                try {
                                    if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount2Bonus.setVisibility(View.VISIBLE);
                                            double promoEqualsAmount = 0;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount2 = promoEqualsAmountStr;

                                            amount2Bonus.setText(finalPromoTxt);
                                        }else {
                                            amount2Bonus.setVisibility(View.VISIBLE);
                                            amount2Bonus.setText("");
                                        }
                                    } else {
                                        amount2Bonus.setVisibility(View.GONE);
                                        amount2Bonus.setText("");
                                    }
                                } catch(Exception e) { }


                                if(promoAmount2.isEmpty()) {
                                    promoAmount2 = "";
                                }

                                // Same selection, tax and review steps as tile 1, with tile 2
                                // highlighted and promoAmount2 sent to the review screen.
                                payButton2.setOnClickListener(view -> {
                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));

                                    double finalTax;
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    final double newFinalTax = finalTax;

                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup),  finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount2, finalTaxType,finalResponsePromotionId));
                                });

                                break;
                            // Tile 3. Its bonus uses a boxed Double, which String.format and
                            // String.valueOf render the same way as the primitive double used by
                            // the other tiles.
                            case 3:
                                amount3.setText(finalAmount);
                                amount3Fee.setText(finalFee);

                                try {
                                    if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount3Bonus.setVisibility(View.VISIBLE);
                                            Double promoEqualsAmount = 0.00;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount3 = promoEqualsAmountStr;

                                            amount3Bonus.setText(finalPromoTxt);
                                        }else {
                                            amount3Bonus.setVisibility(View.VISIBLE);
                                            amount3Bonus.setText("");
                                        }
                                    } else {
                                        amount3Bonus.setVisibility(View.GONE);
                                        amount3Bonus.setText("");
                                    }
                                } catch(Exception e) { }

                                if(promoAmount3.isEmpty()) {
                                    promoAmount3 = "";
                                }

                                // Tile 3's listener. Only the highlighted background and
                                // promoAmount3 differ from tile 1, plus a log of the computed tax.
                                payButton3.setOnClickListener(view -> {
                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));

                                    double finalTax;
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        Log.i("topuptaxtotal",Double.toString(finalTax));
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    final double newFinalTax = finalTax;

                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup),  finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount3, finalTaxType,finalResponsePromotionId));
                                });

                                break;
                            // Tile 4, built the same way as tile 2.
                            case 4:
                                amount4.setText(finalAmount);
                                amount4Fee.setText(finalFee);

                                try {
                                    if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount4Bonus.setVisibility(View.VISIBLE);
                                            double promoEqualsAmount = 0;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount4 = promoEqualsAmountStr;

                                            amount4Bonus.setText(finalPromoTxt);
                                        }else {
                                            amount4Bonus.setVisibility(View.VISIBLE);
                                            amount4Bonus.setText("");
                                        }
                                    } else {
                                        amount4Bonus.setVisibility(View.GONE);
                                        amount4Bonus.setText("");
                                    }
                                } catch(Exception e) { }

                                if(promoAmount4.isEmpty()) {
                                    promoAmount4 = "";
                                }

                                // Logs tile 4's promotion value when clicked, then follows tile
                                // 1's selection, tax and review steps.
                                payButton4.setOnClickListener(view -> {
                                    Log.i("finalTopuppromoamountselected", promoAmount4);

                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));

                                    double finalTax;
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    final double newFinalTax = finalTax;

                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup), finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount4, finalTaxType,finalResponsePromotionId));
                                });

                                break;
                            // Tile 5, built the same way as tile 2.
                            case 5:
                                amount5.setText(finalAmount);
                                amount5Fee.setText(finalFee);

                                try {
                                    if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount5Bonus.setVisibility(View.VISIBLE);
                                            double promoEqualsAmount = 0;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount5 = promoEqualsAmountStr;

                                            amount5Bonus.setText(finalPromoTxt);
                                        }else {
                                            amount5Bonus.setVisibility(View.VISIBLE);
                                            amount5Bonus.setText("");
                                        }
                                    } else {
                                        amount5Bonus.setVisibility(View.GONE);
                                        amount5Bonus.setText("");
                                    }
                                } catch(Exception e) { }

                                if(promoAmount5.isEmpty()) {
                                    promoAmount5 = "";
                                }

                                // Logs tile 5's promotion value when clicked, then follows tile
                                // 1's steps with tile 5 highlighted.
                                payButton5.setOnClickListener(view -> {
                                    Log.i("finalTopuppromoamountselected", promoAmount5);

                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));

                                    double finalTax;
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    final double newFinalTax = finalTax;

                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup), finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount5, finalTaxType,finalResponsePromotionId));
                                });

                                break;
                            // Tile 6, the last one a reply can fill.
                            case 6:
                                amount6.setText(finalAmount);
                                amount6Fee.setText(finalFee);

                                try {
                                    if (promActive == 1 && !responsePromotionMinimumAmount.isEmpty()) {
                                        if(Double.parseDouble(responsePromotionMinimumAmount) <= Double.parseDouble(amount)) {
                                            amount6Bonus.setVisibility(View.VISIBLE);
                                            double promoEqualsAmount = 0;
                                            String promoEqualsAmountStr = "";
                                            String finalPromoTxt;
                                            if (responsePromotionIsPercentage.equals("1")) {
                                                promoEqualsAmount = Double.parseDouble(responsePromotionAmount) / 100 * Double.parseDouble(amount);
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", promoEqualsAmount) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(promoEqualsAmount);
                                            } else {
                                                finalPromoTxt = "+ $" + String.format(Locale.US, "%.2f", Double.parseDouble(responsePromotionAmount)) + " " + appContext.getString(R.string.topup_promo_suffix);
                                                promoEqualsAmountStr = String.valueOf(responsePromotionAmount);
                                            }

                                            promoAmount6 = promoEqualsAmountStr;

                                            amount6Bonus.setText(finalPromoTxt);
                                        }else {
                                            amount6Bonus.setVisibility(View.VISIBLE);
                                            amount6Bonus.setText("");
                                        }
                                    } else {
                                        amount6Bonus.setVisibility(View.GONE);
                                        amount6Bonus.setText("");
                                    }
                                } catch(Exception e) { }

                                if(promoAmount6.isEmpty()) {
                                    promoAmount6 = "";
                                }

                                // Logs tile 6's promotion value when clicked, then follows tile
                                // 1's steps with tile 6 highlighted.
                                payButton6.setOnClickListener(view -> {
                                    Log.i("finalTopuppromoamountselected", promoAmount6);

                                    payButton1.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton2.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton3.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton4.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton5.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke));
                                    payButton6.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_rounded_stroke_color));

                                    double finalTax;
                                    if (!taxAmount.isEmpty() && !taxAmount.equals("0")) {
                                        finalTax = Double.parseDouble(amount) * Double.parseDouble(taxAmount);
                                        taxLayout.setVisibility(View.VISIBLE);
                                        String updatedTaxName = taxName.replace("[TAX]", String.format(Locale.US, "%.2f",finalTax));
                                        taxText.setText(updatedTaxName);
                                    } else {
                                        finalTax = Double.parseDouble(String.valueOf(0));
                                        taxLayout.setVisibility(View.GONE);
                                        taxText.setText("");
                                    }

                                    final double newFinalTax = finalTax;

                                    reviewPayButton.setVisibility(View.VISIBLE);
                                    messageText.setVisibility(View.GONE);
                                    highlightStep(3);

                                    reviewPayButton.setOnClickListener(v -> openReviewPay(appContext,finalTopupNumber,amount,finalOperatorId, finalOperatorName, countryAbbrev, finalLocalAmount, appContext.getString(R.string.amount_topup), finalIntegrationId, "", "", finalProductId, "", finalServiceFee, "", countryFlagResId, countryCode, countryName , newFinalTax, promoAmount6, finalTaxType,finalResponsePromotionId));
                                });

                                break;
                            // A seventh or later amount matches no case and gets no tile.
                            default:
                                break;
                        }
                    }

                    // After the loop the prompt asks for an amount. The field shows the number as
                    // the service returned it, which may be formatted differently from what was
                    // typed.
                    responseMessage.setText(appContext.getString(R.string.topup_select_amount));
                    phoneInput.setVisibility(View.VISIBLE);
                    phoneInput.setText(responseTopupNumber);

                    break;

            }

        } catch (Exception e) {
            // Any missing key or failed parse outside the guarded spots ends here. It is recorded
            // to Crashlytics, logged with the raw reply, and a generic error is shown. Views
            // already changed before the failure keep their new state.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.i("jsonerror message",String.valueOf(e.getMessage()));
            Log.e("jsonerror line number", Log.getStackTraceString(e));
            Log.i("jsonerror",response.toString() + " Error: " + String.valueOf(e.getMessage()));
            responseMessage.setText(appContext.getString(R.string.topup_message_error));
        }
    }

    /**
     * Called only from the review button listeners, so taxChecked is read at that moment. With the
     * box unchecked, the tax total becomes 0.00 and the tax type empty, whatever was computed;
     * with it checked, both pass through. The other arguments are copied into extras of the
     * TopupReviewPay intent under the keys shown.
     */
    private static void openReviewPay(Context context, String toNumber, String amount, String operatorId, String operatorName, String countryAbbrev, String localAmount, String topupDescription, String integrationId, String bonusCode, String bundleDays, String productId, String skuId, String processFee, String promoAmount, Integer countryFlagResId, String countryCode, String countryName, Double taxTotal, String promo, String taxType, String promotionId) {
        Double finalTax;
        String finalTaxType;

        // For example, a computed tax of 1.00 is sent as 0.0 with an empty tax type unless the box
        // is ticked.
        if (!taxChecked) { finalTax = 0.00; finalTaxType = ""; } else {finalTax = taxTotal; finalTaxType = taxType; }
        Log.i("promotionamount",promo);
        Intent reviewPay = new Intent(context, TopupReviewPay.class);
        reviewPay.putExtra("tonumber", toNumber);
        reviewPay.putExtra("topupamount", amount);
        reviewPay.putExtra("operatorid", operatorId);
        reviewPay.putExtra("operatorname", operatorName);
        reviewPay.putExtra("countryabbrev", countryAbbrev);
        reviewPay.putExtra("foreignamount", localAmount);
        reviewPay.putExtra("topupdescription", topupDescription);
        reviewPay.putExtra("integrationid", integrationId);
        reviewPay.putExtra("bonuscode", bonusCode);
        reviewPay.putExtra("skuid", skuId);
        reviewPay.putExtra("bundledays", bundleDays);
        reviewPay.putExtra("productid", productId);
        reviewPay.putExtra("processfee", processFee);
        reviewPay.putExtra("topuppromoamount", promoAmount);
        reviewPay.putExtra("imageResource", countryFlagResId);
        reviewPay.putExtra("countrycode", countryCode);
        reviewPay.putExtra("countryname", countryName);
        reviewPay.putExtra("topuptaxtotal", finalTax);
        reviewPay.putExtra("promotionamount", promo);
        reviewPay.putExtra("taxtype", finalTaxType);
        reviewPay.putExtra("promotionid", promotionId);
        // Started through the passed context, which is appContext for every caller here. This
        // Activity stays open underneath.
        context.startActivity(reviewPay);
    }

    /**
     * Starts a lookup for the digits in the number field. It hides the top-up button, moves the
     * bar to step 2, hides the keyboard, shows the progress bar and runs TopupInfoTask, whose
     * result goes to parseTopupInfo.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void lookupTopupInfo() {

        topupButton.setVisibility(View.GONE);
        highlightStep(2);



       // Wrapped because getCurrentFocus() returns null when no view has focus, as can happen when
       // onCreate starts a lookup. A failure to hide the keyboard is ignored.
       try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) {

            }

        // Touching the number field again brings the top-up button back, so the user can edit and
        // look up again. Returning false lets the touch reach the field. The listener is replaced
        // on each lookup.
        phoneInput.setOnTouchListener((view, event) -> {
            topupButton.setVisibility(View.VISIBLE);
            return false;
        });



      //Shows loading wheel
        BackgroundTask<String[], Integer, String> topupTask = new Topup.TopupInfoTask();

        progressBar.setVisibility(View.VISIBLE);
        // Request array: action name, userToken, deviceToken, then the number with every non-digit
        // removed, so "(12) 345-678" is sent as "12345678". TopupInfoTask passes only the first
        // four elements to ServiceClient.topup.
        topupTask.execute(new String[]{"gettopupinfobyphone",userToken,deviceToken,phoneInput.getText().toString().replaceAll("\\D+", ""),""});
    }

    /**
     * Paints the step bar. Steps 1 to 4 turn that segment red and the others grey, 5 turns all
     * four grey, and any other value leaves them unchanged. This class uses 1 on create, 2 when a
     * lookup starts and 3 when a tile is chosen.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private static void highlightStep(int step) {
        switch(step) {
            case 1:
                bar1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.red));
                bar2.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar3.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar4.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                break;
            case 2:
                bar1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar2.setBackgroundColor(ContextCompat.getColor(appContext, R.color.red));
                bar3.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar4.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                break;
            case 3:
                bar1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar2.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar3.setBackgroundColor(ContextCompat.getColor(appContext, R.color.red));
                bar4.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                break;
            case 4:
                bar1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar2.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar3.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar4.setBackgroundColor(ContextCompat.getColor(appContext, R.color.red));
                break;
            case 5:
                bar1.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar2.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar3.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                bar4.setBackgroundColor(ContextCompat.getColor(appContext, R.color.grey88));
                break;
            default:
        }
    }

    /**
     * Acts only on request code 86 with RESULT_OK, so a cancelled picker changes nothing. It loads
     * the contact and lists its phone entries. The tapped index is used in the numbers array, so
     * both lists from ContactInfo must share order and length.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent reply) {
        super.onActivityResult(requestCode, resultCode, reply);
        if (requestCode == 86 && resultCode == RESULT_OK) {
            Uri uri = reply.getData();
            // Stored in the static field so getContactInfo can serve the lines below and the
            // dialog's click handler.
            contactInfo = ContactInfo.loadContact(getResources(), getContentResolver(), uri);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] numbers = getContactInfo().getPhoneNumbers().toArray(new String[0]);
            String[] entries = getContactInfo().getPhoneEntries().toArray(new String[0]);
            // The title switches when the contact has no phone numbers, leaving the dialog with an
            // empty list.
            builder.setTitle((numbers.length == 0) ? "No Phone Numbers" : "Choose number");

            builder.setItems(entries, new DialogInterface.OnClickListener() {
                @SuppressLint("IntentReset")
                @Override
                public void onClick(DialogInterface dialog, int number) {

                    // The raw number stays in topupNumber while the field gets digits only. No
                    // lookup runs until the top-up button or Done is used.
                    topupNumber = numbers[number];
                    String topupphonenumber = topupNumber.replaceAll("\\D+", "");
                    phoneInput.setText(topupphonenumber);
                    topupButton.setVisibility(View.VISIBLE);

                    Log.i("topupphonenumber", topupNumber);

                    // Cleared once a number is chosen, so getContactInfo returns null again.
                    contactInfo=null;

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // With no numbers, the dialog closes itself after 1000 ms.
            if (numbers.length == 0) {

                final Handler handler  = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                };

                // A manual dismiss removes the pending close, so the delayed runnable doesn't run
                // after the dialog is gone.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handler.removeCallbacks(runnable);
                    }
                });

                handler.postDelayed(runnable, 1000);
            }
        }
    }

    /**
     * Order matters. appContext and activity are set first because static helpers use them. Every
     * view is bound before highlightStep(1) and the possible automatic lookup, since both touch
     * the static view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup);
        appContext=this;
        activity = this;

        // Both tokens are loaded before any request is built; they form elements two and three of
        // every request array.
        userToken = AppHelper.loadMyPhoneDigits(this);
        deviceToken = AppHelper.getUserId(this);
        analytics = FirebaseAnalytics.getInstance(appContext);

        // The recharge-balance row is hidden on this screen.
        LinearLayout rechargeBalance = findViewById(R.id.recharge_balance);

        rechargeBalance.setVisibility(View.GONE);

        NavigationView navigationView = findViewById(R.id.navigation_view);

        navigationView.setItemIconTintList(null);

        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);

        RelativeLayout navigationFooter = findViewById(R.id.navigation_footer);

        TextView sidenavExit = findViewById(R.id.sidenavExit);

        // Drawer, menu and footer wiring is delegated to AppHelper.
        AppHelper.setupNavigation(this, drawerLayout, navigationView, navigationFooter, sidenavExit, activity);

        ImageButton menuBut = findViewById(R.id.menu_button);

        // Clears the checked state of every menu item, then opens the drawer from the end edge.
        menuBut.setOnClickListener(view -> {
            int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                // Deselect each menu entry via the exposed MenuItem
                navigationView.getMenu().getItem(i).setChecked(false);
            }
            drawerLayout.openDrawer(GravityCompat.END);
        });

        // The title image doubles as a home button that leaves this screen for MainScreen.
        ImageButton homeBut = findViewById(R.id.main_dci_title);
        homeBut.setOnClickListener(this::openMainScreen);

        //Progress bar while webservice calls
        progressBar = findViewById(R.id.progressBar);

        messageText = findViewById(R.id.txt_topup_message);

        // Hidden until TopupMessageTask reports a SUCCESS entry.
        messageText.setVisibility(View.GONE);

        responseMessage = findViewById(R.id.txt_response_message);

        // Initial prompt. parseTopupInfo replaces it after each reply.
        responseMessage.setText(appContext.getString(R.string.topup_enterphone));

        bonusMessage = findViewById(R.id.txt_bonus_message);

        bonusMessage.setVisibility(View.GONE);

        // Bound before the intent extra is read, because an automatic lookup reads its text.
        phoneInput = findViewById(R.id.txtTopUpNumber);

        countryText = findViewById(R.id.tv_topup_country);

        countryText.setVisibility(View.GONE);

        countryFlag = findViewById(R.id.topup_countryflag);

        countryFlag.setVisibility(View.GONE);

        // Review stays hidden until a tile is clicked.
        reviewPayButton = findViewById(R.id.Button_Topup_ReviewPay);

        reviewPayButton.setVisibility(View.GONE);

        buttonLayout = findViewById(R.id.ll_button);

        buttonLayout.setVisibility(View.VISIBLE);

        taxLayout = findViewById(R.id.ll_topuptax);

        taxLayout.setVisibility(View.GONE);

        taxText = findViewById(R.id.topup_tax_TV);

        taxCheckBox = findViewById(R.id.topup_tax_checkbox);

        // Seeding from the static flag means a new instance shows the last tax choice made in this
        // process. The listener keeps the flag in step afterwards.
        taxCheckBox.setChecked(taxChecked);

        taxCheckBox.setTextColor(Color.BLACK);

        taxCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> taxChecked = isChecked);

        paymentButtons = findViewById(R.id.ll_paymentbuttons);

        // Tiles stay hidden until a lookup succeeds.
        paymentButtons.setVisibility(View.GONE);

        infoArea = findViewById(R.id.ll_infoarea);

        infoArea.setVisibility(View.VISIBLE);

        // All six tiles are bound up front; parseTopupInfo fills only as many as the reply has
        // amounts.
        payButton1 = findViewById(R.id.topup_paybutton1);
        payButton2 = findViewById(R.id.topup_paybutton2);
        payButton3 = findViewById(R.id.topup_paybutton3);
        payButton4 = findViewById(R.id.topup_paybutton4);
        payButton5 = findViewById(R.id.topup_paybutton5);
        payButton6 = findViewById(R.id.topup_paybutton6);

        amount1 = findViewById(R.id.tv_amount1);
        amount2 = findViewById(R.id.tv_amount2);
        amount3 = findViewById(R.id.tv_amount3);
        amount4 = findViewById(R.id.tv_amount4);
        amount5 = findViewById(R.id.tv_amount5);
        amount6 = findViewById(R.id.tv_amount6);

        // The Fx labels are hidden for all six tiles. The local-currency amount is not shown on
        // the tiles; it goes to the review screen as the foreignamount extra.
        amount1Fx = findViewById(R.id.tv_amount1fx);
        amount1Fx.setVisibility(View.GONE);
        amount2Fx = findViewById(R.id.tv_amount2fx);
        amount2Fx.setVisibility(View.GONE);
        amount3Fx = findViewById(R.id.tv_amount3fx);
        amount3Fx.setVisibility(View.GONE);
        amount4Fx = findViewById(R.id.tv_amount4fx);
        amount4Fx.setVisibility(View.GONE);
        amount5Fx = findViewById(R.id.tv_amount5fx);
        amount5Fx.setVisibility(View.GONE);
        amount6Fx = findViewById(R.id.tv_amount6fx);
        amount6Fx.setVisibility(View.GONE);

        amount1Bonus = findViewById(R.id.tv_amount1bonus);
        amount2Bonus = findViewById(R.id.tv_amount2bonus);
        amount3Bonus = findViewById(R.id.tv_amount3bonus);
        amount4Bonus = findViewById(R.id.tv_amount4bonus);
        amount5Bonus = findViewById(R.id.tv_amount5bonus);
        amount6Bonus = findViewById(R.id.tv_amount6bonus);

        amount1Fee = findViewById(R.id.tv_amount1fee);
        amount2Fee = findViewById(R.id.tv_amount2fee);
        amount3Fee = findViewById(R.id.tv_amount3fee);
        amount4Fee = findViewById(R.id.tv_amount4fee);
        amount5Fee = findViewById(R.id.tv_amount5fee);
        amount6Fee = findViewById(R.id.tv_amount6fee);

        // The four bar segments must be bound before the highlightStep call below.
        bar1 = findViewById(R.id.bar_part1);
        bar2 = findViewById(R.id.bar_part2);
        bar3 = findViewById(R.id.bar_part3);
        bar4 = findViewById(R.id.bar_part4);

        // Must follow the four bar lookups, since highlightStep paints those views.
        highlightStep(1);


        // Bound before the possible automatic lookup, which hides it.
        topupButton = findViewById(R.id.topup_button);

        Button contactsButton = findViewById(R.id.contactsbutton);

        // Opens the picker, or the settings dialog when contacts permission is missing.
        contactsButton.setOnClickListener(this::pickContact);

        // Requests the banner text. Its array has the same shape as a lookup's, with action
        // topupmessage and an empty number.
        TopupMessageTask topupMessage = new TopupMessageTask();
        topupMessage.execute(new String[]{"topupmessage",userToken,deviceToken,"",""});


        // A caller can pass topuptonumber to fill the field and start the lookup at once, without
        // waiting for the user.
        Bundle bundle1 = getIntent().getExtras();
        if(bundle1 != null){
            if(bundle1.getString("topuptonumber") != null) {
                toNumber = bundle1.getString("topuptonumber");
                Log.i("topuptonumber", toNumber);
                phoneInput.setText(toNumber);
                lookupTopupInfo();
            }

        }

        // Attached after the possible automatic lookup; that lookup hides the button in any case.
        topupButton.setOnClickListener(this::onTopupButtonClick);

        // Labels the keyboard's Done key with the top-up text, so pressing it runs the same lookup
        // as the button.
        phoneInput.setImeActionLabel(getString(R.string.button_topup), EditorInfo.IME_ACTION_DONE);
        phoneInput.setOnEditorActionListener(this::onEditorAction);

    }

    /**
     * Runs the number lookup. It is static, so it holds no reference to an Activity instance and
     * reaches the screen only through the static fields. The result string goes straight to
     * parseTopupInfo.
     */
    private static class TopupInfoTask extends BackgroundTask<String[], Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] strings) {
            // Sends the action, both tokens and the number; the four remaining ServiceClient
            // parameters are empty for this call.
            return ServiceClient.topup(appContext, strings[0], strings[1], strings[2],strings[3],"","","","");
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress bar is hidden before parsing, so it clears whichever branch the reply
            // takes.
            progressBar.setVisibility(View.GONE);
            parseTopupInfo(result);
            Log.i("json",result.toString());

        }
    }

    /**
     * Fetches the banner message. The reply must carry a topupmessage array. Each element with
     * status SUCCESS writes its message and shows the banner, and any other status hides it, so
     * with several elements the last one decides visibility. An empty array leaves the banner
     * hidden as set in onCreate; a missing key or malformed reply is only logged.
     */
    private static class TopupMessageTask extends BackgroundTask<String[], Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String[] strings) {
            // Same ServiceClient call as the lookup task; only the action name and the empty
            // number differ.
            return ServiceClient.topup(appContext, strings[0], strings[1], strings[2],strings[3],"","","","");
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject json = new JSONObject(result);

                // getJSONArray throws when the key is missing or not an array, which lands in the
                // catch block below.
                if(json.getJSONArray("topupmessage").length() > 0) {
                    Log.i("topupmessagejson",result.toString());
                    String status;
                    String message;
                    JSONArray dataArray = json.getJSONArray("topupmessage");
                    for (int i = 0; i < dataArray.length(); i++) {

                        // Each element is copied into a fresh JSONObject through its text before
                        // status and message are read.
                        JSONObject dataObject = new JSONObject(dataArray.getJSONObject(i).toString());

                        status = dataObject.getString("status");
                        message = dataObject.getString("message");
                        // Only the exact text SUCCESS shows the banner; a later element in the
                        // same array can hide it again.
                        if (status.equals("SUCCESS")) {
                            messageText.setText(message);
                            messageText.setVisibility(View.VISIBLE);
                        } else {
                            messageText.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // A failed parse leaves the banner as it was, hidden unless an earlier element had
                // already shown it.
                Log.i("jsonerror",String.valueOf(e.getMessage()));
                Log.i("jsonerror",result.toString() + " Error: " + String.valueOf(e.getMessage()));
            }

        }
    }
}
