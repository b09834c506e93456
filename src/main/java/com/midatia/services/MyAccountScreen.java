/*
 * Account screen with four icon tabs (profile, calling history, messaging history, billing) backed
 * by a ViewPager of MyAccountPagerAdapter pages. Tabs and pages stay in step both ways: a swipe
 * selects the tab through TabLayoutOnPageChangeListener, and selecting a tab swaps the four icons
 * and moves the pager. When launched with the history key set to "yes", the calling history tab
 * opens first. A touch outside a focused text field closes the soft keyboard.
 */
package com.midatia.services;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MyAccountScreen extends AppCompatActivity {

    TabLayout tabLayout;
    View profileTab, callingHistoryTab, messagingHistoryTab, billingTab;

    /**
     * This is static, so it keeps its value across launches. It is overwritten only when the
     * launching intent carries extras, and becomes "" if the history key is then absent.
     */
    public static String openedFromHistory = "no";
    private FirebaseAnalytics analytics;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Only moves and lifts over a focused EditText are checked, and classes under
        // android.webkit are skipped.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText &&!v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the field's parent coordinates. For example, a
            // field at screen x 100 with left 20 and a touch at raw x 50 gives x = −30, left of
            // the field, so the keyboard closes.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
        }
        // The event is always passed on, so closing the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            String openedFromHistoryString = "";
            if(extras.getString(MainScreen.openCallHistoryKey) != null) {
                openedFromHistoryString = extras.getString(MainScreen.openCallHistoryKey);
            }
            // Only the value "yes" changes the starting tab further down.
            openedFromHistory = openedFromHistoryString;
        }

        analytics = FirebaseAnalytics.getInstance(this);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        final DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);

        RelativeLayout navigationFooterLayout = (RelativeLayout)findViewById(R.id.navigation_footer);
        TextView exitField = (TextView) findViewById(R.id.sidenavExit);
        AppHelper.setupNavigation(this, drawerLayout, navigationView, navigationFooterLayout, exitField, this);

        try {
            Bundle params = new Bundle();
            params.putString("event", "View Screen");
            analytics.logEvent("My_Account", params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ImageButton settings_button = (ImageButton) findViewById(R.id.settings_button);
        settings_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unchecks every menu item before opening the drawer from the right.
                int size = navigationView.getMenu().size();
                for (int i = 0; i < size; i++) {
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        // Each tab gets its own inflated customtab view, whose icon background marks the selected
        // state. Only the first icon starts "on", matching the first tab, which TabLayout selects
        // when it is added.
        profileTab = getLayoutInflater().inflate(R.layout.customtab, null);
        View tabIcon = profileTab.findViewById(R.id.icon);
        tabIcon.setBackgroundResource(R.drawable.myaccount_profile_on);
        TabLayout.Tab tabGroup = tabLayout.newTab();
        tabGroup.setCustomView(profileTab);
        tabLayout.addTab(tabGroup);
        tabLayout.setTag("tab1");

        callingHistoryTab = getLayoutInflater().inflate(R.layout.customtab, null);
        tabIcon = callingHistoryTab.findViewById(R.id.icon);
        tabIcon.setBackgroundResource(R.drawable.myaccount_calling_history_off);
        tabGroup = tabLayout.newTab();
        tabGroup.setCustomView(callingHistoryTab);
        tabLayout.addTab(tabGroup);
        tabLayout.setTag("tab2");

        messagingHistoryTab = getLayoutInflater().inflate(R.layout.customtab, null);
        tabIcon = messagingHistoryTab.findViewById(R.id.icon);
        tabIcon.setBackgroundResource(R.drawable.myaccount_messaging_history_off);
        tabGroup = tabLayout.newTab();
        tabGroup.setCustomView(messagingHistoryTab);
        tabLayout.addTab(tabGroup);
        tabLayout.setTag("tab3");

        billingTab = getLayoutInflater().inflate(R.layout.customtab, null);
        tabIcon = billingTab.findViewById(R.id.icon);
        tabIcon.setBackgroundResource(R.drawable.myaccount_billing_off);
        tabGroup = tabLayout.newTab();
        tabGroup.setCustomView(billingTab);
        tabLayout.addTab(tabGroup);
        tabLayout.setTag("tab4");

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        final MyAccountPagerAdapter adapter = new MyAccountPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Swiping a page selects the matching tab; the opposite link is the tab listener set
        // further down.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The tab listener is not registered yet, so moving the pager to page 1 selects that tab
        // without running onTabSelected. That is why the icons are set by hand first.
        if(openedFromHistory.equals("yes")) {
            View tabIconSelected = profileTab.findViewById(R.id.icon);
            tabIconSelected.setBackgroundResource(R.drawable.myaccount_profileoff);

            tabIconSelected = callingHistoryTab.findViewById(R.id.icon);
            tabIconSelected.setBackgroundResource(R.drawable.myaccount_calling_history_on);

            tabIconSelected = messagingHistoryTab.findViewById(R.id.icon);
            tabIconSelected.setBackgroundResource(R.drawable.myaccount_messaging_history_off);

            tabIconSelected = billingTab.findViewById(R.id.icon);
            tabIconSelected.setBackgroundResource(R.drawable.myaccount_billing_off);

            viewPager.setCurrentItem(1);
        }

        // Registered after the initial page is chosen, so only later selections reach it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View tabIconSelected;
                // Each known position turns its own icon on and the other three off. Any other
                // position leaves the icons unchanged but still moves the pager.
                if (tab.getPosition() == 0) {
                    tabIconSelected = profileTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_profile_on);

                    tabIconSelected = callingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_calling_history_off);

                    tabIconSelected = messagingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_messaging_history_off);

                    tabIconSelected = billingTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_billing_off);

                } else if (tab.getPosition() == 1) {
                    tabIconSelected = profileTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_profileoff);

                    tabIconSelected = callingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_calling_history_on);

                    tabIconSelected = messagingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_messaging_history_off);

                    tabIconSelected = billingTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_billing_off);

                } else if (tab.getPosition() == 2) {
                    tabIconSelected = profileTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_profileoff);

                    tabIconSelected = callingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_calling_history_off);

                    tabIconSelected = messagingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_messaging_history_on);

                    tabIconSelected = billingTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_billing_off);

                } else if (tab.getPosition() == 3) {
                    tabIconSelected = profileTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_profileoff);

                    tabIconSelected = callingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_calling_history_off);

                    tabIconSelected = messagingHistoryTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_messaging_history_off);

                    tabIconSelected = billingTab.findViewById(R.id.icon);
                    tabIconSelected.setBackgroundResource(R.drawable.myaccount_billing_on);
                }

                // This also runs when the selection came from a swipe, in which case the pager is
                // already on that page.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes this screen and returns to the one that started it.
                finish();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
