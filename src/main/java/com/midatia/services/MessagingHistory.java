/*
 * Shows the SMS history of the user's own number and lets the user open or delete conversations.
 * onCreate wires the navigation drawer, shortcut buttons and SMS icon, then starts
 * LoadMessagesTask. That task fetches an XML string through ServiceClient.getSmsHistory, parses it
 * into the shared messages list and binds the list to the ListView through SmsHistoryAdapter. A
 * long press stores the chosen message id and row position in fields, then shows a dialog whose
 * Delete button starts DeleteMessageTask, which reads those same fields. Tapping a row marks its
 * thread read in MessagingDatabase and opens MessagingThread.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MessagingHistory extends Activity {

    /**
     * Filled by LoadMessagesTask's parser, one entry per message element, and then handed to the
     * adapter that backs the list.
     */
    List<SmsHistoryData> messages = new ArrayList<SmsHistoryData>();
    private SmsHistoryAdapter adapter;
    private Context context;
    /**
     * Row index of the last long-pressed item; it stays null until the first long press, and
     * DeleteMessageTask uses it to remove that row from the adapter.
     */
    private Integer selectedPosition;
    private String msisdn;
    private Button smsButton;
    private ListView messageList;
    private ImageButton titleButton;
    private ProgressBar progressBar;
    private TextView noRecordsText;
    private MessagingDatabase database;
    @SuppressLint("StaticFieldLeak")
    private static Activity currentActivity;
    LoadMessagesTask loadMessagesTask;
    /**
     * Id of the last long-pressed message; it is sent to the server by DeleteMessageTask and then
     * removed from the local database.
     */
    private String selectedMessageId;
    private FirebaseAnalytics analytics;

    /**************
     * OnClick functions
     ***************/
    private void openNewMessageScreen(View v) {
        // setClass makes the ACTION_MAIN intent explicit, so it always starts MessagingNewMessage.
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.setClass(context, MessagingNewMessage.class);
        startActivity(intent2);
        // Each navigation handler finishes this activity after starting the target, so Back from
        // the new screen does not return here.
        MessagingHistory.this.finish();
    }

    private void openMainScreen(View v) {

        Intent intent2 = new Intent(context, MainScreen.class);
        context.startActivity(intent2);
        MessagingHistory.this.finish();
    }

    /**
     * The Delete button starts the server delete and closes the dialog. Close only dismisses it.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

        TextView myMsg = dialog.findViewById(R.id.TextViewTitle);
        myMsg.setVisibility(View.VISIBLE);
        myMsg.setText(getString(R.string.delete_message_title));
        TextView myMsg2 = dialog.findViewById(R.id.TextView01);
        myMsg2.setText(getString(R.string.delete_message));

        Button deleteButton = dialog.findViewById(R.id.Button01);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText(getString(R.string.button_delete));
        // The delete request runs on a background task, so the dialog closes at once without
        // waiting for the server reply.
        deleteButton.setOnClickListener(v -> { deleteMessage(v); dialog.dismiss(); });

        Button closeButton = dialog.findViewById(R.id.Button02);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(getString(R.string.buttonclose));
        closeButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void deleteMessage(View v) {
        // The task takes no arguments and instead reads selectedMessageId and selectedPosition,
        // which the long-press listener sets before the dialog appears.
        DeleteMessageTask messageTask = new DeleteMessageTask();
        messageTask.start();
    }

    /**
     * Both the balance header and the recharge icon lead to PaymentType.
     */
    private void openRechargeScreen(View v) {
        Intent intent1 = new Intent(context, PaymentType.class);
        startActivity(intent1);
        MessagingHistory.this.finish();
    }

    private void openPaymentScreen(View v) {
        Intent intent1 = new Intent(context, PaymentType.class);
        startActivity(intent1);
        MessagingHistory.this.finish();
    }

    private void openTopupScreen(View v) {
        Intent intent1 = new Intent(context, Topup.class);
        startActivity(intent1);
        MessagingHistory.this.finish();
    }

    private void openCheckRatesScreen(View v) {
        Intent intent1 = new Intent(context, CheckRates.class);
        startActivity(intent1);
        MessagingHistory.this.finish();
    }

    /**************
     * Overridden functions
     ***************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.messaginghistory);

        context = this;
        // Reassigned on every create, so the static field tracks the latest instance.
        currentActivity = this;
        // This number is used for the history fetch, the delete request and the postRequest call
        // below.
        msisdn = AppHelper.loadMyPhoneDigits(this);

        /**************
         * Firebase Analytics instance
         ***************/
        analytics = FirebaseAnalytics.getInstance(context);
        /**************
         * Recharge Balance Section
         ***************/

        LinearLayout topPart = (LinearLayout) findViewById(R.id.recharge_balance);

        topPart.setOnClickListener(v -> openRechargeScreen(v));

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        RelativeLayout footerSideNav = (RelativeLayout) findViewById(R.id.navigation_footer);
        TextView closeSideNav = (TextView) findViewById(R.id.sidenavExit);

        AppHelper.setupNavigation(MessagingHistory.this, drawerLayout, navigationView, footerSideNav, closeSideNav, currentActivity);

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        // Every menu item is unchecked before the drawer opens from the END edge, so no entry
        // appears selected.
        menuButton.setOnClickListener(v -> {
            int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }
            drawerLayout.openDrawer(GravityCompat.END);
        });

        new AppHelper.BalanceLoadTask(MessagingHistory.this).start();

        /**********************
         * Recharge Your Account Icons
         ****************/
        LinearLayout rechargeLayout = (LinearLayout) findViewById(R.id.recharge_ll);
        rechargeLayout.setOnClickListener(v -> openPaymentScreen(v));

        LinearLayout topupLayout = (LinearLayout) findViewById(R.id.topup_ll);
        topupLayout.setOnClickListener(v -> openTopupScreen(v));

        LinearLayout callLayout = (LinearLayout) findViewById(R.id.call_ll);
        callLayout.setOnClickListener(v -> openCheckRatesScreen(v));

        smsButton = (Button) findViewById(R.id.smsicon);

        // Any value other than "yes" hides the SMS button.
        if (AppHelper.getSmsActive(this).equals("yes")) {
            Log.i("smsactive2: ", AppHelper.getSmsActive(this));

            smsButton.setVisibility(View.VISIBLE);
            AppHelper.updateSmsBadge(this);
        } else {
            smsButton.setVisibility(View.GONE);

        }
        /**************
         * OnClick for New Message SMS History Screen
         ***************/
        smsButton.setOnClickListener(v -> openNewMessageScreen(v));
        /** Add capability to go to main menu by clicking on logo */
        titleButton = (ImageButton) findViewById(R.id.main_dci_title);
        titleButton.setOnClickListener(v -> openMainScreen(v));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The bar stays visible until LoadMessagesTask's onPostExecute hides it on every path.
        progressBar.setVisibility(View.VISIBLE);
        messageList = (ListView) findViewById(R.id.messagelist);
        database = new MessagingDatabase(context);
        noRecordsText = (TextView) findViewById(R.id.norecords);
        noRecordsText.setVisibility(View.GONE);
        // The task starts only after messageList, database and noRecordsText are assigned, because
        // onPostExecute uses all three.
        loadMessagesTask = new LoadMessagesTask();
        loadMessagesTask.start();
        try {
            // Failures here are printed and ignored, so the screen still finishes opening.
            AppHelper.postRequest(msisdn, "16", "");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**************
         * Incoming SMS TextView Badge
         ***************/
        if (AppHelper.getSmsActive(this).equals("yes")) {
            smsButton.setVisibility(View.VISIBLE);
            AppHelper.updateSmsBadge(this);
        } else {
            smsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the history off the UI thread and then builds and binds the list in onPostExecute.
     */
    private class LoadMessagesTask extends BackgroundTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void arg0) {
            // Returns the raw server response, which onPostExecute inspects as text.
            return ServiceClient.getSmsHistory(msisdn);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("messages: ", result);
            // Only a response containing the messages element is parsed; anything else shows the
            // no-history text.
            if (result.contains("<messages>")) {
                try {
                    SmsHistoryData entry = null;

                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(result));

                    int eventType = 0;

                    eventType = parser.getEventType();
                    // Holds the text of the latest TEXT event and is cleared after each end tag.
                    // For adjacent tags such as <type>sms</type><rate></rate>, type gets "sms" and
                    // rate gets "" instead of the earlier "sms".
                    String lastText = "";
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        // getName is null for TEXT events, so name is only used in the tag cases.
                        String name = parser.getName();
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // A new entry starts at each message start tag, and the child end
                                // tags below fill in its fields.
                                if (name.equalsIgnoreCase("message")) {
                                    entry = new SmsHistoryData();
                                }
                                break;
                            case XmlPullParser.TEXT:
                                lastText = parser.getText();
                                break;

                            case XmlPullParser.END_TAG:
                                if (name.equalsIgnoreCase("message")) {
                                    // The entry joins the list only when its closing message tag
                                    // is reached.
                                    messages.add(entry);
                                } else if (name.equalsIgnoreCase("type")) {
                                    entry.setType(lastText);
                                } else if (name.equalsIgnoreCase("smsto")) {
                                    entry.setSmsTo(lastText);
                                } else if (name.equalsIgnoreCase("smsdatetime")) {
                                    entry.setDatetime(lastText);
                                } else if (name.equalsIgnoreCase("rate")) {
                                    entry.setRate(lastText);
                                } else if (name.equalsIgnoreCase("messageid")) {
                                    entry.setMessageId(lastText);
                                } else if (name.equalsIgnoreCase("threadid")) {
                                    entry.setThreadId(lastText);
                                } else if (name.equalsIgnoreCase("phonenumbers")) {
                                    entry.setPhoneNumbers(lastText);
                                }
                                lastText = "";
                                break;

                        }

                        // Advancing here covers every event type, including those the switch
                        // ignores.
                        eventType = parser.next();
                    }
                } catch (Exception ex) {
                    // After a parse error this block shows an error text, but the binding block
                    // below still runs with whatever entries were added before the failure.
                    progressBar.setVisibility(View.INVISIBLE);
                    noRecordsText.setVisibility(View.VISIBLE);
                    noRecordsText.setText("Unable to load message history");
                    Log.e("SMS History parse fail", ex.getMessage(), ex);
                }
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    adapter = new SmsHistoryAdapter(context,
                            -1, messages);

                    messageList.setAdapter(adapter);
                    // Returning true consumes the long press, so the item click listener does not
                    // also open the thread.
                    messageList.setOnItemLongClickListener((parent, view, position, id) -> {
                        selectedMessageId = adapter.getItem(position)
                                .getMessageId();
                        selectedPosition = position;
                        showDeleteDialog();
                        return true;
                    });
                    messageList.setOnItemClickListener((parent, view, position, id) -> {
                        // The selected row's thread id and phone numbers are passed as the extras
                        // "threadid" and "phonenumber".
                        Intent myIntent = new Intent(context,
                                MessagingThread.class);
                        myIntent.putExtra("threadid", adapter.getItem(position)
                                .getThreadId());
                        myIntent.putExtra("phonenumber", adapter
                                .getItem(position).getPhoneNumbers());

                        // The thread is marked read in the local database before MessagingThread
                        // starts.
                        database.markThreadRead(adapter.getItem(position)
                                .getThreadId());
                        startActivity(myIntent);
                    });

                } catch (Exception ex) {
                    Log.e("SMS History parse fail", ex.getMessage(), ex);
                }
            } else {
                // Reached when the response lacks the messages element, for example an empty
                // history reply.
                progressBar.setVisibility(View.INVISIBLE);
                noRecordsText.setVisibility(View.VISIBLE);
                noRecordsText.setText(context.getText(R.string.no_message_history));
            }
        }
    }

    /**
     * Asks the server to delete the selected message and, on success, removes it locally.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteMessageTask extends BackgroundTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void arg0) {
            // Only the action name, the number and selectedMessageId are set; all other arguments
            // are empty strings.
            return ServiceClient.smsManager(msisdn,
                    "DeleteMessage", "", "",
                    "", "", selectedMessageId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            // Only an exact "SUCCESS" reply updates the database and the list; any other reply
            // leaves both unchanged and shows nothing to the user.
            if (result.equals("SUCCESS")) {
                database.deleteMessage(selectedMessageId);
                // The row is looked up by the stored position rather than by id, and then the list
                // is refreshed.
                adapter.remove(adapter.getItem(selectedPosition));
                adapter.notifyDataSetChanged();
            }
        }

    }
}
