/*
 * Drives the account screen of an Android app: it shows the user's profile, stored credit cards,
 * phone number and auto-reload settings, and sends edits back through ServiceClient. onCreate
 * wires the views and click handlers, fills accountId from the stored phone digits, and then
 * starts three fetch tasks whose replies fill the card list, the name and email fields, and the
 * auto-reload rows. Save handlers copy field text into the public newX or amount fields just
 * before starting an update task. That task's background step reads those fields, and its
 * post-execute step shows the reply in a dialog. accountId, customerId and autoReloadId are shared
 * state: the fetches set the last two, and the update requests read them. Navigation handlers
 * start another screen and finish this one.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyAccount extends Activity {
    /**
     * Extra names under which onCreditCardSelected passes a card's fields to
     * FillUpdateCreditCardScreen. They are public, static and not final, so changing one here
     * changes the key for any code that reads it.
     */
    public static String FIRST_NAME_KEY = "firstname";
    public static String LAST_NAME_KEY = "lastname";
    public static String EMAIL_KEY = "email";
    public static String ADDRESS_KEY = "address";
    public static String ZIP_KEY = "zip";
    public static String CITY_KEY = "city";
    public static String STATE_KEY = "state";
    public static String CC_ID_KEY = "ccid";
    public static String CC_NUMBER_KEY = "ccnumber";
    public static String CC_MONTH_KEY = "ccmonth";
    public static String CC_YEAR_KEY = "ccyear";


    /**
     * Set to this activity in onCreate; the inner tasks use it to build intents, show dialogs and
     * call AppHelper.
     */
    Context context;
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;

    private ProgressBar progressBar;
    private ListView creditCardList;
    private CreditCardDataAdapter creditCardAdapter;
    private List<CreditCardData> creditCards;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private TextView creditCardsTitle;
    private TextView addCreditCardMessage;
    private TableRow autoReloadStatusRow;
    private TableRow autoReloadAmountRow;
    private TableRow lowBalanceRow;
    private TableRow autoReloadMessageRow;
    private TextView reloadAmountTitle;
    private TextView dollarSignReloadAmount;
    private EditText autoReloadAmountField;
    private EditText autoReloadLowBalanceField;
    private EditText reloadAmountValueField;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch autoReloadSwitch;
    private ImageButton autoReloadButton;
    private ImageButton balanceButton;
    private ImageButton emailEditButton;
    /**
     * Customer ID from the GetUser reply. It stays null until FetchUserProfileTask receives a
     * reply with a non-empty fourth part, and UpdateProfileTask sends it with every update.
     */
    private String customerId;
    /**
     * Auto-reload record ID taken from the first part of the getdetails reply;
     * UpdateAutoReloadTask sends it for both the disable and the update request.
     */
    private String autoReloadId;
    /**
     * Digits of the stored phone number. Every ServiceClient call here uses it as the account key,
     * and it is reloaded after a successful phone change.
     */
    private String accountId;

    /**
     * Values copied from the fields by the save handlers right before a task starts; the
     * background steps read these fields, not the views.
     */
    public String reloadAmount;
    public String lowBalanceAmount;
    public String newFirstName;
    public String newLastName;
    public String newEmail;
    /**
     * Hidden pickers for the reload and low-balance amounts; see the spinner setup in onCreate.
     */
    Spinner reloadSpinner;
    Spinner lowBalanceSpinner;
    /**
     * Looked up by the same ids as autoReloadAmountField and autoReloadLowBalanceField, so each
     * pair refers to one view.
     */
    EditText reloadAmountField;
    EditText lowBalanceAmountField;
    private EditText phoneField;
    /**
     * Phone number as entered; validateAndUpdatePhone reduces it to digits and
     * UpdatePhoneNumberTask sends it.
     */
    public String newPhone;
    private ImageButton phoneEditButton;

    private FirebaseAnalytics analytics;

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would find
        // nothing.
        setContentView(R.layout.myaccount);
        context = this;
        // context and currentActivity must be set before setupNavigation and the tasks, which read
        // them.
        currentActivity = this;
        analytics = FirebaseAnalytics.getInstance(this);

        progressBar = findViewById(R.id.progressBar);
        LinearLayout rechargeBalanceBtn = findViewById(R.id.recharge_balance);
        rechargeBalanceBtn.setOnClickListener(this::openBalancePaymentType);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        DrawerLayout layoutDrawer = findViewById(R.id.drawerLayout);
        RelativeLayout navFooter = findViewById(R.id.navigation_footer);
        TextView sideNavExit = findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(this, layoutDrawer, navigationView, navFooter, sideNavExit, currentActivity);
        ImageButton menuButton = findViewById(R.id.menu_button);
        // Clears the checked state of every menu item so no entry shows as current, then slides
        // the drawer in from the end edge.
        menuButton.setOnClickListener((v) -> {
            int i = 0;
            while (i < navigationView.getMenu().size()) {
                navigationView.getMenu().getItem(i).setChecked(false);
                ++i;
            }
            layoutDrawer.openDrawer(GravityCompat.END);
        });
        // Balance loading is started here, separately from the three fetches started at the end of
        // onCreate.
        AppHelper.BalanceLoadTask balanceLoadTask = new AppHelper.BalanceLoadTask(MyAccount.this);
        balanceLoadTask.start();

        ImageButton title = findViewById(R.id.main_dci_title);
        title.setOnClickListener(this::openMainScreen);

        LinearLayout rechargeBtn = findViewById(R.id.recharge_ll);
        rechargeBtn.setOnClickListener(this::openRechargePaymentType);

        LinearLayout topupBtn = findViewById(R.id.topup_ll);
        topupBtn.setOnClickListener(this::openTopup);

        LinearLayout callBtn = findViewById(R.id.call_ll);
        callBtn.setOnClickListener(this::openCheckRates);

        Button smsbtn = findViewById(R.id.smsicon);
        // The SMS button is shown only when the flag is exactly "yes". Any other value hides it
        // with GONE, so it takes no space.
        String activeFlag = AppHelper.getSmsActive(MyAccount.this);
        if (activeFlag.equals("yes")) {
            smsbtn.setVisibility(View.VISIBLE);
            AppHelper.updateSmsBadge(MyAccount.this);
        } else {
            smsbtn.setVisibility(View.GONE);
        }

        LinearLayout messageBtn = findViewById(R.id.message_ll);
        messageBtn.setOnClickListener(this::openMessaging);

        balanceButton = findViewById(R.id.balance_button);
        balanceButton.setOnClickListener(this::openTopupPaymentType);

        // The spinners stay invisible. Tapping the matching text field opens them via
        // performClick, and a selection writes the chosen item into that field. Each starts on its
        // first item without a callback, so its first layout does not write over the loaded values.
        reloadSpinner = findViewById(R.id.reload_spinner);
        reloadSpinner.setVisibility(View.INVISIBLE);
        reloadSpinner.setSelection(0, false);
        reloadSpinner.setOnItemSelectedListener(new ReloadSpinnerListener());
        reloadAmountField = findViewById(R.id.reloadamount_value);
        reloadAmountField.setOnClickListener(this::openReloadSpinner);
        lowBalanceSpinner = findViewById(R.id.low_spinner);
        lowBalanceSpinner.setVisibility(View.INVISIBLE);
        lowBalanceSpinner.setSelection(0, false);
        lowBalanceSpinner.setOnItemSelectedListener(new LowBalanceSpinnerListener());
        lowBalanceAmountField = findViewById(R.id.lowbalance_amount_value);
        lowBalanceAmountField.setOnClickListener(this::openLowBalanceSpinner);

        emailField = findViewById(R.id.useremailaddress);
        // These read whatever text the layout puts in the fields at creation. saveEmail and
        // saveName read the fields again before any update, so these values are replaced before
        // use.
        newEmail = emailField.getText().toString().trim();

        firstNameField = findViewById(R.id.first_name);
        newFirstName = firstNameField.getText().toString().trim();
        lastNameField = findViewById(R.id.last_name);
        newLastName = lastNameField.getText().toString().trim();
        creditCardsTitle = findViewById(R.id.creditcards_title);


        addCreditCardMessage = findViewById(R.id.addcc_message);

        emailEditButton = findViewById(R.id.email_address_edit);
        emailEditButton.setOnClickListener(this::saveEmail);

        ImageButton nameEditButton = findViewById(R.id.profile_name_edit);
        nameEditButton.setOnClickListener(this::saveName);

        // autoReloadLowBalanceField and lowBalanceAmountField are the same view, so the setText
        // that follows writes back the text just read and leaves it unchanged. The same holds for
        // the reload amount pair below.
        autoReloadLowBalanceField = findViewById(R.id.lowbalance_amount_value);
        lowBalanceAmount = autoReloadLowBalanceField.getText().toString().trim();
        lowBalanceAmountField.setText(lowBalanceAmount);
        autoReloadAmountField = findViewById(R.id.reloadamount_value);
        reloadAmount = autoReloadAmountField.getText().toString().trim();
        reloadAmountField.setText(reloadAmount);
        autoReloadButton = findViewById(R.id.auto_recharge_button);
        autoReloadButton.setOnClickListener(this::saveAutoReloadSettings);
        autoReloadStatusRow = findViewById(R.id.autoreloadstatus_row);
        autoReloadAmountRow = findViewById(R.id.autoreloadamount_row);
        lowBalanceRow = findViewById(R.id.lowbalance_row);
        autoReloadMessageRow = findViewById(R.id.autoreload_message_row);
        reloadAmountTitle = findViewById(R.id.reloadamounttitle);
        dollarSignReloadAmount = findViewById(R.id.dollarsign_reloadamount);
        dollarSignReloadAmount.setVisibility(View.INVISIBLE);
        // A third lookup of the reload amount view, so visibility changes made through this name
        // affect the same view as autoReloadAmountField.
        reloadAmountValueField = findViewById(R.id.reloadamount_value);
        autoReloadSwitch = findViewById(R.id.autoreload_status_switch);
        // Only unchecking sends a request; see onAutoReloadToggled.
        autoReloadSwitch.setOnCheckedChangeListener(this::onAutoReloadToggled);

        // Every auto-reload control starts hidden. FetchAutoReloadTask later shows either these
        // rows or the message row, depending on its reply.
        autoReloadStatusRow.setVisibility(View.GONE);
        autoReloadAmountRow.setVisibility(View.GONE);
        lowBalanceRow.setVisibility(View.GONE);
        autoReloadButton.setVisibility(View.GONE);
        reloadAmountTitle.setVisibility(View.GONE);
        dollarSignReloadAmount.setVisibility(View.GONE);
        reloadAmountValueField.setVisibility(View.GONE);

        autoReloadMessageRow.setVisibility(View.GONE);

        addCreditCardMessage.setVisibility(View.GONE);

        TextView balanceTextView = findViewById(R.id.balancetextview);
        balanceTextView.setText(GlobalStrings.defaultValue);
        // accountId must be filled before the fetch tasks below start, since their background
        // steps read it.
        accountId = AppHelper.loadMyPhoneDigits(context);

        phoneField = findViewById(R.id.phone_number);
        // The phone field starts with the stored digits, for example "5551234567", which
        // validateAndUpdatePhone later compares against.
        phoneField.setText(accountId);
        newPhone = phoneField.getText().toString().trim();

        phoneEditButton = findViewById(R.id.phone_number_edit);
        phoneEditButton.setOnClickListener(this::validateAndUpdatePhone);

        creditCardList = findViewById(R.id.myaccountcclist);

        // Each of the three fetches updates only its own group of views, so none depends on
        // another finishing first.
        FetchCreditCardsTask fetchCreditCardsTask = new FetchCreditCardsTask();
        fetchCreditCardsTask.start();
        FetchUserProfileTask userProfileTask = new FetchUserProfileTask();
        userProfileTask.start();

        FetchAutoReloadTask autoReloadTask = new FetchAutoReloadTask();
        autoReloadTask.start();

        // Logging is wrapped so that any exception from analytics is printed and onCreate still
        // completes.
        try {
            Bundle params = new Bundle();
            params.putString("event", "View Screen");
            analytics.logEvent("My_Account", params);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads stored cards with the "selectall" action and turns the XML reply into CreditCardData
     * items for the list. A reply of exactly "FAIL" means there are no cards to show.
     */
    private class FetchCreditCardsTask extends BackgroundTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void params) {

            // Only the account ID and the action are filled; every other argument is empty for a
            // list request.
            return ServiceClient.createCreditCard(accountId, "selectall", "",
                    "", "", "", "", "",
                    "", "", "", "");
        }

        @Override
        protected void onPostExecute(String result) {

            // On "FAIL" the list view is hidden and creditCards is left as it was, which is null
            // on the first load; the count check below treats null as no cards.
            if (result.equals("FAIL")) {
                creditCardList.setVisibility(View.INVISIBLE);
                addCreditCardMessage.setVisibility(View.VISIBLE);
            } else {
                creditCardList.setVisibility(View.VISIBLE);

                // A fresh list on each run replaces any cards from an earlier run.
                creditCards = new ArrayList<>();

                try {
                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = Xml.newPullParser();
                    int eventType;
                    String tag;

                    parser.setInput(new StringReader(result));
                    eventType = parser.getEventType();

                    // text holds the content of the most recent TEXT event. Each END_TAG uses it
                    // and then clears it, so a closing tag with no content receives an empty
                    // string.
                    String text = "";

                    CreditCardData creditCardData = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {

                        // getName returns null for TEXT events, but those only reach the TEXT
                        // branch, where name is not used.
                        String name = parser.getName();

                        switch (eventType) {

                            // A new card object starts at each card start tag. The field tags that
                            // follow fill it until the card end tag adds it to the list.
                            case XmlPullParser.START_TAG:
                                if (name.equalsIgnoreCase("card")) {

                                    creditCardData = new CreditCardData();
                                }
                                break;

                            case XmlPullParser.TEXT:
                                text = parser.getText();
                                break;

                            case XmlPullParser.END_TAG:
                                // Tag names are compared ignoring case. For example,
                                // <card><CCRight>1234</CCRight><CCYear>27</CCYear></card> gives
                                // one card with number "1234" and year "27". Tags not listed here
                                // are skipped, but they still clear text.
                                if (name.equalsIgnoreCase("card")) {

                                    creditCards.add(creditCardData);
                                } else if (name.equalsIgnoreCase("CCStoreID")) {

                                    creditCardData.setCcId(text);
                                } else if (name.equalsIgnoreCase("CCRight")) {

                                    creditCardData.setNumber(text);
                                } else if (name.equalsIgnoreCase("CCMonth")) {

                                    creditCardData.setMonth(text);
                                } else if (name.equalsIgnoreCase("CCYear")) {

                                    creditCardData.setYear(text);
                                } else if (name.equalsIgnoreCase("FName")) {

                                    creditCardData.setFirstName(text);
                                } else if (name.equalsIgnoreCase("LName")) {

                                    creditCardData.setLastName(text);
                                } else if (name.equalsIgnoreCase("Address")) {

                                    creditCardData.setAddress(text);
                                } else if (name.equalsIgnoreCase("City")) {

                                    creditCardData.setCity(text);
                                } else if (name.equalsIgnoreCase("State")) {

                                    creditCardData.setState(text);
                                } else if (name.equalsIgnoreCase("Zip")) {

                                    creditCardData.setZip(text);
                                } else if (name.equalsIgnoreCase("EmailAddress")) {

                                    creditCardData.setEmail(text);
                                } else if (name.equalsIgnoreCase("IsAutoReload")) {

                                    creditCardData.setAutoReload(text);
                                } else if (name.equalsIgnoreCase("CCType")) {

                                    creditCardData.setCardType(text);
                                }

                                // Clearing after each end tag stops one tag's content from
                                // carrying over into a later tag that has none.
                                text = "";
                                break;
                        }

                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    Log.e("CC List Pasrse fail", e.getMessage(), e);
                    addCreditCardMessage.setVisibility(View.VISIBLE);
                    addCreditCardMessage.setText("Unable to load stored credit cards.");
                }

                // The adapter is built and attached even after a parse error, so the list shows
                // whichever cards were parsed.
                creditCardAdapter = new CreditCardDataAdapter(context, -1, creditCards);
                creditCardList.setAdapter(creditCardAdapter);
                creditCardList.setOnItemClickListener(this::onCreditCardSelected);
            }
            // The message row follows the final count: it is shown when there are no cards and
            // hidden otherwise.
            if (creditCards == null || creditCards.size() == 0) {

                addCreditCardMessage.setVisibility(View.VISIBLE);
            } else {

                addCreditCardMessage.setVisibility(View.GONE);
            }

            // The progress bar is hidden once the list and message state are settled.
            progressBar.setVisibility(View.INVISIBLE);
        }


        /**
         * Opens FillUpdateCreditCardScreen for the tapped card, passing eleven of its fields under
         * the static key names; the card type and auto-reload flag are not passed.
         */
        private void onCreditCardSelected(AdapterView<?> parent, View view, int position, long id) {

            String selectedCCId = creditCardAdapter.getItem(position).getCcId();
            String selectedCCNumber = creditCardAdapter.getItem(position).getNumber();
            String selectedFirstName = creditCardAdapter.getItem(position).getFirstName();
            String selectedLastName = creditCardAdapter.getItem(position).getLastName();
            String selectedAddress = creditCardAdapter.getItem(position).getAddress();
            String selectedCity = creditCardAdapter.getItem(position).getCity();
            String selectedState = creditCardAdapter.getItem(position).getState();
            String selectedZip = creditCardAdapter.getItem(position).getZip();
            String selectedEmail = creditCardAdapter.getItem(position).getEmail();

            String selectedMonth = creditCardAdapter.getItem(position).getMonth();
            String selectedYear = creditCardAdapter.getItem(position).getYear();

            Intent ccIntent = new Intent(context, FillUpdateCreditCardScreen.class);
            ccIntent.putExtra(FIRST_NAME_KEY, selectedFirstName);
            ccIntent.putExtra(LAST_NAME_KEY, selectedLastName);
            ccIntent.putExtra(EMAIL_KEY, selectedEmail);
            ccIntent.putExtra(ADDRESS_KEY, selectedAddress);
            ccIntent.putExtra(ZIP_KEY, selectedZip);
            ccIntent.putExtra(CITY_KEY, selectedCity);
            ccIntent.putExtra(STATE_KEY, selectedState);
            ccIntent.putExtra(CC_ID_KEY, selectedCCId);
            ccIntent.putExtra(CC_NUMBER_KEY, selectedCCNumber);
            ccIntent.putExtra(CC_MONTH_KEY, selectedMonth);
            ccIntent.putExtra(CC_YEAR_KEY, selectedYear);

            Log.i("ADDRESS ", selectedAddress);
            Log.i("CITY ", selectedCity);

            startActivity(ccIntent);

        }
    }

    ;

    /**
     * Fetches the user with the "GetUser" action and fills the name and email fields from the
     * reply.
     */
    private class FetchUserProfileTask extends BackgroundTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void params) {

            return ServiceClient.userManager(accountId, "GetUser", "",
                    "", "", "");
        }

        @Override
        protected void onPostExecute(String result) {
            // The expected reply is comma-separated as first name, last name, email, customer ID.
            // For example, "Ann,Lee,,C123" splits into four parts with an empty email, which
            // switches the edit button to the add icon. Empty trailing fields are kept. A reply
            // without a comma leaves every field as it is.
            if (result.contains(",")) {
                List<String> stringList = Arrays.asList(result.split(",", -1));

                // The fourth part, the customer ID, decides the branch. When it is empty, only the
                // email field is cleared and the name fields keep their text.
                if (!stringList.get(3).isEmpty()) {
                    // The edit icon is set first and then replaced by the add icon below when the
                    // email part is empty.
                    emailEditButton.setImageResource(R.drawable.myaccount_edit_icon_large);
                    firstNameField.setText(stringList.get(0));
                    lastNameField.setText(stringList.get(1));
                    customerId = stringList.get(3); // Customer ID is needed for update requests
                    emailField.setText(stringList.get(2));

                    if (stringList.get(2).isEmpty()) {
                        emailEditButton.setImageResource(R.drawable.myaccount_add_icon_large);
                    }
                } else {
                    emailField.setText("");
                }
            }
        }
    }

    ;

    /**
     * Asks for the auto-reload details under the "recharge" type and then shows either the
     * settings rows or the message row.
     */
    private class FetchAutoReloadTask extends BackgroundTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void params) {

            return ServiceClient.autoReload(accountId, "", "",
                    "", "", "getdetails", AppHelper.getUserId(context), "recharge", "");
        }

        @Override
        protected void onPostExecute(String result) {

            // The flag starts as "no" and turns "yes" only when a comma-separated reply has a
            // non-empty first part. For example, "R7,20,5" sets autoReloadId to "R7", the reload
            // amount to "20" and the low balance to "5", while "" or ",20,5" takes the "no"
            // branch.
            String autoReloadEnabled = "no";
            if (result.contains(",")) {
                List<String> stringList = Arrays.asList(result.split(",", -1));

                if (!stringList.get(0).isEmpty()) {
                    autoReloadEnabled = "yes";
                    autoReloadId = stringList.get(0);
                    autoReloadAmountField.setText(stringList.get(1));
                    autoReloadLowBalanceField.setText(stringList.get(2));

                    autoReloadStatusRow.setVisibility(View.VISIBLE);
                    autoReloadAmountRow.setVisibility(View.VISIBLE);
                    lowBalanceRow.setVisibility(View.VISIBLE);
                    autoReloadButton.setVisibility(View.VISIBLE);
                    reloadAmountTitle.setVisibility(View.VISIBLE);
                    dollarSignReloadAmount.setVisibility(View.VISIBLE);
                    reloadAmountValueField.setVisibility(View.VISIBLE);

                    autoReloadMessageRow.setVisibility(View.GONE);

                    // Checking the switch also fires onAutoReloadToggled, which does nothing for a
                    // checked state, so loading the settings sends no disable request.
                    autoReloadSwitch.setChecked(true);

                    // The watcher is attached only after the fields are filled, so it checks user
                    // edits and not the values just loaded. For example, "7" or "0" shows the
                    // alert and resets the field to "5". That reset re-enters the watcher with
                    // "5", which passes, so it does not loop. A value such as "3" is kept. The
                    // empty check runs first, so parseInt never sees "".
                    autoReloadLowBalanceField.addTextChangedListener(new FieldTextWatcher(autoReloadLowBalanceField) {
                        @Override
                        public void onTextValidate(TextView field, String newText) {
                            if ((newText.isEmpty() || Integer.parseInt(newText) <= 0 || Integer.parseInt(newText) > 5)) {
                                AppHelper.showConfirmDialog(context, getString(R.string.titlealert), getString(R.string.autoreload_lowbal_amount));
                                field.setText("5");
                            }
                        }
                    });
                }
            }
            // Hides every setting row and shows the message row. The button and the dollar sign
            // use INVISIBLE rather than GONE, so they still take up their space.
            if (autoReloadEnabled.equals("no")) {
                autoReloadStatusRow.setVisibility(View.GONE);
                autoReloadAmountRow.setVisibility(View.GONE);
                lowBalanceRow.setVisibility(View.GONE);
                autoReloadButton.setVisibility(View.INVISIBLE);
                reloadAmountTitle.setVisibility(View.GONE);
                dollarSignReloadAmount.setVisibility(View.INVISIBLE);
                reloadAmountValueField.setVisibility(View.GONE);
                autoReloadMessageRow.setVisibility(View.VISIBLE);
            }
        }
    }

    ;

    /**
     * Sends a disable or an update request for the current auto-reload record. A parameter of
     * "disable" picks disable, and any other value, including "", picks update.
     */
    private class UpdateAutoReloadTask extends BackgroundTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String params) {

            String result = "";

            if (params.equals("disable")) {

                // A disable request sends "yes" in the fourth argument and no amounts.
                result = ServiceClient.autoReload(accountId, "", "",
                        "yes", autoReloadId, "disableautoreload", AppHelper.getUserId(context), "recharge", "");
            } else {

                // An update request sends reloadAmount and lowBalanceAmount, which
                // saveAutoReloadSettings copies from the fields before starting this task.
                result = ServiceClient.autoReload(accountId, reloadAmount, lowBalanceAmount,
                        "", autoReloadId, "updateautoreload", AppHelper.getUserId(context), "recharge", "");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // A reply containing "disabled" in any case hides the settings and shows the message
            // row. The reply text is shown in a dialog either way.
            if (result.toLowerCase().contains("disabled")) {

                autoReloadStatusRow.setVisibility(View.GONE);
                autoReloadAmountRow.setVisibility(View.GONE);
                lowBalanceRow.setVisibility(View.GONE);
                autoReloadButton.setVisibility(View.INVISIBLE);
                dollarSignReloadAmount.setVisibility(View.INVISIBLE);
                reloadAmountValueField.setVisibility(View.GONE);
                reloadAmountTitle.setVisibility(View.GONE);
                autoReloadMessageRow.setVisibility(View.VISIBLE);
            }

            progressBar.setVisibility(View.INVISIBLE);
            AppHelper.showConfirmDialog(context, "", result);
        }
    }

    ;

    /**
     * Only switching off sends a request; switching on sends nothing from here.
     */
    private void onAutoReloadToggled(CompoundButton v, boolean isChecked) {
        if (!isChecked) {
            UpdateAutoReloadTask updateAutoReloadTask = new UpdateAutoReloadTask();
            updateAutoReloadTask.execute("disable");
        }
    }

    /**
     * finish removes this screen, so going back from the screen just opened does not return here;
     * the other navigation handlers below behave the same way.
     */
    private void openTopupPaymentType(View v) {
        startActivity(new Intent(context, PaymentType.class));
        finish();
    }


    /**
     * Updates either the email or the name, chosen by the parameter: "email" sends only newEmail,
     * and any other value sends only the two names. Both need customerId from the profile fetch.
     */
    private class UpdateProfileTask extends BackgroundTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String params) {

            String result = "";

            if (params.equals("email")) {

                result = ServiceClient.userManager(accountId, "UpdateUser", customerId,
                        "", "", newEmail);
            } else {

                result = ServiceClient.userManager(accountId, "UpdateUser", customerId,
                        newFirstName, newLastName, "");

                // The new first name is stored for the welcome text once the request returns,
                // whatever its reply.
                AppHelper.setCustomerNameWelcome(context, newFirstName);
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            progressBar.setVisibility(View.INVISIBLE);
            AppHelper.showConfirmDialog(context, "", result);
        }
    }

    /**
     * Sends newPhone as the account's new number. validateAndUpdatePhone checks the number and
     * shows the progress bar before starting this task.
     */
    private class UpdatePhoneNumberTask extends BackgroundTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void params) {
            return ServiceClient.updateAccountPhoneNumber(accountId, newPhone);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            // A reply containing "failure" or "error" in any case counts as a failure and leaves
            // the stored number and accountId unchanged.
            if (result.toLowerCase().contains("failure") || result.toLowerCase().contains("error")) {
                AppHelper.showConfirmDialog(context, getString(R.string.titlealert), result);
            } else {
                PreferenceManager.getDefaultSharedPreferences(context);
                // On success the number is stored, the session gets the digits only, and accountId
                // is reloaded, so later requests from this screen use the new number.
                AppHelper.setMyPhone(context, newPhone);
                // Only the phone number changes; the other session values are passed back unchanged
                AppSession session = AppSession.getInstance();
                session.updateSession(newPhone.replaceAll("\\D+", ""), session.pin, session.userId, session.customerId,
                        session.firstName, session.lastName, session.email, session.token);
                accountId = AppHelper.loadMyPhoneDigits(context);
                AppHelper.showConfirmDialog(context, context.getString(R.string.titlesuccess), result);
            }
        }
    }

    // Navigation handlers
    private void openMainScreen(View view) {
        Intent mainIntent = new Intent(context, MainScreen.class);
        context.startActivity(mainIntent);
        finish();
    }

    private void openRechargePaymentType(View v) {
        startActivity(new Intent(context, PaymentType.class));
        finish();
    }

    private void openTopup(View v) {
        startActivity(new Intent(context, Topup.class));
        finish();
    }

    private void openCheckRates(View v) {
        startActivity(new Intent(context, CheckRates.class));
        finish();
    }

    private void openMessaging(View v) {
        final Intent messageIntent = new Intent("android.intent.action.MAIN");
        messageIntent.setClass(context, MessagingNewMessage.class);
        startActivity(messageIntent);
        finish();
    }

    private void openBalancePaymentType(View v) {
        startActivity(new Intent(context, PaymentType.class));
        finish();
    }

    /**
     * Opens the hidden spinner's dropdown as if the spinner itself had been tapped.
     */
    private void openReloadSpinner(View v) {
        reloadSpinner.performClick();
    }

    private void openLowBalanceSpinner(View v) {
        lowBalanceSpinner.performClick();
    }

    /**
     * Copies the chosen amount into the reload field. The item is turned into text by string
     * concatenation, so a numeric item such as 25 becomes "25".
     */
    private class ReloadSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            String selectedItem = "" + reloadSpinner.getItemAtPosition(position);
            reloadAmountField.setText(selectedItem);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            // When nothing is selected, the field is cleared.
            reloadAmountField.setText("");
        }
    }


    /**
     * Works the same way as ReloadSpinnerListener, but for the low-balance field.
     */
    private class LowBalanceSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String selectedItem = "" + lowBalanceSpinner.getItemAtPosition(position);
            lowBalanceAmountField.setText(selectedItem);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            lowBalanceAmountField.setText("");
        }
    }

    // Passes the watched view's current text to onTextValidate after every change.
    public abstract static class FieldTextWatcher implements TextWatcher {

        /**
         * The watched view; its text is read from here rather than from the Editable passed to
         * afterTextChanged.
         */
        private final TextView textView;

        public FieldTextWatcher(TextView textView) {
            this.textView = textView;
        }

        /**
         * The two unused callbacks are final, so subclasses implement only onTextValidate.
         */
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            final String newText = textView.getText().toString();
            // This runs after every change, including one made by setText inside onTextValidate,
            // so a validator that sets text must set a value it accepts.
            onTextValidate(textView, newText);
        }

        public abstract void onTextValidate(TextView textField, String newText);
    }

    /**
     * The email is read at tap time, so the request sends exactly what the field holds, trimmed.
     */
    private void saveEmail(View v) {
        newEmail = emailField.getText().toString().trim();
        UpdateProfileTask updateProfileTask = new UpdateProfileTask();
        updateProfileTask.execute("email");
    }

    /**
     * Both names are read at tap time and sent together in one request.
     */
    private void saveName(View v) {
        newFirstName = firstNameField.getText().toString().trim();
        newLastName = lastNameField.getText().toString().trim();
        UpdateProfileTask updateProfileTask = new UpdateProfileTask();
        updateProfileTask.execute("name");
    }

    /**
     * Both amounts are read from the fields, and then an update starts; the empty parameter
     * selects the update branch.
     */
    private void saveAutoReloadSettings(View v) {
        lowBalanceAmount = autoReloadLowBalanceField.getText().toString().trim();
        reloadAmount = autoReloadAmountField.getText().toString().trim();
        UpdateAutoReloadTask updateAutoReloadTask = new UpdateAutoReloadTask();
        updateAutoReloadTask.execute("");
    }

    /**
     * Strips every non-digit and then requires exactly ten digits. For example, "(555) 123-4567"
     * becomes "5551234567" and passes, while "555-1234" leaves seven digits and fails. A number
     * equal to the current accountId is refused as unchanged.
     */
    private void validateAndUpdatePhone(View view) {
        newPhone = phoneField.getText().toString();
        newPhone = newPhone.replaceAll("\\D+", "");

        if (newPhone.length() != 10) {
            AppHelper.showConfirmDialog(context, context.getString(R.string.titlealert), context.getString(R.string.please_enter_phone));
        } else if (newPhone.equals(accountId)) {
            AppHelper.showConfirmDialog(context, context.getString(R.string.titlealert), context.getString(R.string.phonenumber_match));
        } else {
            // The progress bar is shown here and again in the task's onPreExecute.
            progressBar.setVisibility(View.VISIBLE);
            new UpdatePhoneNumberTask().start();
        }
    }


    public void onClick(View v) {
        v.getId();
    }
}
