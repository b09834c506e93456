/*
 * Lets the user pick mobile contacts and returns their numbers, rates and names to the calling
 * activity. onCreate wires the views, drawer and listeners and reads the preselected numbers and
 * rates from the intent. loadContacts then reads the phone provider on a worker thread, fills the
 * shared ContactStore list, sorts it by name and hands it to a ContactsAdapter, whose list view is
 * attached on the UI thread. The search field filters through that adapter, and row taps and
 * checkbox changes flip each entry's checked flag. The OK button runs submitSelection, which packs
 * the checked entries that have a rate into the result intent.
 */
package com.midatia.services.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.AppHelper;
import com.midatia.services.ServiceClient;
import com.midatia.services.MainScreen;
import com.midatia.services.PaymentType;
import com.midatia.services.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ContactsActivity extends AppCompatActivity {
    Context context = null;
    String userPhone;
    ContactsAdapter adapter;
    ListView listView = null;
    EditText searchInput = null;
    LinearLayout dataContainer = null;
    Button okButton = null;
    RelativeLayout progressContainer = null;
    /**
     * Preselected numbers, replaced in onCreate by the intent extra and null when the caller sent
     * none. Phone rows are matched against it by their digits, after stripLeadingOne for 11-digit
     * numbers.
     */
    ArrayList toNumbers = new ArrayList();
    /**
     * Rates parallel to toNumbers: the rate for toNumbers.get(i) is toRates.get(i), so this list
     * must be at least as long.
     */
    ArrayList toRates = new ArrayList();
    /**
     * Filled by submitSelection with one element per submitted contact, in list order, and sent
     * back as result extras together with selectedRates and selectedNames.
     */
    ArrayList selectedNumbers = new ArrayList();
    ArrayList selectedRates = new ArrayList();
    ArrayList selectedNames = new ArrayList();
    StringBuffer selectedBuffer;
    /**
     * Reset for each accepted phone row in loadContacts; it stays empty when the number was not
     * preselected.
     */
    private String selectedRate = "";
    static Activity activity;

    /**
     * Views are looked up before loadContacts starts because its worker thread and the progress
     * helpers use progressContainer, searchInput, okButton and dataContainer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.contact_list_main);

        // MARK: Initialisation
        progressContainer = (RelativeLayout) findViewById(R.id.pbcontainer);
        searchInput = (EditText) findViewById(R.id.input_search);
        dataContainer = (LinearLayout) findViewById(R.id.data_container);
        okButton = (Button) findViewById(R.id.ok_button);


        // MARK: Navigation Setup (Drawer view)
        NavigationView navigationView = (NavigationView) this.findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);

        DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
        AppHelper.setupNavigation(this,drawerLayout,navigationView,(RelativeLayout) this.findViewById(R.id.navigation_footer),(TextView) this.findViewById(R.id.sidenavExit),this);


        // MARK: Configure menu button
        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        // Opens the drawer from the end side after unticking every menu item, so no item shows as
        // current.
        menuButton.setOnClickListener(view -> {
            for(int i = 0, iSize = navigationView.getMenu().size(); i < iSize; i++) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
            drawerLayout.openDrawer(Gravity.END);
        });

        // MARK: Header listeners
        ImageButton bar = (ImageButton) findViewById(R.id.main_dci_title);
        bar.setOnClickListener(view -> openMainScreen(view));

        LinearLayout recharge = (LinearLayout) findViewById(R.id.recharge_balance);
        recharge.setOnClickListener(view -> openPaymentType(view));

        // MARK: General initialisation
        toNumbers = getIntent().getStringArrayListExtra("TO_NUMBER_ARRAY_LIST");
        // Both lists are read before loadContacts so the worker can mark preselected rows.
        // getStringArrayListExtra gives null for a missing extra, which the loader checks only for
        // toNumbers.
        toRates = getIntent().getStringArrayListExtra("TO_NUMBER_RATE_ARRAY_LIST");
        userPhone = getIntent().getStringExtra("USER_PHONE_NUMBER");

        // MARK: Add listeners
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { submitSelection(); }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is assigned by the loader thread, so text typed before loading finishes
                // filters nothing.
                String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                // There is no list to filter when loading failed.
                if (adapter != null) {
                    adapter.filterContacts(text);
                }
            }
        });

        // Started last, once the listeners are wired; the method returns at once and the list
        // appears later.
        loadContacts();

    }

    /**
     * On a new thread, shows the progress view and queries every phone row. It keeps the first
     * mobile row per digit string, builds and sorts the list, creates the adapter and list view,
     * and posts the view to dataContainer. hideProgress runs after either success or the reported
     * failure.
     */
    private void loadContacts() {
        Thread thread = new Thread() {
            public void run() {
                showProgress();
                try {
                    final ArrayList uniqueNumbers = new ArrayList();
                    // With no projection, selection or sort order, every phone row of every
                    // contact comes back in provider order, and that order decides which duplicate
                    // row is kept.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                    try {
                        // Empties the shared list so that a reload does not stack entries from an
                        // earlier run. A failure here is logged and alerted, but loading
                        // continues.
                        ContactStore.contacts.clear();
                    } catch (Exception e) {
                        final String exception = e.getMessage();
                        final Integer line = e.getStackTrace()[0].getLineNumber();

                        Thread thread = new Thread("logErrorThread") {
                            public void run() {
                                ServiceClient.logError(userPhone, "14", this.getClass().getName() + "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + line.toString() + " Exception: " + exception);
                            }
                        };
                        thread.start();
                        showAlert("Error loading contacts");
                    }

                    String selectedRateText = "";

                    while (phones.moveToNext()) {

                        // data2 and data3 are the phone type code and custom label columns.
                        // getTypeLabel turns them into a localized label that is tested for
                        // "mobile" below.
                        int phoneType = phones.getInt(phones.getColumnIndexOrThrow("data2"));
                        String customLabel = phones.getString(phones.getColumnIndexOrThrow("data3"));

                        CharSequence asType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, customLabel);

                        ContactEntry contact = new ContactEntry();

                        final String name = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        // data1 is the number as entered, for example "+1 (555) 123-4567", which
                        // becomes "15551234567" once non-digits are removed.
                        final String phoneNumber = phones.getString(phones.getColumnIndexOrThrow("data1"));
                        final String phoneID = phones.getString(phones.getColumnIndexOrThrow("contact_id"));
                        // A number counts as mobile when its type label contains "mobile" or when
                        // isMobileLabel accepts the name.
                        boolean validNumber = (asType.toString().toLowerCase().contains("mobile") || AppHelper.isMobileLabel(name));


                        // Duplicates are detected by the digits already in uniqueNumbers, so the
                        // first row for a number wins.
                        if (validNumber && !uniqueNumbers.contains(phoneNumber.toString().replaceAll("\\D+", ""))) {
                            // The digits before stripLeadingOne are stored, so two rows count as
                            // one number only when all their digits match.
                            uniqueNumbers.add(phoneNumber.replaceAll("\\D+", ""));

                            String tempNumber = phoneNumber.replaceAll("\\D+", "");

                            // Only 11-digit numbers, such as "15551234567", go through
                            // stripLeadingOne. The stripped form is used only to match toNumbers,
                            // and the entry keeps the full digits.
                            if (tempNumber.toString().length() == 11) {
                                tempNumber = AppHelper.stripLeadingOne(tempNumber);
                            }

                            // A preselected number takes its rate from toRates at the same index.
                            // Rates without "free" get "/sms" appended, so 0.05 becomes 0.05/sms.
                            // Any other number has no rate of its own.
                            selectedRate = "";
                            if (toNumbers != null && toNumbers.contains(tempNumber)) {
                                // indexOf takes the first match. A missing element in toRates at
                                // that index throws into the outer catch.
                                Integer index = toNumbers.indexOf(tempNumber);
                                selectedRate = toRates.get(index).toString();

                                selectedRateText = "";

                                if (!selectedRate.toLowerCase().contains("free")) {
                                    selectedRateText = "/sms";
                                }

                                contact.setRate(selectedRate + selectedRateText);

                            }

                            // An entry is added only when its rate is not the invite text.
                            if (!selectedRate.equals(getString(R.string.invite_message_contacts))) {
                                // Rows that were not preselected always pass the test above
                                // because selectedRate is empty. Their rate stays null until a
                                // checkbox lookup sets it.
                                contact.setName(name);
                                contact.setNumber(phoneNumber.replaceAll("\\D+", ""));
                                contact.setContactId(phoneID);
                                ContactStore.contacts.add(contact);
                            }
                        }

                    }

                    phones.close();

                    // Built on the worker thread but only attached to the window on the UI thread
                    // below.
                    listView = new ListView(context);
                    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                    // This is the same list object as ContactStore.contacts, not a copy, so
                    // sorting, adapter filtering and row clicks all act on the shared list.
                    final ArrayList contactsList = ContactStore.contacts;

                    // String.compareTo is case-sensitive, so "Zoe" sorts before "adam". A null
                    // name throws into the outer catch.
                    Collections.sort(contactsList, new Comparator<ContactEntry>() {
                        @Override
                        public int compare(ContactEntry leftEntry, ContactEntry rightEntry) {
                            return leftEntry.getName().compareTo(rightEntry.getName());
                        }
                    });

                    // The adapter copies the sorted entries at construction, and that copy is the
                    // full set that search filters from.
                    adapter = new ContactsAdapter(ContactsActivity.this, contactsList);
                    listView.setAdapter(adapter);
                    // When preselected numbers exist, getView ticks their rows and so starts their
                    // rate lookups. Otherwise the adapter keeps its own empty list.
                    if (toNumbers != null && toNumbers.size() > 0) {
                        adapter.setSelectedNumbers(toNumbers);
                    }

                    // Handle row clicks
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // position indexes the shared list, which is the list the adapter shows,
                        // so it stays aligned after filtering. setChecked on the box also fires
                        // the adapter's listener, which stores the state again and starts a rate
                        // lookup when the box becomes ticked.
                        @Override
                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                            CheckBox selectedCheckBox = (CheckBox) v.findViewById(R.id.contactcheck);
                            ContactEntry contact = ContactStore.contacts.get(position);
                            final boolean newCheckedValue = !contact.isChecked();
                            contact.setChecked(newCheckedValue);

                            selectedCheckBox.setChecked(newCheckedValue);

                        }

                    });

                    // Views may only be added from the UI thread, so attaching the list is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dataContainer.addView(listView);
                        }
                    });


                } catch (Exception e) {
                    final String exception = e.getMessage();
                    final Integer line = e.getStackTrace()[0].getLineNumber();
                    // Counts the entries added before the failure, since the list was emptied at
                    // the start of the run.
                    final Integer contactListLength = ContactStore.contacts.size();

                    // Logged on its own thread so the loader goes straight on to the alert and
                    // hideProgress.
                    Thread thread = new Thread("logErrorThread") {
                        public void run() {
                            ServiceClient.logError(userPhone, "14", this.getClass().getName() + "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + line.toString() + " Exception: " + exception + " contactListLength: " + Integer.toString(contactListLength));
                        }
                    };
                    thread.start();
                    showAlert("Error loading contacts");
                }

                hideProgress();
            }
        };
        thread.start();

    }

    /**
     * Looper.prepare gives the new thread a message queue so the Dialog can be built there.
     * Looper.loop then serves the dialog's events on that same thread.
     */
    private void showAlert(final String message) {
        Thread thread = new Thread("alertThread") {
            public void run() {
                Looper.prepare();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.alert_dialog_layout);
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView text = (TextView) dialog.findViewById(R.id.TextView01);
                text.setText(message);

                Button dialogButton = (Button) dialog.findViewById(R.id.Button01);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The button closes the whole activity, so an error ends the picker.
                        // Cancelling with back closes only the dialog.
                        finish();
                    }
                });

                dialog.show();
                Looper.loop();
            }
        };
        thread.start();
    }

    /**
     * Walks the shared list in its current order and takes each checked entry that has a non-null
     * rate. Because filtering rewrites that list, only entries matching the current search are
     * considered, and an entry whose lookup has not finished is left out.
     */
    private void submitSelection() {
        selectedBuffer = new StringBuffer();

        for (ContactEntry contact : ContactStore.contacts) {
            if (contact.isChecked() && contact.getRate() != null) {
                selectedBuffer.append(contact.getNumber());
                // The trailing comma means one number gives "5551234567,". The buffer only serves
                // to test whether anything was taken.
                selectedBuffer.append(",");
                selectedNumbers.add(contact.getNumber().toString());
                selectedRates.add(contact.getRate().toString());
                selectedNames.add(contact.getName().toString());

            }
        }

        // Empty only when no entry was taken, since each taken entry adds at least a comma.
        String selectedValues = selectedBuffer.toString().trim();

        if (TextUtils.isEmpty(selectedValues)) {
            Toast.makeText(context, "Select at least one Contact", Toast.LENGTH_SHORT).show();
        } else {
            final Intent data = new Intent();
            // The three lists are parallel: index i in each describes the same contact.
            data.putCharSequenceArrayListExtra("SelectedNumbers", selectedNumbers);
            data.putCharSequenceArrayListExtra("SelectedRates", selectedRates);
            data.putCharSequenceArrayListExtra("SelectedNames", selectedNames);

            data.setAction(Intent.ACTION_MAIN);
            data.addCategory(Intent.CATEGORY_LAUNCHER);
            // Hands the result to the activity that started this one for a result; finish then
            // returns control there.
            setResult(RESULT_OK, data);
            finish();
        }

    }

    /**
     * Posted to the UI thread because the loader calls it from its worker. It swaps the spinner
     * for the search field and OK button.
     */
    void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressContainer.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Counterpart of hideProgress: search and OK stay hidden until loading ends.
     */
    void showProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressContainer.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Leaves the picker for the main screen without setting a result, and finish removes the
     * picker from the back stack.
     */
    private void openMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);

        context.startActivity(intent);
        finish();
    }

    /**
     * Same as openMainScreen, but opens the payment screen instead.
     */
    private void openPaymentType(View view) {
        Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
        finish();
    }

}
