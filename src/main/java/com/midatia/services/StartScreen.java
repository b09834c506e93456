/*
 * Collects a ten-character phone number typed twice, then chains three background tasks.
 * PhoneValidationTask checks the number with the server. ServerRegistrationTask asks whether it is
 * already registered and saves it locally. AccountRegistrationTask puts connection info into the
 * shared AppSession and then opens LoginScreen or MainScreen. The Done key on the confirmation
 * field and the submit button both lead to submitPhoneNumber, and the fields phoneNumber and
 * registeredResult carry values from one task to the next. While a chain runs the progress bar is
 * shown and the submit button is disabled, and each failure path re-enables it and shows a dialog.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.services.task.BackgroundTask;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
* Main Activity that appears after Splash screen, handles the initial
* first time user registration process.
*
*/
public class StartScreen extends Activity implements View.OnClickListener
{
    /**
    * Reference to the shared AppSession store.
    */
    private final AppSession registrationStore = AppSession.getInstance();
    
    /**
    * Progress bar to indicate something is being processed.
    */
    private ProgressBar progressBar;
    
    /**
    * Reference to the phone number entered by the user.
    */
    private String phoneNumber = "";
    
    /**
    * Tracks whether phone number was already registered.
    */
    private Boolean registeredResult = null;
    
    /**
    * Reference to Android view context.
    */
    private Context context;
    
    /**
    * Edit text element for inputting phone number.
    */
    private EditText phoneEditText;
    
    /**
    * Edit text element for re-entering phone number for confirmation.
    */
    private EditText reenterEditText;
    
    /**
    * Submit button.
    */
    private Button submitButton;
    
