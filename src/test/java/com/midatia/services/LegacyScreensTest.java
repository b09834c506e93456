/*
 * Starts, one by one and directly with Robolectric, screens that no other screen opens: keypad
 * dialling, the contact screen, the settings card list, the billing and card forms, the account
 * tabs, and ImprovedLayout's placement of its children. The contact tests write MainScreen's
 * private static contactData by reflection to stand for a pick made on MainScreen, and tearDown
 * sets it back to null so no contact carries into the next test. Balance checks rely on the
 * account starting at $12.50: an unchanged $12.50 means nothing was charged, and any other figure
 * is the call's cost.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midatia.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The screens nothing in the app starts, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
    /**
     * The Robolectric application, used for preferences and string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
    }

    /**
     * contactData is static and outlives the activities. Clearing it after every test keeps a
     * contact from one test from turning up in another.
     */
    @After
    public void tearDown() throws Exception {
        selectContact(null);
    }

    /** A number typed on the keypad is set up with the server and the phone dials. */
    @Test
    public void manualDialCallPlacesCall() {
        // The keypad screen is built on its own, without MainScreen having run in this test.
        Activity screen = Robolectric.buildActivity(ManualDialScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.manual_textview)).setText("5551230001");
        screen.findViewById(R.id.call_button).performClick();
        assertEquals(Intent.ACTION_CALL, AppTestSupport.nextIntent(Intent.ACTION_CALL).getAction());
        // The call to 5551230001 was set up with the server and charged: $12.50 → $12.48, a cost
        // of $0.02.
        assertEquals("$12.48", server.balanceOf("5551230000"));
    }

    /** The keypad screen as the first screen of the process (MainScreen never opened): the server's refusal is shown. */
    @Test
    public void manualDialRefusalShownAsFirstScreen() throws Exception {
        // Clearing MainScreen's static appContext puts the process in the state where MainScreen
        // was never opened. The refusal must still reach the user as a dialog.
        Field appContext = MainScreen.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        // This account is refused for low balance, which gives the server a refusal text to show.
        AppHelper.setMyPhone(context, "5551230002");
        Activity screen = Robolectric.buildActivity(ManualDialScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.manual_textview)).setText("2348012345678");
        screen.findViewById(R.id.call_button).performClick();
        AppTestSupport.dialogWith("Your balance is too low for this call. Please recharge your account.");
    }

    /** The rate check shows the rate dialog for the typed number and logs event 9. */
    @Test
    public void manualDialRateCheckShowsRate() {
        Activity screen = Robolectric.buildActivity(ManualDialScreen.class).setup().get();
        ((EditText) screen.findViewById(R.id.manual_textview)).setText("525512345678");
        screen.findViewById(R.id.checkrate_button).performClick();
        // The rate dialog shows the Mexican rate, the country name and a visible flag for the
        // typed number.
        Dialog dialog = AppTestSupport.rateDialog();
        assertEquals("$0.05/min", text(dialog.findViewById(R.id.txtCurrentRate)));
        assertEquals("Mexico", text(dialog.findViewById(R.id.txtCountryName)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgCountryFlag).getVisibility());
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("1001|9|Mexico")));
    }

    /** One of the picked contact's numbers is chosen and called. */
    @Test
    public void contactScreenCallsChosenNumber() throws Exception {
        // The contact must be in place before setup, because the screen reads it and opens its
        // number chooser while starting.
        selectBob();
        Activity screen = Robolectric.buildActivity(ContactScreen.class).setup().get();
        assertEquals("Bob Ray", text(screen.findViewById(R.id.txtContactName)));
        // Item 1 of the chooser is the second number, "525512345678", which then appears as the
        // number being dialled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("525512345678", text(screen.findViewById(R.id.txtDialing)));
        screen.findViewById(R.id.btn_call_contact).performClick();
        assertEquals(Intent.ACTION_CALL, AppTestSupport.nextIntent(Intent.ACTION_CALL).getAction());
        // The Mexican call costs $0.05: $12.50 → $12.45, the same amount as the per-minute rate in
        // the rate checks.
        assertEquals("$12.45", server.balanceOf("5551230000"));
    }

    /** A new screen whose chooser is dismissed does not dial the number picked on an earlier one. */
    @Test
    public void contactScreenForgetsEarlierPick() throws Exception {
        selectBob();
        Robolectric.buildActivity(ContactScreen.class).setup();
        // The first screen picks the Mexican number. The second screen's chooser is then cancelled
        // without a pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity again = Robolectric.buildActivity(ContactScreen.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        again.findViewById(R.id.btn_call_contact).performClick();
        // With no number picked on this screen, the call button only brings up the no-rate alert,
        // and the balance stays $12.50. The earlier screen's pick was not reused.
        AppTestSupport.dialogWith("No rate is available for this number.");
        assertEquals("$12.50", server.balanceOf("5551230000"));
    }

    /** Without a picked contact the screen shows an alert whose OK goes to MainScreen. */
    @Test
    public void contactScreenWithoutContactAlerts() {
        // No contact is set, since tearDown left contactData null, so the screen alerts and offers
        // a way back to MainScreen.
        Robolectric.buildActivity(ContactScreen.class).setup();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Selected contact has no phone numbers", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The stored card listed on SettingsScreen opens the update form, whose submit updates it. */
    @Test
    public void settingsCardListOpensUpdateForm() {
        Activity settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        ListView list = settings.findViewById(R.id.cclist);
        // The list is filled only after the server answers, so the test waits for exactly one
        // stored card.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(FillUpdateCreditCardScreen.class.getName(), next.getComponent().getClassName());
        // Starts the update form from the captured intent, so the form reads the extras
        // SettingsScreen put in it.
        Activity form = AppTestSupport.open(next);
        assertEquals("Ann", text(form.findViewById(R.id.fname_edittext)));
        // The form shows the stored card masked, with only the last four digits visible.
        assertEquals("Credit Card: XXXX-XXXX-XXXX-4242", text(form.findViewById(R.id.cc_number_text)));
        ((EditText) form.findViewById(R.id.zip_code)).setText("75002");
        form.findViewById(R.id.submit_button).performClick();
        // The confirmation is a custom dialog. The test waits until its TextView01 holds the
        // card-updated text.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && context.getString(R.string.cc_updated).equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.TextView01)))));
        // The "selectall" request reads back the stored cards. The new ZIP must now be in them,
        // which proves the update reached the server.
        assertTrue(ServiceClient.createCreditCard("5551230000", "selectall", "", "", "", "", "", "", "", "", "", "")
                .contains("<Zip>75002</Zip>"));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        assertEquals(MyAccount.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The billing form takes the stored card, goes on to the card form, and the recharge is declined. */
    @Test
    public void billingFormToCardRechargeIsDeclined() {
        // The stored name preference fills the name field at first. Picking the card below
        // replaces it with the card holder's name.
        AppHelper.savePreference(context, "Zed Lee", "name_key");
        Activity billing = Robolectric.buildActivity(FillBillingInfoScreen.class).setup().get();
        assertEquals("Zed Lee", text(billing.findViewById(R.id.name_edittext)));
        ListView cards = billing.findViewById(R.id.list);
        assertTrue(AppTestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1
                && billing.findViewById(R.id.ccselectview).getVisibility() == View.VISIBLE));
        cards.performItemClick(null, 0, 0);
        // Lets the item-click work on the main looper finish before the name field is read.
        shadowOf(billing.getMainLooper()).idle();
        assertEquals("Ann Lee", text(billing.findViewById(R.id.name_edittext)));
        billing.findViewById(R.id.submit_button).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(FillCreditCardScreen.class.getName(), next.getComponent().getClassName());
        // The billing state travels to the card form as an intent extra.
        assertEquals("TX", next.getStringExtra(FillBillingInfoScreen.EXTRA_STATE));
        // The holder's name chosen on the form is saved back into the name preference.
        assertEquals("Ann Lee", AppHelper.getPreference(context, "name_key"));
        // Submitting the billing form logs code 3 for the account.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|3|")));

        Activity card = AppTestSupport.open(next);
        // The card form shows the stored card as ten X's plus its last four digits.
        assertEquals("XXXXXXXXXX4242", text(card.findViewById(R.id.cc_edittext)));
        Spinner amounts = card.findViewById(R.id.amount_spinner);
        // Amounts come from the server. The wait needs more than one entry before index 1 can be
        // selected.
        assertTrue(AppTestSupport.idleUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() > 1));
        amounts.setSelection(1);
        ((EditText) card.findViewById(R.id.cvv_edittext)).setText("123");
        // Runs the pending selection and text callbacks before submit, so the form submits with
        // the chosen amount and CVV.
        shadowOf(card.getMainLooper()).idle();
        card.findViewById(R.id.submit_button).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Card declined.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        // The decline leaves the balance unchanged.
        assertEquals("$12.50", server.balanceOf("5551230000"));
    }

    /** Tapping a tab moves the pager, and moving the pager selects the tab. */
    @Test
    public void myAccountTabsAndPagerKeepInStep() {
        MyAccountScreen screen = Robolectric.buildActivity(MyAccountScreen.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        ((View) screen.messagingHistoryTab.getParent()).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppTestSupport.visibleText(screen).contains("Messaging history"));
        // Moving the pager to page 3 in code must mark the billing tab's parent as selected. This
        // checks the pager-to-tab direction as well.
        pager.setCurrentItem(3);
        assertTrue(((View) screen.billingTab.getParent()).isSelected());
        assertTrue(AppTestSupport.visibleText(screen).contains("Billing"));
    }

    /** A child with a ratio is centred on its point of the offered height; one without fills the layout. */
    @Test
    public void improvedLayoutPlacesItsChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from an empty attribute set. The children's parameters below come from
        // generateLayoutParams, so the layout reads its own heightRatio attribute.
        ImprovedLayout layout = new ImprovedLayout(activity, Robolectric.buildAttributeSet().build());
        View filler = new View(activity);
        View centred = new View(activity);
        layout.addView(filler, layout.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "200px").addAttribute(android.R.attr.layout_height, "100px").build()));
        layout.addView(centred, layout.generateLayoutParams(Robolectric.buildAttributeSet().addAttribute(R.attr.heightRatio, "0.5")
                .addAttribute(android.R.attr.layout_width, "200px").addAttribute(android.R.attr.layout_height, "100px").build()));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The layout is given 800px of height, from 50 to 850. Child positions are relative to the
        // layout, so its own top offset of 50 does not appear in them.
        layout.layout(0, 50, 400, 850);
        // The child without a ratio fills the whole layout, 400 × 800.
        assertEquals("0 0 400 800", filler.getLeft() + " " + filler.getTop() + " " + filler.getRight() + " " + filler.getBottom());
        // The child with ratio 0.5 is centred at 0.5 × 800 = 400. Its 100px height gives a top of
        // 400 − 50 = 350 and a bottom of 450.
        assertEquals("350 450", centred.getTop() + " " + centred.getBottom());
    }

    /**
     * Only for views that are TextViews. Any other view fails the cast.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Bob Ray, with a US and a Mexican number, as the contact picked on MainScreen. */
    private static void selectBob() throws Exception {
        // The numbers are in order: index 0 is the US number and index 1 the Mexican one, which
        // the tests pick.
        ContactInfo contact = new ContactInfo();
        contact.setDisplayName("Bob Ray");
        contact.getPhoneNumbers().addAll(Arrays.asList("5551230001", "525512345678"));
        selectContact(contact);
    }

    /**
     * The field is static, so it is set with a null target. Passing null clears the pick.
     */
    private static void selectContact(ContactInfo contact) throws Exception {
        Field field = MainScreen.class.getDeclaredField("contactData");
        field.setAccessible(true);
        field.set(null, contact);
    }
}
