/*
 * Shows the user's billing history as a list, with the same top bar, side drawer and shortcut
 * tiles as the other account screens. onCreate sends each tile to another activity, starts a
 * balance load, shows the progress bar and then starts HistoryLoadTask, which asks ServiceClient
 * for the history of the stored user id. Its onPostExecute turns each transaction element of the
 * XML reply into a BillingHistoryData, hands the list to a BillingHistoryAdapter on billingList
 * and hides the progress bar. A reply without a transactions element shows the no-records text
 * instead. The progress bar, the no-records text and the list are kept in fields because the task
 * reads them after onCreate has set them up.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BillingHistory extends Activity implements OnClickListener {

    private ImageButton dciTitleButton;
    private Context context;
    private Activity activity;
    private BillingHistoryAdapter adapter;
    ListView billingList;
    private ProgressBar progressBar;
    private TextView noRecordsText;
    private FirebaseAnalytics analytics;
    /**
     * Set to AppHelper.loadMyPhoneDigits in onCreate and sent as the first argument of postRequest
     * at the end of onCreate.
     */
    String country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_history);
        context = this;
        this.activity = this;

        analytics = FirebaseAnalytics.getInstance(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        final RelativeLayout sideNavFooter = (RelativeLayout) findViewById(R.id.navigation_footer);
        final TextView exitButton = (TextView) findViewById(R.id.sidenavExit);
        // AppHelper.setupNavigation is given the drawer, its menu, the footer and the exit view;
        // this class only opens the drawer, from the menu button below.
        AppHelper.setupNavigation(this, drawerLayout, navigationView, sideNavFooter, exitButton, activity);
        final ImageButton menu_button = (ImageButton) findViewById(R.id.menu_button);
        menu_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                // Every drawer item is unchecked before the drawer opens, so no entry appears selected.
                for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        country = AppHelper.loadMyPhoneDigits(context);

        dciTitleButton = (ImageButton) findViewById(R.id.main_dci_title);
        dciTitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openMainScreen(myView);
            }
        });

        // The balance load is a separate task from the history load started further down, so the
        // two do not wait for each other.
        new AppHelper.BalanceLoadTask(this).start();

        final LinearLayout recharge_ll = (LinearLayout) findViewById(R.id.recharge_ll);
        recharge_ll.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openRecharge(myView);
            }
        });

        final LinearLayout topup_ll = (LinearLayout) findViewById(R.id.topup_ll);
        topup_ll.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openTopup(myView);
            }
        });

        final LinearLayout call_ll = (LinearLayout) findViewById(R.id.call_ll);
        call_ll.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openCheckRates(myView);
            }
        });

        final LinearLayout recharge_balance = (LinearLayout) findViewById(R.id.recharge_balance);
        recharge_balance.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openRechargeBalance(myView);
            }
        });

        final Button smsButton = (Button) findViewById(R.id.smsicon);
        // Only the exact string "yes" shows the SMS button, and the badge is refreshed only in
        // that case; any other value hides the button.
        if (AppHelper.getSmsActive(this).equals("yes")) {
            Log.i("smsactive4: ", AppHelper.getSmsActive(this));
            smsButton.setVisibility(View.VISIBLE);
            AppHelper.updateSmsBadge(this);
        } else {
            smsButton.setVisibility(View.GONE);
        }
        final LinearLayout message_ll = (LinearLayout) findViewById(R.id.message_ll);
        message_ll.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openNewMessage(myView);
            }
        });

        billingList = (ListView) findViewById(R.id.billinglist);

        // Finds the title button a second time, and this listener replaces the one set earlier;
        // both go to MainScreen and finish this screen.
        dciTitleButton = (ImageButton) findViewById(R.id.main_dci_title);
        dciTitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                returnToMainScreen(myView);
            }
        });

        // The no-records text starts hidden and the progress bar visible; onPostExecute switches
        // them once the reply is handled.
        final TextView no_records_text = (TextView) findViewById(R.id.norecords);
        no_records_text.setVisibility(View.GONE);
        // Stored in a field so that HistoryLoadTask's onPostExecute can reach it.
        this.noRecordsText = no_records_text;

        final ProgressBar p_bar = (ProgressBar) findViewById(R.id.progress);
        p_bar.setVisibility(View.VISIBLE);
        this.progressBar = p_bar;

        // Started only after progressBar and noRecordsText are stored, because onPostExecute uses
        // both fields.
        new HistoryLoadTask().start();

        // The analytics event and the postRequest call are wrapped separately, so a failure in
        // either is only printed and the screen still loads.
        try{
                Bundle bundle = new Bundle();
                bundle.putString("event", "View Billing History");
                analytics.logEvent("Billing_History", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            AppHelper.postRequest(country, "8", "");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Same target as openRecharge: PaymentType opens and this screen finishes, so Back does not
     * return here.
     */
    private void openRechargeBalance(View view) {
    	Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
        finish();
    }

    private void openTopup(View view) {
        Intent intent = new Intent(context, Topup.class);
        startActivity(intent);
        finish();
    }

    private void openCheckRates(View view) {
        Intent intent = new Intent(context, CheckRates.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike the other navigation methods this one does not finish, so the billing screen stays
     * under the message screen; setClass picks the target and the MAIN action is set on the
     * intent.
     */
    private void openNewMessage(View view) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(BillingHistory.this.getBaseContext(), MessagingNewMessage.class);
        this.startActivity(intent);
    }

    private void openMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);
        context.startActivity(intent);
        finish();
    }

    /**
     * Same effect as openMainScreen; the second title-button listener calls it.
     */
    private void returnToMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);
        context.startActivity(intent);
        finish();
    }

    private void openRecharge(View view) {
    	Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class HistoryLoadTask extends BackgroundTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void payload) {
            final String user_code = AppHelper.getUserId(context);
            final String webmethod = "BillingHistory";
            return ServiceClient.getBillingHistory(user_code, webmethod);
        }

        @Override
        protected void onPostExecute(String result) {
            // Holds the latest TEXT event; each END_TAG stores it in the matching field and then
            // clears it.
            String text = "";

            // Only a reply containing the literal "<transactions>" is parsed; any other reply,
            // including an empty one, shows "No Billing History".
            if (result.contains("<transactions>")) {
                // billData is the record being filled: it is created at each transaction start tag
                // and added at its end tag, so every field tag in between writes to it.
                BillingHistoryData billData = null;
                List<BillingHistoryData> historyList = new ArrayList<BillingHistoryData>();

                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(result));
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagname = parser.getName();
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Tag names match case-insensitively, so <Transaction> is handled
                                // the same as <transaction>.
                                if (tagname.equalsIgnoreCase("transaction")) {
                                    billData = new BillingHistoryData();
                                }
                                break;
                            case XmlPullParser.TEXT:
                                // Whitespace between elements is also a TEXT event, so text holds
                                // whatever text came last before the next end tag.
                                text = parser.getText();
                                break;
                            case XmlPullParser.END_TAG:
                                // For <transaction><date>D</date><amount>A</amount></transaction>,
                                // one record gets date D and amount A and is added at
                                // </transaction>; end tags not listed here, such as
                                // </transactions>, only clear text.
                                if (tagname.equalsIgnoreCase("transaction")) {
                                    historyList.add(billData);
                                } else if (tagname.equalsIgnoreCase("date")) {
                                    billData.setDate(text);
                                } else if (tagname.equalsIgnoreCase("time")) {
                                    billData.setTime(text);
                                } else if (tagname.equalsIgnoreCase("type")) {
                                    billData.setType(text);
                                } else if (tagname.equalsIgnoreCase("invoicenumber")) {
                                    billData.setInvoiceNumber(text);
                                } else if (tagname.equalsIgnoreCase("amount")) {
                                    billData.setAmount(text);
                                } else if (tagname.equalsIgnoreCase("method")) {
                                    billData.setMethod(text);
                                } else if (tagname.equalsIgnoreCase("cardright")) {
                                    billData.setCardRight(text);
                                } else if (tagname.equalsIgnoreCase("refunded")) {
                                    billData.setRefunded(text);
                                } else if (tagname.equalsIgnoreCase("comments")) {
                                    billData.setComments(text);
                                } else if (tagname.equalsIgnoreCase("details")) {
                                    billData.setDetails(text);
                                }
                                // Clearing after every end tag stops one field's value from
                                // carrying over into a later end tag.
                                text = "";
                                break;

                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (Exception err) {
                    progressBar.setVisibility(View.INVISIBLE);
                    noRecordsText.setVisibility(View.VISIBLE);
                    noRecordsText.setText("Unable to load billing history");
                    Log.e("Bill List Parse fail", err.getMessage(), err);
                }

                // This block also runs after a failed parse, so the adapter is built from whatever
                // records were added before the error.
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    adapter = new BillingHistoryAdapter(context, -1, historyList);
                    billingList.setAdapter(adapter);
                } catch (Exception err) {
                    Log.e("Billing History fail", err.getMessage(), err);
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                noRecordsText.setVisibility(View.VISIBLE);
                noRecordsText.setText("No Billing History");
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