    /**
    * Handles keyboard "Done" event.
    *
    * @param phoneEditText
    * @param actionId
    * @param keyEvent
    * @return
    */
    private boolean handleEditorAction(TextView phoneEditText, int actionId,
                                       KeyEvent keyEvent)
    {
        // Acts only on IME_ACTION_DONE and always returns false, so the editor's default handling
        // of the action still runs.
        InputMethodManager imm;
        
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            submitPhoneNumber();
            
            try
            {
                // getCurrentFocus can be null, which makes requireNonNull throw; that and any
                // other failure while hiding the keyboard leave the submission already started.
                imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        Objects.requireNonNull(getCurrentFocus()).getWindowToken(),
                        0);
            }
            catch (Exception error)
            {
                // failures hiding the keyboard are ignored
            }
        }
        
        return false;
    }
    
    /**
    * Submit button onClick event.
    *
    * @param view
    */
    private void onSubmitClicked(View view)
    {
        submitPhoneNumber();
    }

    /**
    * Validates user input and attempts to register phone number with server.
    */
    private void submitPhoneNumber()
    {
        int stringID;
        String enteredNumber = phoneEditText.getText().toString();
        String reenteredNumber = reenterEditText.getText().toString();
        String alertMessage;
        
        // Both lengths are measured on the raw text, before the non-digit characters are removed
        // below.
        if ((enteredNumber.length() == 10) && (reenteredNumber.length() == 10))
        {
            if (enteredNumber.equalsIgnoreCase(reenteredNumber))
            {
                // Disabling the button stops a second submission while the chain runs; it is
                // enabled again on each failure path and in AccountRegistrationTask.onPostExecute.
                this.progressBar.setVisibility(View.VISIBLE);
                this.submitButton.setEnabled(false);
                
                // \\D+ removes every run of non-digit characters. The result is kept in the field
                // because later tasks read phoneNumber rather than the text box.
                phoneNumber = enteredNumber.replaceAll("\\D+", "");
                
                new PhoneValidationTask().execute(phoneNumber);
            }
            else
            {
                stringID = R.string.number_confirm_fail;
                alertMessage = getString(stringID);
                
                // On a mismatch or a wrong length the button was never disabled, so the user can
                // correct the input and submit again.
                AppHelper.showTwoButtonDialog(context, "Alert",
                                alertMessage, "OK");
            }
        }
        else
        {
            stringID = R.string.please_enter_phone;
            alertMessage = getString(stringID);
            
            AppHelper.showTwoButtonDialog(context, "Alert",
                            alertMessage, "OK");
        }
    }
    
    @Override
    public void onClick(View view)
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        EditText.OnEditorActionListener reenterEditTextListener;
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_screen);
        progressBar = findViewById(R.id.progress);
        // Hidden until a submission starts.
        progressBar.setVisibility(View.INVISIBLE);
        
        // Kept so the inner tasks and dialogs have a Context to use.
        context = this;
        phoneEditText = findViewById(R.id.phone_edittext);
        reenterEditText = findViewById(R.id.reenter_edittext);
        // Only the confirmation field gets a Done handler, so Done on the first field does not
        // submit.
        reenterEditTextListener = (view, actionId, keyEvent) ->
                                      handleEditorAction(view, actionId, keyEvent);
        reenterEditText.setOnEditorActionListener(reenterEditTextListener);

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
    * Attempts to verify phone number.
    */
    private class PhoneValidationTask extends BackgroundTask<String, Void, String>
    {
        /**
         * The parameter shadows the outer phoneNumber field, though both hold the same value here.
         * On an exception the error is reported to the server and the phonevalidation string is
         * returned, so onPostExecute shows it as an ordinary failure message.
         */
        @Override
        protected String doInBackground(String phoneNumber)
        {
            String response;
            
            try
            {
                response = ServiceClient.validatePhone(phoneNumber, context);
            }
            catch (Exception error)
            {
                String errorMessage = error.getMessage();
                int errorLine = error.getStackTrace()[0].getLineNumber();
                
                try
                {
                    ServiceClient.logError(phoneNumber, "14",
                                     getClass().getName() + "App Version: " +
                                     AppHelper.getAppVersion(context) +
                                     " Line Number: " +
                                     Integer.toString(errorLine) +
                                     " Exception: " + errorMessage);
                }
                catch (Exception error2)
                {
                }
                
                response = getString(R.string.phonevalidation);
            }
            
            return response;
        }
        
        @Override
        protected void onPostExecute(String response)
        {
            final String SUCCESS_MESSAGE = "success";

            // A case-insensitive substring test, so any reply containing "success", such as
            // "Success: code sent", continues the chain. Any other reply is shown to the user word
            // for word.
            if (response.toLowerCase().contains(SUCCESS_MESSAGE))
            {
                ServerRegistrationTask serverRegistrationTask = new ServerRegistrationTask();
                // Passes the outer field, which submitPhoneNumber set before this chain began.
                serverRegistrationTask.execute(phoneNumber);
            }
            else
            {
                progressBar.setVisibility(View.INVISIBLE);
                StartScreen.this.submitButton.setEnabled(true);

                AppHelper.showTwoButtonDialog(context, "Alert", response, "OK");
            }
        }
    }
    
    /**
    * Attempts to register phone number with the server.
    */
    @SuppressLint("StaticFieldLeak")
    private class ServerRegistrationTask
                  extends BackgroundTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String phoneNumber)
        {
            try
            {
                // Writes the outer field, which AccountRegistrationTask later sends to LoginScreen
                // as need_register. A null return marks the request as failed.
                registeredResult = ServiceClient.checkRegistration(phoneNumber);
            }
            catch (Exception error)
            {
                String errorMessage = error.getMessage();
                Integer errorLine = error.getStackTrace()[0].getLineNumber();
                
                try
                {
                    ServiceClient.logError(phoneNumber, "14",
                                     getClass().getName() + "App Version: " +
                                     AppHelper.getAppVersion(context) +
                                     " Line Number: " +
                                     errorLine.toString() +
                                     " Exception: " + errorMessage);
                }
                catch (Exception error2)
                {
                }
                
                return null;
            }
            
            return registeredResult;
        }
        
        @Override
        protected void onPostExecute(Boolean registered)
        {
            AccountRegistrationTask accountTask;

            // A non-null answer, true or false, means the server replied. The number is saved
            // before AccountRegistrationTask starts because that task reads it back through
            // AppHelper rather than from the field.
            if (registered != null)
            {
                AppHelper.setMyPhone(context, phoneNumber);
                Log.i("enteredphonenumber", phoneNumber);
                accountTask = new AccountRegistrationTask();
                accountTask.start();
            }
            else
            {
                progressBar.setVisibility(View.INVISIBLE);
                StartScreen.this.submitButton.setEnabled(true);
                
                AppHelper.showTwoButtonDialog(context, "Alert",
                                "Server response error. Please try again.", "OK");
            }
        }
    }
    
    /**
    * Fetches the connection info for the registered number and stores it in
    * the session.
    */
    private class AccountRegistrationTask extends BackgroundTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void params)
        {
            String responseText;
            
            try
            {
                // Same request and parsing as in the splash screen's registration task; the phone
                // number comes from AppHelper, saved by the previous step.
                responseText = ServiceClient.connectionRequest(AppHelper.loadMyPhoneDigits(StartScreen.this), "get", "3", "", "", "", "");
                
                if (responseText.contains(","))
                {
                    List<String> responseArray;
                    String connectIPin;
                    String connectIP;
                    String connectPortin;
                    String connectPort;
                    String sourceIPin;
                    String sourcePortin;
                    String sourceIP;
                    String sourcePort;
                    
                    // Indices 0 to 3 are the connect fields and 4 to 7 the source fields, with the
                    // source in-port at 4 before the source in-IP at 5. A reply with fewer than
                    // eight fields throws and yields "Registration Error".
                    responseArray = Arrays.asList(responseText.split(","));
                    
                    connectIPin = responseArray.get(0);
                    connectIP = responseArray.get(1);
                    connectPortin = responseArray.get(2);
                    connectPort = responseArray.get(3);
                    sourcePortin = responseArray.get(4);
                    sourceIPin = responseArray.get(5);
                    sourceIP = responseArray.get(6);
                    sourcePort = responseArray.get(7);
                    
                    registrationStore.setConnectionInfo(AppHelper.loadMyPhoneDigits(StartScreen.this),
                                                      sourcePortin,
                                                      sourceIPin,
                                                      sourceIP,
                                                      connectIPin,
                                                      connectIP,
                                                      connectPortin,
                                                      connectPort);
                }
                else
                {
                    // A reply without commas still records the phone number, with blank connection
                    // fields.
                    registrationStore.setConnectionInfo(AppHelper.loadMyPhoneDigits(StartScreen.this), "", "", "", "", "", "",
                                                  "");
                }
                
                // Any reply that does not throw counts as registered, with or without connection
                // info.
                responseText = "registered";
            }
            catch (Exception error)
            {
                String errorMessage = error.getMessage();
                int errorLine = error.getStackTrace()[0].getLineNumber();
                
                try
                {
                    ServiceClient.logError(AppHelper.loadMyPhoneDigits(StartScreen.this), "14",
                                     getClass().getName() + "App Version: " +
                                     AppHelper.getAppVersion(context) +
                                     " Line Number: " +
                                     Integer.toString(errorLine) +
                                     " Exception: " + errorMessage);
                }
                catch (Exception error2)
                {
                }

                // This message is shown as it is in the dialog of onPostExecute.
                responseText = "Registration Error";
            }

            return responseText;
        }
        
        @Override
        protected void onPostExecute(String response)
        {
            Intent intent;

            // The controls are restored before the result is checked, so after an error the user
            // can submit again straight away.
            StartScreen.this.progressBar.setVisibility(View.INVISIBLE);
            StartScreen.this.submitButton.setEnabled(true);
            
            if (response.equals("registered"))
            {
                // On a first run the user goes to LoginScreen with need_register taken from
                // registeredResult; otherwise MainScreen opens directly.
                if (AppHelper.isFirstRun(StartScreen.this.context)) /* go to the login screen, otherwise straight to main */
                {
                    intent = new Intent(StartScreen.this,
                            LoginScreen.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("need_register", registeredResult);

                    startActivity(intent);
                    StartScreen.this.finish();
                }
                else
                {
                    intent = new Intent(context,
                            MainScreen.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                }

                // Finishes on both branches, so this screen leaves the back stack once
                // registration succeeds.
                StartScreen.this.finish();
            }
            else
            {
                AppHelper.showTwoButtonDialog(context, "Alert", response, "OK");
            }
        }
    }

}
