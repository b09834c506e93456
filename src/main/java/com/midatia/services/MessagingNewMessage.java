package com.midatia.services;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.midatia.services.contacts.ContactsActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagingNewMessage extends Activity {

    private Context appContext;
    private Activity activity;


    //id of the thread being deleted; a long-click on a thread asks to delete it
    String pendingDeleteId;
    public static String threadIdKey = "threadid";
    public static String phoneNumberKey = "phonenumber";

    final int requestCode = 1000;
    public EditText contactsInput, messageInput;
    Button sendButton, addToButton;

    /**
     * toNumbers and toNumberRates are parallel by index and are passed to the contacts screen as
     * CharSequence lists.
     */
    ArrayList toNumbers = new ArrayList();
    ArrayList toNumberRates = new ArrayList();
    private TableLayout toNumbersTable;

    private ListView threadListView;
    private ListView toNumbersList;
    String userNumber;

    String rateStatus;
    String inviteState = "";
    private String inviteNumber = "";
    ArrayList<MessagingRecipient> recipients;
    MessagingDatabase threadStore;
    //database for all SMS messages

    private MessageThreadAdapter threadAdapter;
    private RecipientAdapter recipientAdapter;

    /**
     * This is set by the long-click and read after the delete call returns.
     */
    Integer selectedPosition; //the selected thread in the view

    //this receives some info and refreshes the current view
    private BroadcastReceiver threadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            loadThreads();
            threadAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The dialog is built on appContext, which is this activity.
     */
    private void showDeleteConfirm(String threadId) {
        //confirm deletion of the thread, and pass data around as needed
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setMessage("Please confirm you want to delete this thread.");
        builder.setCancelable(true);

        // deleteThread ignores the dialog and button id; only the thread id is used.
        builder.setPositiveButton("Delete", (dialog, id) -> deleteThread(threadId, dialog, id));
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A new adapter is built on every call, so any filter typed earlier is not kept, and both
     * listeners are set again.
     */
    private void loadThreads() {
        //get the threads from our database
        //this is the view of all the threads and default activity
        threadAdapter = new MessageThreadAdapter(MessagingNewMessage.this, -1, threadStore.getThreadList(appContext));
        threadListView.setAdapter(threadAdapter);

        //now we have to manage what happens when we click an item
        threadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent i = new Intent(appContext, MessagingThread.class);

                i.putExtra(threadIdKey, threadAdapter.getItem(position).getThreadId());
                i.putExtra(phoneNumberKey, threadAdapter.getItem(position).getPhoneNumbers());

                //mark the thread read before opening it
                threadStore.markThreadRead(threadAdapter.getItem(position).getThreadId());

                // This screen closes, so returning from the thread does not come back here.
                MessagingNewMessage.this.finish();
                startActivity(i);

            }
        });    //end listview click listener

        //also need a listview click listener for a long-click - this confirms deleting the thread
        threadListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {

                String thisId = threadAdapter.getItem(position).getThreadId();
                selectedPosition = position;

                showDeleteConfirm(thisId);

                return true;

            }
        });
    }

    private void deleteThread(String thisId, DialogInterface dialog, int id) {
        //first try to remove the thread from our server
        new DeleteThreadTask().execute(thisId);
    }

    private void openMainScreen(View view) {
        Intent i = new Intent(appContext, MainScreen.class);
        appContext.startActivity(i);
        finish();
    }

    private void openContacts(View v) {
            Intent i = new Intent(this, ContactsActivity.class);

            //so the contacts view has the numbers and rates already added and you can manage them in that view.
            i.putCharSequenceArrayListExtra("TO_NUMBER_ARRAY_LIST", toNumbers);
            i.putCharSequenceArrayListExtra("TO_NUMBER_RATE_ARRAY_LIST", toNumberRates);
            i.putExtra("USER_PHONE_NUMBER", userNumber);

            startActivityForResult(i, requestCode);
    }

    private void sendMessage(View v) {

        //also take a number still typed in the input that was not added to the list
        String inputNumber = contactsInput.getText().toString();
        inputNumber = inputNumber.replaceAll("\\D+", "");
        if (!inputNumber.isEmpty()) {
            inputNumber = AppHelper.stripLeadingOne(inputNumber);
        }

        String convertedNumbers = TextUtils.join(",", toNumbers).toString();
        String strippedMyNumber = AppHelper.stripLeadingOne(userNumber);

        // The checks run in order: a missing message or recipient first, then the device number.
        // The device-number test is a substring match against both the typed digits and the joined
        // list.
        if (messageInput.getText().toString().isEmpty() || (inputNumber.isEmpty() && convertedNumbers.length() == 0)) {
            //no message input or recipients
            AppHelper.showConfirmDialog(appContext, "Alert", "Please select a contact or enter a number, and enter a message.");

        } else if (inputNumber.contains(strippedMyNumber) || convertedNumbers.contains(strippedMyNumber)) {
            //sending message to self.
            AppHelper.showConfirmDialog(appContext, "Alert", "You can not send a message to your device number. Please remove your number.");

        } else {

            //determine number type, pass message
            String target = "";
            // The list comes first, then the typed number. For example ["5551234567","5559876543"]
            // plus "5550001111" gives "5551234567,5559876543,5550001111".
            if (!inputNumber.isEmpty() && convertedNumbers.length() > 0) {
                target = convertedNumbers + "," + inputNumber;
            } else if (!inputNumber.isEmpty() && convertedNumbers.length() == 0) {
                target = inputNumber;
            } else if (convertedNumbers.length() > 0) {
                target = convertedNumbers;
            }

            if (target.isEmpty()) {
                AppHelper.showConfirmDialog(appContext, "Alert", "Please enter a mobile number or select a contact to message.");

            } else {

                //dont let the user double-send
                String[] sendInput = {messageInput.getText().toString(), target, "0"};
                // This is disabled before the task starts so a second tap cannot send twice.
                sendButton.setEnabled(false);
                new SendMessageTask().execute(sendInput);
            }
        }

        // The keyboard is hidden on every path, including the validation alerts.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {

            if (resultCode == RESULT_OK) {

                // The three lists are read by the same index, so they must have the same length.
                List selectedNumbers = data.getStringArrayListExtra("SelectedNumbers");
                List selectedRates = data.getStringArrayListExtra("SelectedRates");
                List selectedNames = data.getStringArrayListExtra("SelectedNames");

                for (int i = 0; i < selectedNumbers.size(); i++) {

                    MessagingRecipient recipient = new MessagingRecipient();
                    String number = selectedNumbers.get(i).toString();
                    if (!number.isEmpty()) {
                        number = AppHelper.stripLeadingOne(number);
                    }
                    // For example "0.05/sms" becomes "0.05".
                    String rate = selectedRates.get(i).toString().replace("/sms", "");
                    String name = selectedNames.get(i).toString();

                    // Duplicates are skipped by stripped number. toNumbers, toNumberRates and
                    // recipients are only appended together, which keeps them aligned by index.
                    if (!toNumbers.contains(number)) {

                        toNumbers.add(number);
                        toNumberRates.add(rate);
                        recipient.setName(name + " " + number);
                        recipient.setNumber(number);
                        recipient.setRate(rate);

                        recipients.add(recipient);    //use this to draw the listview with individual rates

                    }
                }

                recipientAdapter = new RecipientAdapter(appContext, -1, recipients, toNumbers, toNumberRates); //get the adapter ready
                toNumbersList.setAdapter(recipientAdapter);                        //set the adapter, redraw the list

                ViewGroup.LayoutParams params = toNumbersTable.getLayoutParams();
                // The height is in pixels. It shrinks back to 200 after a send.
                params.height = 400;     //only want to show so many numbers
                toNumbersTable.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging_new_message);

        // The window pans instead of resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        userNumber = AppHelper.loadMyPhoneDigits(this); //number for the device
        appContext = this;
        activity = this;
        //Show the SMS Privacy conditions if we have not done so already.
        String smsPrivacyAccepted = AppHelper.getSmsPrivacy(this);
        // The privacy dialog is shown on each open until the stored value is exactly "yes".
        if (!smsPrivacyAccepted.equals("yes")) {
            AppHelper.showSmsPrivacyDialog(this, appContext.getString(R.string.smsprivacypolicy), appContext.getString(R.string.smsprivacymessage),
                    appContext.getString(R.string.agreebutton), appContext.getString(R.string.disagreebutton), MessagingThread.class);
        }

        recipients = new ArrayList<>();  //used for displaying recipient list & getting the rates for em

        //all the messages in a thread are held in a thread store
        threadListView = (ListView) findViewById(R.id.list_of_messages);
        threadStore = new MessagingDatabase(this);

        //lets see if we have contacts permisisons, if not, prompt
        int permissionCheck = ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.READ_CONTACTS);

        //we have the correct permissions
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            // onResume runs after onCreate and calls loadThreads regardless of this check.
            loadThreads();

        } else {

            AppHelper.showPermissionSettingsDialog(appContext, activity, appContext.getString(R.string.permission_required),
                    appContext.getString(R.string.contacts_permission_message), "Update Settings", "contacts");
        }

        //navigation start -----------------------------------------------------
        NavigationView nav = (NavigationView) findViewById(R.id.navigation_view);
        nav.setItemIconTintList(null);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);
        RelativeLayout navigationFooter = (RelativeLayout) findViewById(R.id.navigation_footer);
        TextView sidenavExit = (TextView) findViewById(R.id.sidenavExit);

        AppHelper.setupNavigation(this, drawer, nav, navigationFooter, sidenavExit, activity);

        //grab the input text for contacts/message adding
        contactsInput = (EditText) findViewById(R.id.enter_contacts);
        messageInput = (EditText) findViewById(R.id.enter_message);

        //the menu button unchecks all menu items and opens the navigation drawer
        ImageButton navigation = (ImageButton) findViewById(R.id.menu_button);
        navigation.setOnClickListener(v1 -> {

            // Every item is unchecked each time, so no menu entry shows as selected when the
            // drawer opens.
            int menuSize = nav.getMenu().size();
            for (int i = 0; i < menuSize; i++) {
                nav.getMenu().getItem(i).setChecked(false);
            }

            drawer.openDrawer(GravityCompat.END);

        });

        //hide the recharge balance button - this is the messaging screen
        LinearLayout rechargeBalance = (LinearLayout) findViewById(R.id.recharge_balance);
        rechargeBalance.setVisibility(View.GONE);

        // Open the main screen when the title icon is clicked.
        ImageButton mainButton = (ImageButton) findViewById(R.id.main_dci_title);
        mainButton.setOnClickListener(v2 -> openMainScreen(v2));

        //Contacts button is clicked
        ImageButton contactsButton = (ImageButton) findViewById(R.id.add_contact);
        contactsButton.setOnClickListener(v3 ->
                openContacts(v3)
        );

        //Send button is clicked
        sendButton = (Button) findViewById(R.id.send_message);
        sendButton.setOnClickListener(v4 -> sendMessage(v4));

        //filter the threads and look up the rate for a typed number
        contactsInput.addTextChangedListener(new InputWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //first, we filter on the list
                threadAdapter.filterThreads(s.toString());

                // For example "+1 (555) 123-4567" gives "15551234567" before stripLeadingOne.
                String digits = s.toString().replaceAll("\\D+", ""); //get only numbers
                if (!digits.isEmpty()) {
                    digits = AppHelper.stripLeadingOne(digits);
                }

                //then we lookup rates if the item has 10 digits
                if (digits.length() >= 10 && inviteState.isEmpty()) {     //look up the rate once per entered number

                    inviteState = "shown";
                    new RateLookupTask().execute(digits); //look up the rate for this phone number

                } else if (digits.length() < 10) {
                    inviteState = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //button to add a number with its individual rate
        toNumbersList = (ListView) findViewById(R.id.list_of_to_numbers);
        toNumbersTable = (TableLayout) findViewById(R.id.enter_contacts_table);
        addToButton = (Button) findViewById(R.id.add_to_input);

        addToButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (contactsInput.getText().toString().isEmpty()) {
                    AppHelper.showConfirmDialog(appContext, "Alert", "Please enter a mobile number to add it to the group.");
                } else if (userNumber.replaceAll("\\D+", "").contains(contactsInput.getText().toString().replaceAll("\\D+", ""))) {
                    AppHelper.showConfirmDialog(appContext, "Alert", "You can not send a message to your device number.");
                } else if (contactsInput.getText().toString().isEmpty() || !contactsInput.getText().toString().replaceAll("\\D+", "").isEmpty()) {
                    MessagingRecipient recipient = new MessagingRecipient();
                    String inputNumber = contactsInput.getText().toString().replaceAll("\\D+", "");
                    if (!inputNumber.isEmpty()) {
                        inputNumber = AppHelper.stripLeadingOne(inputNumber);
                    }

                    String contactId = AppHelper.findContactId(appContext, inputNumber);
                    String targetName = AppHelper.getContactNameById(appContext, contactId);

                    // A missing contact can come back as null, the text "null" or empty. All three
                    // fall back to the bare number.
                    if (targetName == null || targetName.equals("null") || targetName.isEmpty()) {
                        targetName = inputNumber;
                    } else {
                        targetName = targetName + " " + inputNumber;
                    }

                    if (!toNumbers.contains(inputNumber)) {

                        toNumbers.add(inputNumber);
                        // rateStatus is from the latest lookup and can be null if none ran. It is
                        // still appended so the rates stay aligned with toNumbers.
                        toNumberRates.add(rateStatus);

                        recipient.setName(targetName);
                        recipient.setNumber(inputNumber);
                        if (rateStatus != null) {
                            recipient.setRate(rateStatus.replace("/sms", ""));
                        }
                        recipients.add(recipient);
                    }

                    recipientAdapter = new RecipientAdapter(appContext, -1, recipients, toNumbers, toNumberRates); //get the adapter ready
                    toNumbersList.setAdapter(recipientAdapter);                        //set the adapter, redraw the list
                    contactsInput.setText("");                                //clear the text box

                    ViewGroup.LayoutParams params = toNumbersTable.getLayoutParams();
                    params.height = 400;     //only want to show so many numbers
                    toNumbersTable.setLayoutParams(params);

                } else {
                    AppHelper.showConfirmDialog(appContext, "Alert", "Please enter a mobile number to add it to the group, or select an existing message thread.");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with the registration in onResume, so the receiver is active only while
        // the screen is in front.
        appContext.unregisterReceiver(threadReceiver);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Only broadcasts with the action "main_screen" reload the thread list.
        appContext.registerReceiver(threadReceiver, new IntentFilter("main_screen"));

        loadThreads();
        // The threads are reloaded on every resume to pick up messages that arrived while paused.
        threadAdapter.notifyDataSetChanged();    //update the adapter so it has most recent messages

    }

    public void setToNumbers(ArrayList<String> toNumbers) {
        this.toNumbers = toNumbers;
    }

    public void setToNumberRates(ArrayList<String> toNumberRates) {
        this.toNumberRates = toNumberRates;
    }

    private class RateLookupTask extends BackgroundTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed, so it exists before onPreExecute shows
         * it.
         */
        private final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        AlertDialog alert = builder.create();

        @Override
        protected void onPreExecute() {
            alert.setMessage("Processing...");
            alert.show();
        }

        @Override
        protected String doInBackground(String phoneTo) {

            //phoneTo is target phone
            inviteNumber = phoneTo;
            return ServiceClient.getSmsRate(userNumber, phoneTo);

        }

        @Override
        protected void onPostExecute(String result) {

            // ERROR is checked first, so an error text never reaches the INVITE test.
            if (result.contains("ERROR")) {
                rateStatus = "rate unavailable";

            } else if ((!result.equals("0") && !result.equals(".000")) || result.equalsIgnoreCase("INVITE")) {
                rateStatus = "INVITE";

            } else {
                rateStatus = "";
            }

            // inviteState stays "shown" until the typed number drops below 10 digits.
            inviteState = "shown";
            alert.dismiss();
            //present the invite to friend option
            if (rateStatus.equalsIgnoreCase("INVITE")) {
                AppHelper.showInviteFriendDialog(appContext, inviteNumber, "");
                // Clearing the input fires onTextChanged with no digits, which resets inviteState
                // to "".
                contactsInput.setText("");

            }
        }
    }

    private class DeleteThreadTask extends BackgroundTask<String, Void, String> {

        @Override
        protected String doInBackground(String threadId) {

            // The id is kept here because onPostExecute needs it. The row to remove comes from
            // selectedPosition, set by the long-click.
            pendingDeleteId = threadId; //need this if we get a success

            return ServiceClient.smsManager(userNumber, "DeleteThread", "", "", "", threadId, "", "");
        }

        @Override
        protected void onPostExecute(String result) {

            // The thread is removed locally only after the server returns exactly "SUCCESS". Any
            // other result keeps the local copy.
            if (result.equals("SUCCESS")) {    //removed from server, remove locally

                threadStore.deleteThread(pendingDeleteId);
                threadAdapter.remove(threadAdapter.getItem(selectedPosition));
                threadAdapter.notifyDataSetChanged();

            } else {
                new AlertDialog.Builder(MessagingNewMessage.this)
                        .setMessage("Unable to Delete Thread")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            }

        }
    }

    private class SendMessageTask extends BackgroundTask<String[], Void, String> {

        /**
         * The dialog is built when the task is constructed and is dismissed only at the end of
         * onPostExecute.
         */
        private final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        AlertDialog alert = builder.create();

        @Override
        protected void onPreExecute() {
            alert.setMessage(appContext.getString(R.string.sending_sms));
            alert.show();
        }

        @Override
        protected String doInBackground(String... messageDetails) {

            String message = messageDetails[0];
            // Angle-bracket parts are dropped first, then everything except digits and commas,
            // then one trailing comma. For example "Ann <x>, 5551234567, 5559876543," becomes
            // "5551234567,5559876543".
            String recipients = messageDetails[1].replaceAll("<(.+?)>", "");

            //keep only the digits and commas of the recipient list, without a trailing comma
            recipients = recipients.replaceAll(" ", "");
            recipients = recipients.replaceAll("[^,0-9]", "");
            recipients = recipients.replaceAll(",$", "");

            String group = messageDetails[2];

            // The same stripped number is used for the server call and as the sender in the local
            // save.
            String thisSubscriberId = AppHelper.stripLeadingOne(userNumber);

            String result = ServiceClient.smsManager(thisSubscriberId, "SendMessage", "", recipients, message, "", "", group);

          // A result containing a comma is read as "threadId,messageId,timestamp" by position, and
          // the sent message is saved locally before returning. Any other result saves nothing.
          if (result.contains(",")) {   //save the sent message locally

                List<String> smsResult = Arrays.asList(result.split(","));
                String threadId = smsResult.get(0);
                String messageId = smsResult.get(1);
                String timestamp = smsResult.get(2);

                MessagingDatabase.saveMessage(appContext, threadId, messageId, message, thisSubscriberId, recipients,
                        recipients, "2", null, null, timestamp, "1", group);

            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {


            // Nothing more to show on success; the shared cleanup below still runs.
            if (result.contains(",")) {    //status was SUCCESS if we got the IDs

            } else if (result.contains("1001")) {
                // Replace the key '1001' from the result before displaying it
                result = result.replace("1001", "");
                new AlertDialog.Builder(MessagingNewMessage.this)
                        .setMessage(result)
                        .setPositiveButton("Recharge Now!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                Intent i = new Intent(MessagingNewMessage.this, PaymentType.class);
                                startActivity(i);
                                finish(); // End the current activity


                            }
                        })
                        .setNegativeButton("Don't Recharge", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();

            } else {
                // An empty result still shows a message instead of a blank dialog.
                if (result.isEmpty()) {
                    result = "Unable to send message";
                }
                AppHelper.showInviteFriendDialog(appContext, "", result);
            }
            //this address array should hold the list of phones used in the messaging remove all the strings
            toNumbers.clear();
            toNumberRates.clear();
            contactsInput.setText("");
            messageInput.setText("");

            // This re-enables the button disabled in sendMessage. It is the only place that does
            // so.
            sendButton.setEnabled(true);

            //clear the "To" number list adapter and adjust the view for when we have no recipients
            if (recipientAdapter != null) {
                recipientAdapter.clear();
                recipientAdapter.notifyDataSetChanged();
            }

            ViewGroup.LayoutParams params = toNumbersTable.getLayoutParams();
            params.height = 200;     //shinked down
            toNumbersTable.setLayoutParams(params);

            loadThreads();
            threadAdapter.notifyDataSetChanged();

            alert.dismiss();
        }

    }

}
