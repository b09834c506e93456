/*
 * Keypad screen where a typed number is either called or looked up for its rate, with a side
 * drawer and a back button to MainScreen. onCreate wires every button, and each handler first
 * hides the soft keyboard. Analytics calls sit in separate try blocks, so a failing tracker never
 * stops the action. A rate lookup stores the trimmed number in the static dialedNumber and runs
 * CheckRateTask, which reads that field on its worker thread and shows the reply in a dialog.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.localytics.androidx.Localytics;

import vendor.attribution.sdk.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManualDialScreen extends Activity {

    EditText numberInput;

    /**
     * This is static so that the static CheckRateTask can log events; onCreate assigns it before
     * any task can start.
     */
    private static FirebaseAnalytics analytics;

    private static String dialedNumber = "";

    /**
     * Returns the value just stored.
     */
    static String setDialedNumber(String number) { return dialedNumber = number; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_screen);

        analytics = FirebaseAnalytics.getInstance(this);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // getCurrentFocus() can be null when nothing has focus; the resulting
                    // exception is swallowed and the handler carries on.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ignored){

                }

                try {
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Keypad");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    Map<String, String> args = new HashMap<>();
                    args.put("Action", "View Screen");
                    Localytics.tagEvent("Keypad", args);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Opens MainScreen and finishes this screen, so it is not left underneath.
                Intent intent = new Intent(ManualDialScreen.this, MainScreen.class);
                startActivity(intent);
                finish();
            }
        });

        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        final DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
        final RelativeLayout navigationFooterLayout = (RelativeLayout)findViewById(R.id.navigation_footer);
        final TextView exitField = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(this, drawerLayout, navigationView, navigationFooterLayout, exitField, this);

        ImageButton settings_button = (ImageButton) findViewById(R.id.settings_button);
        settings_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ignored){

                }

                // Clears the check on every menu item before opening the drawer from the right, so
                // no entry shows as selected.
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        Button callButton = (Button) findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ignored){

                }

                // The untrimmed text needs at least two characters; shorter input returns without
                // logging or calling.
                if(numberInput.getText().toString().length() < 2){
                    return;
                }

                try {
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Keypad");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    Map<String, String> args = new HashMap<>();
                    args.put("Action", "Place Call");
                    Localytics.tagEvent("Keypad", args);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    Bundle params = new Bundle();
                    params.putString("event", "dial number");
                    analytics.logEvent("Call", params);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Passes the raw field text, untrimmed, unlike the rate lookup.
                MainScreen.placeCallChecked(ManualDialScreen.this, numberInput.getText().toString(), ManualDialScreen.this);
            }
        });

        Button checkRateButton = (Button) findViewById(R.id.checkrate_button);
        checkRateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ignored){

                }

                // This local shadows the static dialedNumber; the static one is set a few lines
                // below for the task to read.
                final String dialedNumber = numberInput.getText().toString().trim();
                if(dialedNumber.isEmpty()) {
                    AppHelper.showTwoButtonDialog(ManualDialScreen.this, getString(R.string.titlealert), getString(R.string.dial_hint), getString(R.string.buttonOK));
                    return;
                }
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                setDialedNumber(numberInput.getText().toString().trim());
                // The progress bar shown above is hidden again in onPostExecute, provided the
                // screen and bar still exist by then.
                new CheckRateTask(ManualDialScreen.this, progressBar, ManualDialScreen.this).execute();

                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ignored){

                }
            }
        });

        // Assigned after the listeners are installed, which is fine: they read it only on a click,
        // and a click cannot arrive until onCreate has returned.
        numberInput = (EditText) findViewById(R.id.manual_textview);

        try {
            Bundle params = new Bundle();
            params.putString("event", "View Screen");
            analytics.logEvent("Keypad", params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Weak references let the screen be collected while the request is in flight; onPostExecute
     * checks them before touching any view.
     */
    public static class CheckRateTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<ManualDialScreen> screenRef;
        private final WeakReference<ProgressBar> progressBarRef;
        private final WeakReference<Activity> activityRef;

        public CheckRateTask(ManualDialScreen screen, ProgressBar progressBar, Activity activity) {
            screenRef = new WeakReference<>(screen);
            progressBarRef = new WeakReference<>(progressBar);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Reads the static dialedNumber when the worker runs, so it uses the number from the
            // most recent setDialedNumber call.
            return ServiceClient.checkRate(dialedNumber, "", "number", "");
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen may be gone by now; nothing is left to show the reply on.
            if (screenRef.get() == null || progressBarRef.get() == null) {
                return;
            }

            // A reply counts as "no rate" when it is empty, equals "0", or contains "error" or
            // "not found" in any letter case.
            if(result.isEmpty() || result.equalsIgnoreCase("0") || result.toLowerCase().contains("error") || result.toLowerCase().contains("not found")) {
                AppHelper.showTwoButtonDialog(screenRef.get(), screenRef.get().getString(R.string.titlealert), screenRef.get().getString(R.string.check_rates_no_rate), screenRef.get().getString(R.string.buttonOK));
            }
            else {
                // Expects rate, country name and country code in that order. For example
                // "$0.05,France,FR" gives "$0.05/min", "France" and "FR"; shorter replies leave
                // the missing parts empty.
                List<String> resultList = Arrays.asList(result.split(","));

                String callRate = "";
                if(resultList.size() >= 1) {
                    callRate = resultList.get(0);
                    if(callRate.contains("$")) {
                        callRate += "/min";
                    }
                }
                String countryName = "";
                if(resultList.size() >= 2) {
                    countryName = resultList.get(1);
                }
                String countryCode = "";
                int resourceId = 0;
                String enableCall = "yes";
                if(resultList.size() >= 3) {
                    countryCode = resultList.get(2);
                    // resourceId stays 0 when the reply has fewer than three fields.
                    resourceId = AppHelper.getFlagResourceId(screenRef.get(), countryCode, countryName);
                    // Calling is disabled only when the flag lookup returns the inoimage
                    // drawable.
                    if (screenRef.get().getResources().getIdentifier("inoimage", "drawable", screenRef.get().getPackageName()) == resourceId) {
                        enableCall = "no";
                    }
                }

                // The static dialedNumber is read again here, at the moment the dialog is built.
                AppHelper.showCheckRatesDialog(screenRef.get(), countryName, countryCode, callRate, resourceId, enableCall, dialedNumber, "phone", activityRef.get());

                try {
                    Bundle params = new Bundle();
                    params.putString("country", countryName);
                    params.putString("search_type", "phonenumber");
                    analytics.logEvent("check_rates", params);
                } catch (Exception e1) {

                }
                try {
                    // Reports the lookup with the user id, "9" and the country name; failures are
                    // printed and otherwise ignored.
                    AppHelper.postRequest(AppHelper.getUserId(screenRef.get()), "9", countryName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after either branch, so the bar is hidden whether or not a rate was found; the
            // early return above leaves it untouched.
            progressBarRef.get().setVisibility(View.INVISIBLE);
        }
    }
}
