/*
 * Shows a help screen whose questions expand and collapse one at a time, plus the shared chrome:
 * side drawer, balance refresh, bottom menu and SMS badge. onCreate wires every view, loads the
 * FAQ string array into FaqAdapter, and then fires an analytics event and a phone-digits request.
 * The adapter reads the array as consecutive header/answer pairs. Its selectedAnswer and
 * selectedIcon fields hold the single open entry, and every row's ItemToggleListener reads and
 * rewrites them. Each navigation handler starts its target screen and then finishes this one.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FaqScreen extends Activity {

    private ImageButton titleButton;
    private Context context;
    private Activity activity;
    private FirebaseAnalytics analytics;

    /**
     * Filled from the faq_item_array resource in onCreate and handed to FaqAdapter, which reads it
     * two strings per row.
     */
    String[] faqItems;

    /**
     * Like the other open* handlers, this calls finish() after starting the target, so Back does
     * not return here. The recharge and payment handlers both open PaymentType.
     */
    private void openPaymentType( View v ){
        startActivity(new Intent(context, PaymentType.class));
        finish();
    }

    private void openMainScreen( View v ){
        Intent intent = new Intent( context, MainScreen.class );
        context.startActivity( intent );
        finish();
    }

    private void openRecharge( View v ){
        startActivity(new Intent(context, PaymentType.class));
        finish();
    }

    private void openTopup( View v ){
        startActivity(new Intent(context, Topup.class));
        finish();
    }

    private void openCheckRates( View v ){
        startActivity(new Intent(context, CheckRates.class));
        finish();
    }

    private void openMessaging( View v ){
        // The explicit class set on the next line picks the target, so the ACTION_MAIN action does
        // not route this intent.
        Intent intent = new Intent( Intent.ACTION_MAIN );
        intent.setClass(context, MessagingNewMessage.class );
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_screen);

        activity = FaqScreen.this;
        // Both fields hold this instance. The adapter loads its plus and minus drawables through
        // FaqScreen.this.context.
        context = FaqScreen.this;

        analytics = FirebaseAnalytics.getInstance( this );

       LinearLayout rechargeBalance = findViewById( R.id.recharge_balance );
        rechargeBalance.setOnClickListener( v -> openPaymentType( v ) );

        //side menu
        NavigationView nav = (NavigationView) findViewById(R.id.navigation_view);
        nav.setItemIconTintList( null );

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        RelativeLayout footerView = (RelativeLayout) findViewById(R.id.navigation_footer);
        TextView footerExitView = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(context, drawerLayout, nav, footerView, footerExitView, activity);

        ImageButton menuButton = (ImageButton) findViewById(R.id.menu_button);
        // Every drawer item is unchecked before the drawer opens from the END edge, so no entry
        // shows as selected.
        menuButton.setOnClickListener(v -> {
            int size = nav.getMenu().size();
            for (int i = 0; i < size; i++) {
                nav.getMenu().getItem(i).setChecked(false);
            }

            drawerLayout.openDrawer(Gravity.END);
        });


        //update balance
        AppHelper.BalanceLoadTask balanceLoadTask = new AppHelper.BalanceLoadTask(this);
        balanceLoadTask.start();


        //titleButton
        titleButton = ( ImageButton ) findViewById( R.id.main_dci_title );
        titleButton.setOnClickListener( v -> openMainScreen( v ) );

        //bottom menu
        LinearLayout rechargeBalanceLL = ( LinearLayout )  findViewById( R.id.recharge_ll );
        rechargeBalanceLL.setOnClickListener( v -> openRecharge( v ) );

        LinearLayout topupBalanceLL = ( LinearLayout )  findViewById( R.id.topup_ll );
        topupBalanceLL.setOnClickListener( v -> openTopup( v ) );

        LinearLayout checkRatesLL = ( LinearLayout ) findViewById( R.id.call_ll );
        checkRatesLL.setOnClickListener( v -> openCheckRates( v ) );

        Button smsBadge = (Button) findViewById( R.id.smsicon );
        // The badge shows, and its count is refreshed, only when the stored value is exactly
        // "yes". Any other value hides it.
        if( AppHelper.getSmsActive(FaqScreen.this).equals( "yes" ) ){
            smsBadge.setVisibility( View.VISIBLE );
            AppHelper.updateSmsBadge( context );
        }
        else{
            smsBadge.setVisibility( View.GONE );
        }

        LinearLayout messageLL = ( LinearLayout ) findViewById( R.id.message_ll );
        messageLL.setOnClickListener( v -> openMessaging( v ) );

        faqItems = context.getResources().getStringArray( R.array.faq_item_array );
        ListView list = ( ListView ) findViewById( R.id.listView );
        FaqAdapter adapter = new FaqAdapter( FaqScreen.this, faqItems );

        list.setAdapter( adapter );
        list.setDivider(null);

        //set the events
        try {
            // Analytics errors are caught and printed, so a failing logger never stops the screen
            // from showing.
            Bundle params = new Bundle();
            params.putString( "event", "View Screen" );
            analytics.logEvent( "FAQ",  params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Posts this device's phone digits with the code "11". Any exception is only printed.
            String myTopupNumber = AppHelper.loadMyPhoneDigits( this );
            AppHelper.postRequest(myTopupNumber, "11", "");
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }

   }


    // Each FAQ entry is a header/text pair in the string array
    public class FaqAdapter extends ArrayAdapter
    {
        Context context;
        /**
         * Half the array length, rounded down. For example, 9 strings give 4 rows, and the ninth
         * string is never shown.
         */
        int pairCount = 0;
        String[] pairs = null;

        /**
         * The answer and icon of the one expanded entry, or null when none is open.
         */
        TextView selectedAnswer = null;
        ImageView selectedIcon = null;

        public FaqAdapter(Context context, String[] pairs)
        {
            super(context, R.layout.faq_screen_line);
            pairCount = pairs.length / 2;
            this.pairs = pairs;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return pairCount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Row n reads indexes 2n and 2n+1. For example, position 2 shows pairs[4] as the
            // header and pairs[5] as the answer.
            String itemHeader = pairs[(position*2)];
            String itemText = pairs[(position*2) + 1];

            // Rows are recycled, so texts and listeners are set again on every call, and the
            // answer is collapsed with its plus icon each time so a reused row never shows another
            // entry's answer open.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.faq_screen_line, parent, false);
            }

            TextView headerLabel = (TextView) convertView.findViewById(R.id.faq_item_header);
            TextView textLabel = (TextView) convertView.findViewById(R.id.faq_item_text);
            ImageView plusMinus = (ImageView) convertView.findViewById(R.id.faq_image_plusminus);

            // New listeners are attached on each call, so they always hold this row's current
            // answer and icon views, not ones from an earlier entry.
            headerLabel.setOnClickListener(new ItemToggleListener( plusMinus, textLabel ));
            plusMinus.setOnClickListener(new ItemToggleListener( plusMinus, textLabel ));

            headerLabel.setText(itemHeader);
            textLabel.setText(itemText);
            textLabel.setVisibility( View.GONE );
            plusMinus.setImageDrawable( ContextCompat.getDrawable( FaqScreen.this.context, R.drawable.faq_screen_plus1) );

            // A reused row shows another entry now, so it is no longer the expanded one.
            if( selectedAnswer == textLabel ){
                selectedAnswer = null;
                selectedIcon = null;
            }

            return convertView;
        }

        /**
         * Toggles one row's answer and keeps the adapter's selectedAnswer and selectedIcon
         * pointing at the single open row.
         */
        class ItemToggleListener implements View.OnClickListener
        {
            TextView answerView = null;
            ImageView iconView = null;

            public ItemToggleListener( ImageView iconView,TextView answerView )
            {
                this.answerView = answerView;
                this.iconView = iconView;
            }

            @Override
            public void onClick(View v)
            {
                if( answerView != null ){
                    // Opening a row shows its answer with the minus icon, collapses the previously
                    // open row and resets its plus icon, then records this row. For example, with
                    // A open, tapping B hides A and shows B, and the selection becomes B.
                    if( answerView.getVisibility() == View.GONE ){
                        answerView.setVisibility( View.VISIBLE );

                        iconView.setImageDrawable( ContextCompat.getDrawable( FaqScreen.this.context, R.drawable.faq_screen_minus1) );

                        if( selectedAnswer != null ){
                            selectedAnswer.setVisibility( View.GONE );
                        }

                        if( selectedIcon != null ){
                            selectedIcon.setImageDrawable( ContextCompat.getDrawable( FaqScreen.this.context, R.drawable.faq_screen_plus1) );
                        }

                        selectedAnswer = answerView;
                        selectedIcon = iconView;
                    }
                    else{
                        // Closing clears the selection, so the next opening has no earlier row to
                        // collapse.
                        answerView.setVisibility( View.GONE );
                        iconView.setImageDrawable( ContextCompat.getDrawable( FaqScreen.this.context, R.drawable.faq_screen_plus1) );

                        if( selectedIcon != iconView ) {
                            selectedIcon.setImageDrawable( ContextCompat.getDrawable( FaqScreen.this.context, R.drawable.faq_screen_minus1) );
                        }

                        selectedAnswer = null;
                        selectedIcon = null;
                    }
                }
            }
        };
    }

}
