/*
 * Registration screen that sends the phone number, e-mail address and SMS opt-in choice to the
 * server. Two checkboxes feed termsAgreed and smsOptInValue. The submit handler starts
 * RegisterTask only when the terms are agreed and a network is available. On a success reply, the
 * task marks the first run done and moves to PIN setup, passing on the need_register flag this
 * screen received.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.services.task.BackgroundTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginScreen extends Activity {
    private ProgressBar progressBar;
    private Context context;
    private Button submitButton;

    boolean termsAgreed = false;
    /**
     * Read from the launching intent in onCreate and forwarded unchanged to PinRequestActivity.
     */
    private Boolean needRegister;

    private FirebaseAnalytics analytics;

    private String smsOptInValue = "";

    private void openTerms( View v ){
            AppHelper.showTerms( context );
    }

    private void openPrivacy( View v ){
        AppHelper.showPrivacyPolicy( context );
    }

    /**
     * The terms check comes before the network check. The button is disabled while the request
     * runs and enabled again in onPostExecute, which blocks a second submission in the meantime.
     */
    private void onSubmitClicked(EditText emailField, View v) {
            if (termsAgreed) {
                if (MainScreen.isNetworkAvailable(context)) {
                    this.submitButton.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);

                    String myNumber = AppHelper.loadMyPhoneDigits(context);
                    String emailAddress = emailField.getText().toString();

                    RegisterTask task = new RegisterTask();
                    // RegisterTask reads the number at index 0 and the address at index 1.
                    String[] params = {myNumber, emailAddress};
                    task.execute(params);
                } else {
                    AppHelper.showConfirmDialog(context,
                            getString(R.string.titlealert),
                            getString(R.string.no_internet));

                }
            } else {
                AppHelper.showConfirmDialog(context,
                        "",
                        getString(R.string.review_terms));
            }
    }

    private void onTermsToggled( CompoundButton buttonView, boolean isChecked ) {
        termsAgreed = isChecked;
    }

    private void onSmsOptInToggled( CompoundButton buttonView, boolean isChecked ) {
        // "yes" when checked and empty otherwise. RegisterTask reads the field when it runs, not
        // when it is created.
        if( isChecked ){
            smsOptInValue = "yes";
        }
        else{
            smsOptInValue = "";
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.login_screen);

        progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);

        context = this;

        analytics = FirebaseAnalytics.getInstance( this );

        Bundle extras = getIntent().getExtras();
        // With no extras this defaults to true. With extras that lack the key, getBoolean returns
        // false.
        needRegister =  extras != null ? extras.getBoolean( "need_register" ) : true;

        Log.i( "needPinstored", needRegister.toString() );

        Button termsButton;
        Button privacyButton;

        EditText emailField = findViewById(R.id.enter_email);

        termsButton = findViewById(R.id.terms_button);
        privacyButton = findViewById(R.id.privacy_button);

        termsButton.setOnClickListener( v -> openTerms( v ) );
        privacyButton.setOnClickListener( v -> openPrivacy( v ) );

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener( v -> onSubmitClicked( emailField, v ) );

        CheckBox terms = findViewById( R.id.agree_checkbox );
        terms.setChecked( termsAgreed );
        terms.setTextColor( Color.BLACK );
        terms.setOnCheckedChangeListener( (buttonView, isChecked) -> onTermsToggled( buttonView, isChecked ) );

        CheckBox smsoptin = findViewById( R.id.smsoptin_checkbox );
        smsoptin.setOnCheckedChangeListener( (buttonView, isChecked) -> onSmsOptInToggled( buttonView, isChecked ) );

        TextView termsText = findViewById( R.id.agree_textview );
        termsText.setMovementMethod( LinkMovementMethod.getInstance() );

        TextView welcomeText = findViewById( R.id.welcome_text_textview );
        String welcomeMessage = getString( R.string.welcometext );

        TextView smsOptInText = findViewById( R.id.smsoptin_textview );

        String optInMsg = getString( R.string.smsoptin_message );
        // The placeholders are replaced before HTML parsing, so the bold markers become real bold
        // tags and the phone digits appear in the text.
        optInMsg = optInMsg.replace( "[PHONENUMBER]", AppHelper.loadMyPhoneDigits( context ) );
        optInMsg = optInMsg.replace( "[BOLDSTART]", "<b>" );
        optInMsg = optInMsg.replace( "[BOLDEND]", "</b>" );

        smsOptInText.setText(Html.fromHtml( optInMsg, Html.FROM_HTML_MODE_COMPACT ) );

        // Builds a bold heading, a blank line, then three bullet lines, each with an italic
        // opening phrase.
        String welcomeHtml = "<b>" + welcomeMessage + "</b><br><br>" +
                getString(R.string.bullet) + "<i>" + getString(R.string.reg_bullet1start) + "</i> " + getString(R.string.reg_bullet1end) + "<br>" +
                getString(R.string.bullet) + "<i>" + getString(R.string.reg_bullet2start) + "</i> " + getString(R.string.reg_bullet2end) + "<br>" +
                getString(R.string.bullet) + "<i>" + getString(R.string.reg_bullet3start) + "</i> " + getString(R.string.reg_bullet3end);

        welcomeText.setText(Html.fromHtml( welcomeHtml, Html.FROM_HTML_MODE_COMPACT ) );
        welcomeText.setText( welcomeText.getText() );
    }

    // Registers the phone number and e-mail address away from the main UI thread
    private class RegisterTask extends BackgroundTask<String[], Void, String> {
        @Override
        protected String doInBackground( String[] args ) {
            String callingNumber = args[0];
            String userAddress = args[1];

            return ServiceClient.registerStore( callingNumber, userAddress, smsOptInValue );
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress bar and button are restored first, on every outcome.
            progressBar.setVisibility( View.INVISIBLE );
            submitButton.setEnabled(true);

            // Success is any result that contains "success" in any case, for example "SUCCESS:
            // registered".
            if (result.toLowerCase().contains( "success" )) {
                try {
                    AppEventsLogger.newLogger( LoginScreen.this ).logEvent( "Registration" );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The first run is marked done before moving to the PIN screen. finish() keeps
                // Back from returning to registration.
                AppHelper.setFirstRun(context, false);

                Intent setupPin = new Intent(context, PinRequestActivity.class);
                setupPin.putExtra( "need_register", needRegister );
                startActivity( setupPin );
                finish();
            } else {
                if ( result.isEmpty() ) {
                    // An empty reply is replaced with the generic message_response text before it
                    // is shown.
                    result = getString( R.string.message_response );
                }
                AppHelper.showTwoButtonDialog(context, "Alert", result, "OK");
            }
        }
    }

}
