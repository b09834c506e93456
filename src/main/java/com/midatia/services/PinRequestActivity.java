/*
 * Collects a security PIN and either checks it with the server or registers a new one in two
 * passes. A "need_register" extra of true, or no extras at all, selects registration; extras that
 * lack the key or set it false select verification. In registration, the first entry is handed to
 * a fresh instance of this screen, which asks again and registers only if both entries match. Each
 * server call runs on its own thread and returns its answer in a Bundle under "reg_res" to a
 * Handler made on the UI thread, while the submit button stays disabled. pinField takes the
 * typing, and a watcher mirrors its first four characters into four digit fields.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midatia.services.fcm.MyFirebaseMessagingService;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

public class PinRequestActivity extends Activity {

    /**
     * Defaults to true, so a launch with no extras at all asks for a new PIN; onCreate overrides
     * it only when extras exist.
     */
    private boolean needRegister = true;
    private String accountNumber;
    /**
     * First PIN from the previous registration pass, compared against the second entry; null
     * during pass one and during verification.
     */
    private String storedPin;

    private TextView forgotPinView;
    private TextView titleText;
    private EditText pinField;
    private Button submitButton;

    /**
     * Static, so it is shared by every instance of this screen. Only the fourth field's watcher
     * sets it true, and any change in the other fields clears it; onEditorAction submits only
     * while it is true.
     */
    private static Boolean lastCharFilled = false;
    private EditText pinChar1Field;
    private EditText pinChar2Field;
    private EditText pinChar3Field;
    private EditText pinChar4Field;

    private FirebaseAnalytics analytics;
    private Context context;

    /**
     * 0 for the first entry, 1 once a "last_pin" extra was received, which marks the confirming
     * pass of registration.
     */
    private int pinStep = 0;

    private void requestPinReset() {

        // Blocks repeat taps until the handler below re-enables the button.
        submitButton.setEnabled(false);

        // handler that receives the server result on the UI thread
        Handler myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                submitButton.setEnabled(true);

                Bundle responseBundle = msg.getData();

                if (responseBundle != null) {

                    String regRes = responseBundle
                            .getString("reg_res");

                    // An empty reply means the reset went through, so this screen is replaced by a
                    // new instance in registration mode; any other text is shown as the error.
                    if (regRes.length() == 0) {

                        Intent myScreen = new Intent(PinRequestActivity.this, PinRequestActivity.class);
                        myScreen.putExtra("need_register", true);
                        PinRequestActivity.this.startActivity(myScreen);

                        PinRequestActivity.this.finish();

                    } else {
                        AppHelper.showTwoButtonDialog(context, context.getString(R.string.titlealert),
                                regRes, getResources().getString(R.string.buttonOK));
                    }

                }

            }
        };

        String phone = AppHelper.loadMyPhoneDigits(this);

        runPinResetInBackground(phone, myHandler);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        Log.i("actionId", String.valueOf(EditorInfo.IME_ACTION_DONE));

        // Submitting needs both the Done key and the flag set by the fourth digit field.
        if (actionId == EditorInfo.IME_ACTION_DONE && lastCharFilled) {

            submitPin();

            // Any failure while hiding the keyboard, such as no focused view, is ignored so
            // submission is unaffected.
            try {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) { }

        }

        // Returning false lets the keyboard's default Done handling run as well.
        return false;

    }

    private void onSubmitClicked(View view) {

        submitPin();

    }

    private void onForgotPinClicked(View view) {

        requestPinReset();

    }

    /**
     * Shows the PIN one character per field, e.g. "12" gives "1", "2", "", "", and characters past
     * the fourth are not shown. Field 4 is written last, so its watcher decides lastCharFilled
     * after each call.
     */
    @SuppressLint("SetTextI18n")
    private void distributePinDigits(String value) {

        if (value.length() > 0) {
            pinChar1Field.setText(value.charAt(0) + "");
        } else {
            pinChar1Field.setText("");
        }

        if (value.length() > 1) {
            pinChar2Field.setText(value.charAt(1) + "");
        } else {
            pinChar2Field.setText("");
        }

        if (value.length() > 2) {
            pinChar3Field.setText(value.charAt(2) + "");
        } else {
            pinChar3Field.setText("");
        }

        if (value.length() > 3) {
            pinChar4Field.setText(value.charAt(3) + "");
        } else {
            pinChar4Field.setText("");
        }

    }

    private void submitPin() {

        final String pin = pinField.getText().toString();
        // Input shorter than four characters is rejected; longer input is accepted as it stands.
        if (pin.length() < 4) {
            AppHelper.showTwoButtonDialog(context, getResources().getString(R.string.titlealert),
                    getResources().getString(R.string.enter_security_pin), getResources().getString(R.string.buttonOK));
        } else {
            submitButton.setEnabled(false);

            // In registration mode the first pass hands the PIN on, and the second pass compares
            // it and registers.
            if (needRegister) {

                if (pinStep == 0) {
                    // The first entry travels in the "last_pin" extra to a new instance, which
                    // shows the confirm title and sets pinStep to 1; this instance is not
                    // finished.
                    Intent myScreen = new Intent(PinRequestActivity.this, PinRequestActivity.class);
                    myScreen.putExtra("need_register", true);
                    myScreen.putExtra("last_pin", pin);
                    PinRequestActivity.this.startActivity(myScreen);
                } else {

                    // A mismatch shows an alert and falls through to re-enable the button; a match
                    // starts the server call.
                    if (pin.equals(storedPin)) {

                        // handler that receives the server result on the UI thread
                        Handler myHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {

                                submitButton.setEnabled(true);

                                Bundle responseBundle = msg.getData();

                                if (responseBundle != null) {

                                    boolean regRes = responseBundle
                                            .getBoolean("reg_res");

                                    // A true result means the server stored the PIN: sign-up
                                    // events are logged, the PIN is saved locally and the main
                                    // screen opens.
                                    if (regRes) {

                                        Bundle bundle = new Bundle();
                                        // The sign-up event carries the number from getMyPhone,
                                        // not the digits that were sent to the server.
                                        bundle.putString(FirebaseAnalytics.Param.VALUE, accountNumber);
                                        analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

                                        try {
                                            AppEventsLogger.newLogger(PinRequestActivity.this).logEvent("New Registration");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        try {
                                            // Reports the registration to the backend with event
                                            // code "1".
                                            AppHelper.postRequest(accountNumber, "1", "");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        AppHelper.setPin(PinRequestActivity.this, pin);

                                        Intent myScreen = new Intent(PinRequestActivity.this, MainScreen.class);
                                        // NEW_TASK with CLEAR_TASK clears the whole back stack,
                                        // including earlier PIN screens, before the main screen
                                        // starts.
                                        myScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        PinRequestActivity.this.startActivity(myScreen);

                                        PinRequestActivity.this.finish();

                                    } else {
                                        AppHelper.showTwoButtonDialog(context, getResources().getString(R.string.titlealert),
                                                getResources().getString(R.string.wrong_pin), getResources().getString(R.string.buttonOK));
                                    }

                                }

                            }
                        };

                        String phone = AppHelper.loadMyPhoneDigits(this);

                        registerPinAsync(phone, pin, myHandler);
                        // Returns early so the button stays disabled until the handler answers.
                        return;
                    } else {
                        AppHelper.showTwoButtonDialog(context, getResources().getString(R.string.titlealert),
                                getResources().getString(R.string.pins_not_equals), getResources().getString(R.string.buttonOK));
                    }

                }

                // Reached after the first pass or a mismatch, when no request is pending.
                submitButton.setEnabled(true);

            } else {

                // handler that receives the server result on the UI thread
                Handler myHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        submitButton.setEnabled(true);

                        Bundle responseBundle = msg.getData();

                        if (responseBundle != null) {

                            boolean regRes = responseBundle
                                    .getBoolean("reg_res");

                            // On success the PIN is saved locally before leaving; otherwise the
                            // wrong-PIN alert shows and the user can try again.
                            if (regRes) {

                                AppHelper.setPin(PinRequestActivity.this, pin);

                                Intent myScreen = new Intent(PinRequestActivity.this, MainScreen.class);
                                myScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PinRequestActivity.this.startActivity(myScreen);

                                PinRequestActivity.this.finish();

                            } else {
                                AppHelper.showTwoButtonDialog(context, context.getString(R.string.titlealert),
                                        getResources().getString(R.string.wrong_pin), getResources().getString(R.string.buttonOK));
                            }

                        }

                    }
                };

                String phone = AppHelper.loadMyPhoneDigits(this);

                // In verification mode the PIN is sent with the stored phone digits.
                verifyPinAsync(phone, pin, myHandler);

            }

        }

    }

    /**
     * Each call starts a new thread, and the reply text, which may be empty, comes back under
     * "reg_res" through the handler.
     */
    public void runPinResetInBackground(final String phone, final Handler handler) {

        Thread thread = new Thread(() -> {
            String regResult = ServiceClient.requestLostPin(phone);

            Bundle bundle = new Bundle();
            bundle.putString("reg_res", regResult);

            Message msg = new Message();
            msg.setData(bundle);
            handler.sendMessage(msg);
        });

        thread.start();
    }

    /**
     * Same pattern, but "reg_res" holds the Boolean result of adding the PIN.
     */
    public void registerPinAsync(final String phone, final String pin,
                                 final Handler handler) {

        Thread thread = new Thread(() -> {
            Boolean regResult = ServiceClient.addSecurityPin(phone, pin);

            Bundle bundle = new Bundle();
            bundle.putBoolean("reg_res", regResult);

            Message msg = new Message();
            msg.setData(bundle);
            handler.sendMessage(msg);
        });

        thread.start();
    }

    /**
     * Same pattern for checking an existing PIN; "reg_res" holds the Boolean verdict.
     */
    public void verifyPinAsync(final String phone, final String pin,
                               final Handler handler) {

        Thread thread = new Thread(() -> {
            Boolean regResult = ServiceClient.verifySecurityPin(phone, pin);

            Bundle bundle = new Bundle();
            bundle.putBoolean("reg_res", regResult);

            Message msg = new Message();
            msg.setData(bundle);
            handler.sendMessage(msg);
        });

        thread.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinrequest);

        context = PinRequestActivity.this;

        analytics = FirebaseAnalytics.getInstance(PinRequestActivity.this);
        // Stored number used for analytics and backend reporting; the server calls use
        // loadMyPhoneDigits instead.
        accountNumber = AppHelper.getMyPhone(this);

        forgotPinView = findViewById(R.id.forgotPin);
        titleText = findViewById(R.id.textView2);

        Bundle arguments = getIntent().getExtras();
        // When extras are present, a missing "need_register" key reads as false and gives
        // verification mode; without extras the default of true stays.
        if (arguments != null) {
            needRegister = arguments.getBoolean("need_register");
            String last_pin = arguments.getString("last_pin");
            // A "last_pin" extra marks the confirming pass whatever "need_register" says, but
            // submitPin reads pinStep only in registration mode.
            if (last_pin != null) {
                pinStep = 1;
                storedPin = last_pin;
            }
        }

        if (needRegister) {
            // Registration hides the forgot-PIN link and picks the first or the confirm title by
            // pinStep.
            forgotPinView.setVisibility(View.GONE);
            if (pinStep == 0) {
                titleText.setText(getResources().getString(R.string.need_pin1));
            } else {
                titleText.setText(getResources().getString(R.string.need_pin2));
            }
        }

        pinField = findViewById(R.id.pin);
        pinChar1Field = findViewById(R.id.pinChar1);
        // Any edit of the first three fields clears the submit flag.
        pinChar1Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCharFilled = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastCharFilled = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastCharFilled = false;
            }
        });

        pinChar2Field = findViewById(R.id.pinChar2);
        pinChar2Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCharFilled = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastCharFilled = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastCharFilled = false;
            }
        });

        pinChar3Field = findViewById(R.id.pinChar3);
        pinChar3Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCharFilled = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastCharFilled = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastCharFilled = false;
            }
        });

        pinChar4Field = findViewById(R.id.pinChar4);
        pinChar4Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastCharFilled = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only this field's watcher sets the flag, once the fourth digit's text changes.
                lastCharFilled = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastCharFilled = true;
            }
        });

        // The Done key on pinField is handled by onEditorAction.
        pinField.setOnEditorActionListener((tv, actionId, kv) -> onEditorAction(tv, actionId, kv));

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
        forgotPinView.setOnClickListener(v -> onForgotPinClicked(v));

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String pinText = pinField.getText().toString();
                distributePinDigits(pinText);

            }
        };
        // Every change to pinField is mirrored into the four digit fields.
        this.pinField.addTextChangedListener(textWatcher);

        try {

            // Fetches the messaging token and hands it to the service for device registration. A
            // failed task is ignored, and an exception thrown here is only printed, so the screen
            // still opens.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {

                        if (!task.isSuccessful()) {
                            return;
                        }

                        // requireNonNull throws if a successful task yields no token.
                        String token = Objects.requireNonNull(task.getResult());
                        new MyFirebaseMessagingService().registerDevice(token);

                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
