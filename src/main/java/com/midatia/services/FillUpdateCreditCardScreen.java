/*
 * Edits or deletes a stored credit card. The form is pre-filled from intent extras, checked, and
 * sent through a background task. onCreate builds the year list and the month and year spinners,
 * and it calls populateFromExtras, which onResume calls again. Shared static fields link the
 * parts: the spinner listeners and populateFromExtras write selectedMonthId and selectedYear,
 * submitPayment reads them, and UpdateCardTask uses the static screen and screenContext to show
 * its result. submitPayment packs the form into a 12-slot array. The task turns that array into
 * either a delete or an update request, depending on the delete checkbox, and then shows a success
 * or alert dialog.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class FillUpdateCreditCardScreen extends Activity {
    /**
     * Set in onCreate to the newest instance. UpdateCardTask passes them to the result dialogs,
     * and the success dialog uses screen to open MyAccount.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity screen;
    @SuppressLint("StaticFieldLeak")
    private static Context screenContext;

    private EditText cardIdField;
    private EditText lastNameField;
    private EditText firstNameField;
    private EditText cardNumberField;
    private EditText zipField;

    private Spinner yearSpinner;
    private Spinner monthSpinner;

    private TextView cardNumberText;

    /**
     * These are static, so every instance shares the latest spinner data and choices. onCreate
     * rebuilds years, monthIds and monthNames each time it runs.
     */
    private static String[] years;
    private static String[] monthIds;
    private static String[] monthNames;
    static String selectedMonthId;
    private static String selectedYear;
    static String selectedMonthName;

    /**
     * Mirrors the delete checkbox. submitPayment sends it as "true" or "false" in args[11], and
     * that value chooses delete or update.
     */
    boolean deleteChecked = false;

    String userId;
    String[] stateAbbreviations;

    private ProgressBar progressBar;

    CheckBox deleteCheckBox;

    private FirebaseAnalytics analytics;

    int requestType = 1;
    String pendingText = "";

    /**
     * Unlike openMyAccount, this does not finish the activity, so Back returns to the form.
     */
    private void openPaymentType( View v ){
        startActivity( new Intent( screenContext, PaymentType.class ) );
    }

    private void openMyAccount( View v ){
        Intent intent = new Intent( screenContext, MyAccount.class );
        screenContext.startActivity( intent );
        finish();
    }

    private void onSubmitClicked( View v ){
        submitPayment();
    }

    private void onDeleteToggled( CompoundButton buttonView, boolean isChecked ) {
        deleteChecked = isChecked;
    }

    @SuppressLint("DefaultLocale")
    private void submitPayment(){
        String ccNumber = cardNumberField.getText().toString();

        String ccMonth = selectedMonthId;
        String ccYear = selectedYear;

        String ccId = cardIdField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();

        String zip = zipField.getText().toString();

        boolean errors = false;
        CharSequence error = "";

        if( ccMonth.length() < 1 ) {
            errors = true;
            error = (getString( R.string.checkout_enter_month ));
        }
        else if( ccYear.length() < 1 ) {
            errors = true;
            error = (getString( R.string.checkout_enter_year ));
        }
        else if( firstName.trim().isEmpty() ) {
            errors = true;
            error = (getString( R.string.checkout_enter_firstname ));
        }
        else if( lastName.trim().isEmpty() ) {
            errors = true;
            error = (getString( R.string.checkout_enter_lastname ));
        }
        else if( zip.length() < 5 ) {
            errors = true;
            error = (getString( R.string.checkout_enter_zipcode ));
        }
        if( errors ){
            AppHelper.showTwoButtonDialog( screenContext, getString( R.string.titlealert ), error.toString(), getString(R.string.buttonOK) );
        }
        else{
            // UpdateCardTask reads these slots by position: 0 first name, 1 last name, 3 zip, 6
            // expiry, 7 card number, 8 phone digits, 10 card id, 11 delete flag. Slots 2, 4, 5 and
            // 9 stay empty.
            String[] args = new String[12];

            args[0] = firstName;
            args[1] = lastName;
            args[2] = "";
            args[3] = zip;
            args[4] = "";
            args[5] = "";
            // The expiry is the month id followed directly by the two-digit year, such as a month
            // id with "31" appended.
            args[6] = ccMonth + ccYear;
            args[7] = ccNumber;
            args[8] = AppHelper.loadMyPhoneDigits( this );
            args[9] = "";
            args[10] = ccId;
            args[11] = Boolean.toString( deleteChecked );

            //hide the keyboard
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // onPostExecute hides the progress bar again, whatever the result.
            progressBar.setVisibility( View.VISIBLE );

            UpdateCardTask submitTask = new UpdateCardTask();
            submitTask.execute( args );
        }
    }

    /**
     * Sends the card request through ServiceClient.createCreditCard off the UI thread, then
     * reports the outcome in a dialog.
     */
    private class UpdateCardTask extends BackgroundTask<String[], Void, String> {

        @Override
        protected String doInBackground( String[] args )
        {
            String userId = "";
            String requestType = "";

            String firstName = "";
            String lastName = "";

            String email = "";
            String state = "";
            String country = "";

            String zip = "";
            String ccNumber = "";
            String expiryDate = "";

            String callingNumber = "";
            String ccId = "";

            // A delete request carries only userId and ccId, and every other field goes as an
            // empty string. An update carries every field from the array.
            if( args[11].equals( "true" ) ) {
                requestType = "delete";

                // userId comes from the activity field, which onCreate loads from the phone
                // digits, not from args[8].
                userId = FillUpdateCreditCardScreen.this.userId;
                ccId = args[10];
            }
            else{
                requestType = "update";

                userId = FillUpdateCreditCardScreen.this.userId;

                firstName = args[0];
                lastName = args[1];
                email = args[2];

                zip = args[3];
                state = args[4];
                country = args[5];

                ccNumber = args[7];
                expiryDate = args[6];
                callingNumber = args[8];
                ccId = args[10];
            }

            return ServiceClient.createCreditCard( userId, requestType,
                    firstName, lastName, email, state, country, zip, ccNumber, expiryDate, callingNumber, ccId);
        }

        @Override
        protected void onPostExecute( String response )
        {
            boolean success = false;

            String message = "";

            // An empty response counts as a server error. Otherwise, any response containing
            // "FAIL" is shown as-is in an alert. Without "FAIL", a response that mentions "delete"
            // in any case counts as success with the "SUCCESS: " prefix removed, so "SUCCESS: Card
            // deleted" shows "Card deleted". Any other response counts as success with the
            // cc_updated text.
            if( response.length() >= 1 ){
                if( !response.contains( "FAIL" ) && !response.toLowerCase().contains( "delete" ) ){
                    success = true;
                    message = (getString( R.string.cc_updated ));
                }
                else if( !response.contains( "FAIL" ) && response.toLowerCase().contains( "delete" ) ){
                    message = response.replace( "SUCCESS: ", "" );
                    success = true;

                }
                else{
                    message = response;
                }
            }
            else{
                message = getString( R.string.server_response_error );
            }

            progressBar.setVisibility(View.GONE);

            try {
                if (success) {
                    // On success the dialog opens MyAccount, using the static screen as the
                    // activity.
                    AppHelper.showDialogThenOpen( screenContext,
                            getString(R.string.titlesuccess),
                            message,
                            getString(R.string.buttonOK),
                            screen,
                            MyAccount.class );
                }
                else{
                    AppHelper.showTwoButtonDialog( screenContext,
                            getString( R.string.titlealert ),
                            message,
                            getString(R.string.buttonOK) );
                }
            }
            catch (Exception ec){
                // Any dialog exception is logged, not rethrown.
                Log.i("Alert Dialog", String.valueOf(ec.getMessage()) );
            }
        }
    }

    /**
     * Fills the form only when the CC_ID_KEY extra is not empty. Otherwise, the fields keep
     * whatever they hold.
     */
    private void populateFromExtras(){
        Bundle extras = getIntent().getExtras();

        //check our vars
        if( !extras.getString( MyAccount.CC_ID_KEY).equals( "" )) {

            cardIdField.setText( extras.getString( MyAccount.CC_ID_KEY ) );

            firstNameField.setText( extras.getString( MyAccount.FIRST_NAME_KEY ) );
            lastNameField.setText( extras.getString( MyAccount.LAST_NAME_KEY ) );

            cardNumberField.setText( extras.getString( MyAccount.CC_NUMBER_KEY  ) );
            // The whole CC_NUMBER_KEY value goes into the editable field and is also appended to
            // the masked label. For example, "1234" gives "Credit Card: XXXX-XXXX-XXXX-1234".
            cardNumberText.setText( "Credit Card: XXXX-XXXX-XXXX-" + extras.getString( MyAccount.CC_NUMBER_KEY ) );

            zipField.setText( extras.getString( MyAccount.ZIP_KEY ));


            // The month extra is compared with each position written as a string, starting at "0".
            // A match selects that position and its month id. With no match, the spinner and
            // selectedMonthId stay as they were.
            for( int i = 0; i< monthNames.length; i++ ) {
                String selectedIndex = Integer.toString( i );
                if( selectedIndex.equals( extras.getString( MyAccount.CC_MONTH_KEY ) ) ) {
                    monthSpinner.setSelection( i );
                    selectedMonthId = monthIds[i];
                    break;
                }
            }

            // The first entry that contains the year extra wins. For example, "31" matches the
            // entry "31", while a four-digit value does not match any two-digit entry.
            for( int i = 0; i< years.length; i++ ) {
                String localYear = years[ i ];
                String selectedYear = extras.getString( MyAccount.CC_YEAR_KEY );
                if( localYear.contains( selectedYear ) ) {
                    yearSpinner.setSelection( i );
                    // The class qualifier is needed because the local selectedYear above shadows
                    // the static field.
                    FillUpdateCreditCardScreen.selectedYear = years[ i ];
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        populateFromExtras();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_update);

        screenContext = this;
        screen = this;

        // Serves as the card owner's id in every request.
        userId = AppHelper.loadMyPhoneDigits( this );

        analytics = FirebaseAnalytics.getInstance( this );

        LinearLayout rechargeBalance = findViewById( R.id.recharge_balance );
        rechargeBalance.setOnClickListener( v -> openPaymentType( v ) );

        //side menu
        NavigationView nav = (NavigationView) findViewById(R.id.navigation_view);
        nav.setItemIconTintList( null );

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        RelativeLayout footerView = (RelativeLayout) findViewById(R.id.navigation_footer);
        TextView footerExitView = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(screenContext, drawerLayout, nav, footerView, footerExitView, screen );

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(v -> {
            int size = nav.getMenu().size();
            for (int i = 0; i < size; i++) {
                nav.getMenu().getItem(i).setChecked(false);
            }

            drawerLayout.openDrawer(Gravity.END);
        });


        //update balance
        new AppHelper.BalanceLoadTask(this).start();


        ImageButton titleButton = ( ImageButton ) findViewById( R.id.main_dci_title );
        titleButton.setOnClickListener( v -> openMyAccount( v )  );


        stateAbbreviations = getResources().getStringArray(R.array.abbrs_array);

        progressBar = ( ProgressBar ) findViewById( R.id.progressBar );
        progressBar.setVisibility( View.INVISIBLE );


        Button submitButton = ( Button ) findViewById( R.id.submit_button );
        submitButton.setOnClickListener( v -> onSubmitClicked( v ) );

        TextView msgTextView = ( TextView ) findViewById( R.id.message_textview );

        firstNameField = ( EditText ) findViewById( R.id.fname_edittext );
        lastNameField = ( EditText ) findViewById( R.id.lname_edittext );

        zipField = ( EditText ) findViewById( R.id.zip_code );
        cardNumberText = ( TextView ) findViewById( R.id.cc_number_text );

        //spinners
        years = new String[19];

        Calendar currentTime = Calendar.getInstance();
        int currentYear = currentTime.get(Calendar.YEAR);
        int localYear = currentYear;
        // The array has 19 entries: index 0 is the exp_year label, and indexes 1 to 18 hold
        // two-digit years counting up from the current year. For example, "2031".substring(2)
        // gives "31".
        for( int i = 0; i< years.length; i++ ){
            if( i == 0) {
                years[i] = screenContext.getString( R.string.exp_year );
            }
            else{
                years[i] = Integer.toString( localYear ).substring( 2 );
                localYear++;
            }
        }

        monthNames = getResources().getStringArray( R.array.month_names );
        monthIds = getResources().getStringArray( R.array.month_id ) ;

        monthSpinner = ( Spinner ) findViewById(R.id.month_spinner);

        StandardSpinnerAdapter monthAdapter = new StandardSpinnerAdapter( this, monthIds, monthNames, 18 );
        monthSpinner.setAdapter( monthAdapter );
        monthSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The name and id come from the same position, so month_names and month_id must
                // list months in the same order and at the same length.
                selectedMonthName = monthNames[ position ];
                selectedMonthId = monthIds[ position ];
            }

            @Override
            public void onNothingSelected( AdapterView<?> arg0 ) {
            }
        });

        yearSpinner = ( Spinner ) findViewById( R.id.year_spinner );
        StandardSpinnerAdapter yearAdapter = new StandardSpinnerAdapter( this, years, years, 18 );
        yearSpinner.setAdapter( yearAdapter );
        yearSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                // Position 0 is the exp_year label, so it selects no year.
                selectedYear = position == 0 ? "" : years[ position ];
                Log.i( "selectedyear", selectedYear );
            }

            @Override
            public void onNothingSelected( AdapterView<?> arg0 ) {
            }
        });


        cardIdField = ( EditText ) findViewById( R.id.cc_id );
        cardNumberField = ( EditText ) findViewById( R.id.cc_edittext );

        deleteCheckBox = ( CheckBox ) findViewById( R.id.delete_cc_checkbox );
        // A new instance starts with the box cleared, because deleteChecked starts false.
        deleteCheckBox.setChecked( deleteChecked );
        deleteCheckBox.setOnCheckedChangeListener( (buttonView, isChecked) -> onDeleteToggled( buttonView, isChecked ) );

        // Runs last because it writes into the fields and spinners found above.
        populateFromExtras();
    }

}
