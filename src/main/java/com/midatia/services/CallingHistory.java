/*
 * Shows the user's call history, with the same top bar, drawer and shortcut tiles as the other
 * account screens. onCreate hides the no-records text and shows the progress bar. It then passes
 * both views, the list, analytics and this activity to AppHelper.CallHistoryLoadTask, which takes
 * over filling the screen; this class keeps no other handle on those views. It also logs a view
 * event, calls postRequest with the stored phone digits and starts a balance load. Each shortcut
 * tile opens another activity, and every one of these routes finishes this screen.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CallingHistory extends Activity implements OnClickListener {

    Context context;
    AppHelper.CallHistoryLoadTask historyLoader;
    /**
     * Set to the newest CallingHistory in onCreate and passed both to setupNavigation and to the
     * history loader.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity instance;
    private ImageButton dciTitleButton;
    private FirebaseAnalytics analytics;
    ListView callList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_history);
        context = this;
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
        final LinearLayout recharge_balance = (LinearLayout) findViewById(R.id.recharge_balance);
        recharge_balance.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openPaymentType(myView);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        final RelativeLayout sideNavFooter = (RelativeLayout) findViewById(R.id.navigation_footer);
        final TextView exitButton = (TextView) findViewById(R.id.sidenavExit);
        // The drawer, menu, footer and exit view are handed to AppHelper; this class itself only
        // opens the drawer, from the menu button.
        AppHelper.setupNavigation(this, drawerLayout, navigationView, sideNavFooter, exitButton, instance);
        final ImageButton menu_button = (ImageButton) findViewById(R.id.menu_button);
        menu_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View myView) {
                // Every drawer item is unchecked before openDrawer is called, so no entry appears selected.
                for (int i = 0, count = navigationView.getMenu().size(); i < count; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        callList = (ListView) findViewById(R.id.calllist);

        // Kept as locals rather than fields: only the loader task receives these views, so it
        // decides when they change.
        TextView noRecordsText = (TextView) findViewById(R.id.norecords);
        noRecordsText.setVisibility(View.GONE);

        ProgressBar p_bar = (ProgressBar) findViewById(R.id.progress);
        p_bar.setVisibility(View.VISIBLE);

        dciTitleButton = (ImageButton) findViewById(R.id.main_dci_title);
        dciTitleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View myView) {
                openMainScreen(myView);
            }
        });

        // Built after the list, the no-records text and the progress bar are found and set up,
        // because it receives them directly; start() then begins the load.
        historyLoader = new AppHelper.CallHistoryLoadTask(context, p_bar, noRecordsText, callList, analytics, instance);
        historyLoader.start();

        // The analytics event and the postRequest call are wrapped separately, so a failure in
        // either is only printed and the rest of onCreate still runs.
        try{
                Bundle bundle = new Bundle();
                bundle.putString("event", "View Call History");
                analytics.logEvent("Call_History", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
                // The phone digits are read from AppHelper at call time; this class does not store
                // them.
                AppHelper.postRequest(AppHelper.loadMyPhoneDigits(this), "12", "");
        } catch (Exception err) {
            err.printStackTrace();
        }

        // The balance load runs as its own task, separate from the history loader started above.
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

        final Button smsButton = (Button) findViewById(R.id.smsicon);
        // Only the exact string "yes" shows the SMS button and refreshes its badge; any other
        // value hides it.
        if (AppHelper.getSmsActive(this).equals("yes")) {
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
    }

    private void openRecharge(View view) {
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
     * Unlike the same method in BillingHistory and CheckRates, this route also finishes the screen
     * after opening the message screen.
     */
    private void openNewMessage(View view) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(context, MessagingNewMessage.class);
        this.startActivity(intent);
        finish();
    }

    private void openMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);
        context.startActivity(intent);
        finish();
    }

    /**
     * Same target as openRecharge; it is bound to the recharge_balance view at the top of
     * onCreate.
     */
    private void openPaymentType(View view) {
        Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
