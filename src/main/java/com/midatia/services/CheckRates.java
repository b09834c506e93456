/*
 * Lets the user look up call rates either for a country chosen in a spinner or for a typed phone
 * number, and dial that number. The two mode buttons swap which input layout is visible. The rate
 * buttons route through onClick, which sets searchType and starts RateLookupTask with the number,
 * the country code and the search type. The task's onPostExecute splits the comma-separated reply,
 * shows it in AppHelper's rate dialog, then logs an analytics event and makes a postRequest call.
 * The views and the selection that the task reads are static fields, because RateLookupTask is a
 * static nested class with no link to an activity instance; each onCreate overwrites them with the
 * newest screen's values.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;

public class CheckRates extends Activity implements OnClickListener {

    /**
     * Static so that RateLookupTask can use it; like the other static fields here, it is
     * reassigned by every onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    @SuppressLint("StaticFieldLeak")
    private static Spinner countrySpinner;

    @SuppressLint("StaticFieldLeak")
    private static ImageView flagImage;

    @SuppressLint("StaticFieldLeak")
    private static EditText phoneInput;

    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar;
    /**
     * Static for the same reason: RateLookupTask logs its check_rates events through it.
     */
    private static FirebaseAnalytics analytics;
    TextView countryLabel;
    LinearLayout byCountryLayout;
    LinearLayout byPhoneLayout;
    /**
     * Set in onClick just before each lookup, to "number" or "country"; onPostExecute reads it to
     * know which reply layout to expect.
     */
    static String searchType;
    /**
     * countryName and countryCode follow the spinner's current entry, and they are the country
     * sent and shown for a country lookup.
     */
    static String countryName;
    static String countryCode;
    /**
     * Only the digits of phoneInput, taken when a number lookup is requested.
     */
    String phoneDigits;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_rates);
        analytics = FirebaseAnalytics.getInstance(this);
        context = this;
        // Writes the static activity field; RateLookupTask later passes it to the rate dialog.
        this.activity = this;

        final LinearLayout recharge_balance = (LinearLayout) findViewById(R.id.recharge_balance);
        recharge_balance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openPaymentType(myView);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        final RelativeLayout sideNavFooter = (RelativeLayout) findViewById(R.id.navigation_footer);
        final TextView exitButton = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(this, drawerLayout, navigationView, sideNavFooter, exitButton, activity);

        final ImageButton menu_button = (ImageButton) findViewById(R.id.menu_button);
        menu_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                // Unchecks every drawer item so that none appears selected when the drawer opens.
                for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        new AppHelper.BalanceLoadTask(this).start();

        final ImageButton main_logo_button = (ImageButton) findViewById(R.id.main_dci_title);
        main_logo_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openMainScreen(myView);
            }
        });

        final LinearLayout recharge_ll = (LinearLayout) findViewById(R.id.recharge_ll);
        recharge_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openRecharge(myView);
            }
        });

        final LinearLayout topup_ll = (LinearLayout) findViewById(R.id.topup_ll);
        topup_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openTopup(myView);
            }
        });

        final LinearLayout call_ll = (LinearLayout) findViewById(R.id.call_ll);
        call_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openCheckRates(myView);
            }
        });

        final Button smsButton = (Button) findViewById(R.id.smsicon);
        if (AppHelper.getSmsActive(this).equals("yes")) {
            smsButton.setVisibility(View.VISIBLE);
            AppHelper.updateSmsBadge(this);
        } else {
            smsButton.setVisibility(View.GONE);
        }
        final LinearLayout message_ll = (LinearLayout) findViewById(R.id.message_ll);
        message_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                openNewMessage(myView);
            }
        });

        // Hidden until a lookup starts in onClick; onPostExecute hides it again.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // countryValues and countryDisplay are read at the same spinner position, so the two
        // arrays must list countries in the same order.
        String[] countryValues = this.getResources().getStringArray(R.array.country_value);
        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);

        final String[] countryDisplay = context.getResources().getStringArray(R.array.country_display);
        CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(this, countryValues, countryDisplay);
        countrySpinner.setAdapter(adapter);

        flagImage = (ImageView) findViewById(R.id.imgCountryFlag);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the prompt entry: it shows the select-country text, hides the
                    // flag and returns before any flag is loaded, although countryCode still takes
                    // countryValues[0].
                    if (position == 0) {
                        countryName = context.getString(R.string.select_country);
                        flagImage.setVisibility(View.INVISIBLE);
                    } else {
                        countryName = countryDisplay[position];
                    }

                    countryCode = countryValues[position];
                    // The label shows the current choice; tapping it opens the spinner through the
                    // listener set further down.
                    countryLabel.setText(countryName);
                    if (position == 0) {
                        return;
                    }
                } catch (Exception e) {
                    // Any exception while reading the entry shows this alert and skips the flag
                    // update.
                    AppHelper.showTwoButtonDialog(
                            context,
                            context.getString(R.string.titlealert),
                            context.getString(R.string.check_rates_no_country_info),
                            context.getString(R.string.buttonOK)
                    );
                    return;
                }
                try {
                    // The flag resource is looked up from the code and the name, decoded and
                    // scaled to 100 by 50 pixels without filtering; any exception is ignored and
                    // the flag's image is not replaced.
                    int flagResId = AppHelper.getFlagResourceId(context, countryCode, countryName);
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), flagResId);
                    flagImage.setVisibility(View.VISIBLE);
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 50, false);
                    flagImage.setImageBitmap(resizedBitmap);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        byCountryLayout = (LinearLayout) findViewById(R.id.by_country_linearlayout);
        byPhoneLayout = (LinearLayout) findViewById(R.id.by_phone_linearlayout);

        Button checkRatesActionButton = (Button) findViewById(R.id.checkrate_button);
        // Both rate buttons use the activity's own onClick, which tells them apart by id.
        checkRatesActionButton.setOnClickListener(this);

        Button checkRatesPhoneButton = (Button) findViewById(R.id.checkrate_p_button);
        checkRatesPhoneButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.check_rates_edittext);
        countryLabel = (TextView) findViewById(R.id.check_rates_textview);
        countryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick opens the spinner's picker, so the text label can act as the
                // visible country selector.
                countrySpinner.performClick();
            }
        });

        final Button byCountryButton = (Button) findViewById(R.id.by_country_imagebutton);
        final Button byPhoneButton = (Button) findViewById(R.id.by_phone_imagebutton);

        byCountryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                selectCountryMode(byPhoneButton, byCountryButton, myView);
            }
        });
        byPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                selectPhoneMode(byPhoneButton, byCountryButton, myView);
            }
        });

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        // A tap on the root layout hides the soft keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                hideKeyboardOnTap(myView);
            }
        });

        Button callPhoneButton = (Button) findViewById(R.id.call_p_button);
        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                dialNumber(myView);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CheckRates.this.finish();
    }

    /**
     * A static class, so it reaches the activity's state only through the static fields above.
     */
    public static class RateLookupTask extends BackgroundTask<String[], Void, String> {

        @Override
        protected String doInBackground(String[] payload) {
            // payload holds the number, the country code and the search type at indices 0 to 2; an
            // empty string is sent as the fourth argument, so payload[3] is never read.
            return ServiceClient.checkRate(payload[0], payload[1], payload[2], "");
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply, "0", or a reply containing "error" or "not found" in any case counts
            // as no rate, and the reply itself becomes the dialog's message.
            if (result.isEmpty() || result.equalsIgnoreCase("0") || result.toLowerCase().contains("error")
                    || result.toLowerCase().contains("not found")) {
                AppHelper.showTwoButtonDialog(
                        context,
                        context.getString(R.string.titlealert),
                        result,
                        context.getString(R.string.check_rates_no_rate)
                );
            } else {
                // Any other reply is split on commas; fields beyond those read below are ignored.
                List<String> rateList = Arrays.asList(result.split(","));
                if (searchType.equals("number")) {
                    // For "$0.10,Chile,56" the rate becomes "$0.10/min", the name Chile and the
                    // code 56. A first field without "$" is shown as it is, and fields that are
                    // missing stay empty.
                    String minuteRate = rateList.size() >= 1 ? (rateList.get(0).contains("$") ? rateList.get(0) + "/min" : rateList.get(0)) : "";
                    // These locals shadow the static countryName and countryCode, so a number
                    // lookup leaves the spinner's selection state untouched.
                    String countryName = rateList.size() >= 2 ? rateList.get(1) : "";
                    String countryCode = "";
                    int flagID = 0;
                    String showFlag = "yes";
                    // Without a third field, flagID stays 0 and showFlag stays "yes"; when the
                    // lookup returns the id of the inoimage drawable, showFlag becomes "no".
                    if (rateList.size() >= 3) {
                        countryCode = rateList.get(2);
                        flagID = AppHelper.getFlagResourceId(context, countryCode, countryName);
                        if (context.getResources().getIdentifier("inoimage", "drawable", context.getPackageName()) == flagID) {
                            showFlag = "no";
                        }

                    }

                    AppHelper.showCheckRatesDialog(
                            context,
                            countryName,
                            countryCode,
                            minuteRate,
                            flagID,
                            showFlag,
                            phoneInput.getText().toString().trim(),
                            "phone",
                            activity);
                    // Cleared only after showCheckRatesDialog has read the trimmed number on the
                    // call above.
                    phoneInput.setText("");
                    try {
                        // Analytics failures are swallowed, so the postRequest below still runs.
                        Bundle bundle = new Bundle();
                        bundle.putString("country", countryName);
                        bundle.putString("search_type", "phonenumber");
                        analytics.logEvent("check_rates", bundle);
                    } catch (Exception e) { }
                    try{
                            AppHelper.postRequest(AppHelper.getUserId(context), "9", countryName);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                } else if (searchType.equals("country")) {
                    // For "0.02 to 0.05,0.10" the text becomes "0.02 to 0.05*", a newline, then
                    // "0.10"; only fields containing " to " get the asterisk, and at most two
                    // fields are used.
                    String rateText = "";
                    if (rateList.size() >= 1) {
                        rateText += rateList.get(0);
                        if (rateList.get(0).contains(" to ")) {
                            rateText += "*";
                        }
                    }
                    if (rateList.size() >= 2) {
                        rateText += "\n" + rateList.get(1);
                        if (rateList.get(1).contains(" to ")) {
                            rateText += "*";
                        }
                    }

                    // Country mode uses the static countryName and countryCode from the spinner,
                    // read here before the spinner is reset.
                    int flagResId = AppHelper.getFlagResourceId(context, countryCode, countryName);
                    // Returns the spinner to its prompt entry; when the selection changes,
                    // onItemSelected for position 0 resets countryName, countryCode and the flag.
                    countrySpinner.setSelection(0);
                    AppHelper.showCheckRatesDialog(
                            context,
                            countryName,
                            countryCode,
                            rateText,
                            flagResId,
                            "yes",
                            countryCode,
                            "country",
                            activity);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("country", countryName);
                        bundle.putString("search_type", "country");
                        analytics.logEvent("check_rates", bundle);
                    } catch (Exception e) { }
                    try{
                            AppHelper.postRequest(AppHelper.getUserId(context), "10", countryName);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
            // Runs at the end of each branch, including the no-rate dialog, so the bar shown in
            // onClick is hidden once the reply has been handled.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The active mode's button gets the solid background and the other button the gradient; the
     * unused input layout is set to GONE so it takes no space.
     */
    private void selectCountryMode(Button byPhoneButton, Button byCountryButton, View view) {
        byPhoneButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_leftrounded_gradient));
        byCountryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rightrounded_solid));
        byCountryLayout.setVisibility(View.VISIBLE);
        byPhoneLayout.setVisibility(View.GONE);

        hideKeyboard();
    }

    private void selectPhoneMode(Button byPhoneButton, Button byCountryButton, View view) {
        byPhoneButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_leftrounded_solid));
        byCountryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rightrounded_gradient));

        byCountryLayout.setVisibility(View.GONE);
        byPhoneLayout.setVisibility(View.VISIBLE);

        hideKeyboard();
    }

    /**
     * Uses the phone field's window token, so it works whichever view was tapped.
     */
    private void hideKeyboard() {
        EditText et = (EditText) findViewById(R.id.check_rates_edittext);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Unlike openRecharge, this leaves CheckRates open, so Back returns here.
     */
    private void openPaymentType(View view) {
        Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
    }

    private void hideKeyboardOnTap(View view) {
        hideKeyboard();
    }

    private void dialNumber(View view) {
        // getCurrentFocus can return null when no view has focus, so hiding the keyboard is
        // wrapped and any failure is ignored.
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch(Exception e){}
        // Counts the raw text, not only its digits: "+1" passes, while a single character does
        // nothing.
        if (phoneInput.getText().toString().length() < 2) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("event", "dial number");
            analytics.logEvent("Call", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw text, not phoneDigits, goes to MainScreen.placeCallChecked, together with this
        // activity.
        MainScreen.placeCallChecked(this, phoneInput.getText().toString(), this);
    }

    private void openMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);
        context.startActivity(intent);
        finish();
    }

    private void openRecharge(View view) {
        Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
        finish();
    }

    private void openTopup(View view) {
        Intent intent = new Intent(context, Topup.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts a fresh CheckRates and finishes this one, which resets the form; the new onCreate
     * also replaces every static field.
     */
    private void openCheckRates(View view) {
        Intent intent = new Intent(context, CheckRates.class);
        startActivity(intent);
        finish();
    }

    /**
     * Does not finish, so this screen stays under the message screen.
     */
    private void openNewMessage(View view) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(CheckRates.this.getBaseContext(), MessagingNewMessage.class);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the two rate buttons register this listener, so any id other than checkrate_button
        // means the phone-number button.
        if (v.getId() == R.id.checkrate_button) {
            if (countryCode.isEmpty()) {
                AppHelper.showTwoButtonDialog(
                        context,
                        context.getString(R.string.titlealert),
                        context.getString(R.string.alert_select_country),
                        context.getString(R.string.buttonOK)
                );
            } else {
                // The number slot is empty for a country lookup; searchType is set before the task
                // starts because onPostExecute reads it to choose the reply layout.
                final String code = "";
                searchType = "country";
                RateLookupTask task = new RateLookupTask();
                progressBar.setVisibility(View.VISIBLE);
                // request parameters: number, country code, search type, unused slot
                task.execute(new String[]{code, countryCode, searchType, null});
            }
        } else {
            // Keeps only the digits, so "+44 20-7" becomes "44207"; input with no digits shows the
            // enter-number alert instead of starting a lookup.
            phoneDigits = phoneInput.getText().toString().replaceAll("\\D+", "");
            hideKeyboard();
            if (phoneDigits.isEmpty()) {
                AppHelper.showTwoButtonDialog(
                        CheckRates.this,
                        getString(R.string.titlealert),
                        getString(R.string.checkrates_enternumber),
                        getString(R.string.buttonOK)
                );
            } else {
                // Mirrors the country branch with the slots swapped: the digits go first and the
                // country code is empty.
                final String country = "";
                searchType = "number";
                RateLookupTask task = new RateLookupTask();
                progressBar.setVisibility(View.VISIBLE);
                task.execute(new String[]{phoneDigits, country, searchType, null});
            }
        }
    }
}
