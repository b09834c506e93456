/*
 * Drives the payment screens in Robolectric against the BackendServer from AppTestSupport,
 * checking both what the screens show and what the server holds afterwards. Each test starts
 * signed in through setUp and clicks through PaymentType, PaymentCreditCard, PaymentGooglePay, the
 * billing list or MyAccount. It then reads results back with ServiceClient calls or BackendServer
 * queries. The test switches on BackendServer, PaymentsClient and Stripe are set through static
 * calls, so tearDown resets all four after every test. Dialog messages are read from the latest
 * shown dialog, and idleUntil polls wherever the answer arrives in the background.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.navigation.NavigationView;
import com.midatia.backend.BackendServer;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Payment method and promo code, card and Google Pay recharges, billing history, stored cards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Set as PaymentsClient's test payment data in openGooglePay: an email, a billing name and a
     * tokenization token that is itself a JSON string. Its quotes are therefore escaped twice,
     * once for that inner string and once for the Java literal. The card inside it ends in 4242
     * and carries expiry month 3 and a zip.
     */
    private static final String GOOGLE_PAY_DATA = "{\"email\":\"ann@example.com\",\"paymentMethodData\":{"
            + "\"info\":{\"billingAddress\":{\"name\":\"Ann Lee\"}},\"tokenizationData\":{\"token\":\"{\\\"id\\\":\\\"tok_1\\\","
            + "\\\"card\\\":{\\\"id\\\":\\\"card_1\\\",\\\"exp_month\\\":\\\"3\\\",\\\"exp_year\\\":\\\"2027\\\",\\\"last4\\\":\\\"4242\\\","
            + "\\\"address_line1\\\":\\\"1 Main St\\\",\\\"address_zip\\\":\\\"75001\\\",\\\"address_city\\\":\\\"Austin\\\","
            + "\\\"address_state\\\":\\\"TX\\\",\\\"brand\\\":\\\"Visa\\\"}}\"}}}";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        // signedIn returns the server with the app signed in as 5551230000, the account every
        // assertion below reads. The decline tests show its balance at $12.50 before any paid
        // recharge.
        server = AppTestSupport.signedIn();
    }

    @After
    public void tearDown() {
        // These switches outlive a single test, so each is put back to the declined, not-ready,
        // empty state the other tests start from.
        BackendServer.setChargesPaid(false);
        PaymentsClient.setTestReadyToPay(false);
        PaymentsClient.setTestPaymentData(null);
        Stripe.setTestPaymentMethodId(null);
    }

    @Test
    public void promoCodeOpensCardPaymentWithBonus() {
        // PaymentType is the chooser: a radio for the method, an optional promo code, then
        // continue.
        Activity type = Robolectric.buildActivity(PaymentType.class).setup().get();
        type.findViewById(R.id.creditcardradio).performClick();
        ((TextView) type.findViewById(R.id.et_promocode)).setText("BONUS-10");
        // A valid code moves on to PaymentCreditCard, which announces the bonus once opened. The
        // server also records an event for the account ending in PromoCode.
        type.findViewById(R.id.continue_button).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PaymentCreditCard.class.getName(), next.getComponent().getClassName());
        AppTestSupport.open(next);
        assertEquals("10% bonus added to your next recharge", dialogText());
        assertTrue(server.events().contains("5551230000|6|PromoCode"));
    }

    @Test
    public void invalidPromoCodeIsRefused() {
        Activity type = Robolectric.buildActivity(PaymentType.class).setup().get();
        type.findViewById(R.id.creditcardradio).performClick();
        ((TextView) type.findViewById(R.id.et_promocode)).setText("NOPE");
        // An unknown code keeps the user on PaymentType. An alert names the problem and the code
        // field is cleared for another try.
        type.findViewById(R.id.continue_button).performClick();
        awaitDialog("Invalid Promo Code");
        assertEquals("", ((TextView) type.findViewById(R.id.et_promocode)).getText().toString());
    }

    @Test
    public void cardRechargeDeclinedThenPaid() {
        Activity pay = openCardScreen();
        // Month, year and amount are spinner positions, not values (3, 2 and 1). The card number
        // ends in 1111.
        fillCard(pay, "4111111111111111", "123", 3, 2, 1, "Ann", "Lee");
        // Reload position 2 and threshold position 5 are read back from the server as 20 and 5 in
        // the auto-reload details checked below.
        select(pay, R.id.reload_spinner, 2);
        select(pay, R.id.low_spinner, 5);
        // Ticking store-card makes the server keep this card; storedCards checks this at the end.
        pay.findViewById(R.id.storecc_checkbox).performClick();
        // With charges unpaid the first submit is declined. The form keeps its entries, so the
        // same click after setChargesPaid(true) goes through.
        pay.findViewById(R.id.submit_button).performClick();
        awaitDialog("Card declined.");
        BackendServer.setChargesPaid(true);
        pay.findViewById(R.id.submit_button).performClick();
        awaitDialog(context.getString(R.string.checkout_reload_success));
        // Button01 is the custom dialog's button; pressing it leads on to MainScreen.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        // Worked example: $12.50 before, plus the $10 this recharge adds, gives $22.50.
        assertEquals("$22.50", server.balanceOf("5551230000"));
        // getdetails returns a comma list that starts AR1,20,5 once the enrolment is stored. It
        // returns an empty string when there is none, as disableAutoRechargeWhilePaying shows.
        assertTrue(ServiceClient.autoReload("5551230000", "", "", "", "", "getdetails", "1001", "recharge", "").startsWith("AR1,20,5,"));
        assertTrue(storedCards().contains("<CCRight>1111</CCRight>"));
        // The event can land after the success dialog, so it is polled for rather than read at
        // once.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|2|")));
    }

    @Test
    public void cardFormErrorsAreShownInOrder() {
        Activity pay = openCardScreen();
        // Each submit shows only the first failing check, so filling one field at a time walks the
        // order: number, CVV, month, year, amount, first name, last name.
        submitExpecting(pay, R.string.checkout_invalid_cc_number);
        ((TextView) pay.findViewById(R.id.cc_edittext)).setText("4111111111111111");
        submitExpecting(pay, R.string.checkout_enter_cvv);
        ((TextView) pay.findViewById(R.id.cvv_edittext)).setText("123");
        submitExpecting(pay, R.string.checkout_enter_month);
        select(pay, R.id.month_spinner, 3);
        submitExpecting(pay, R.string.checkout_enter_year);
        select(pay, R.id.year_spinner, 2);
        submitExpecting(pay, R.string.checkout_enter_amount);
        select(pay, R.id.amount_spinner, 1);
        submitExpecting(pay, R.string.checkout_enter_firstname);
        ((TextView) pay.findViewById(R.id.fname_edittext)).setText("Ann");
        // The last name is never filled, so the final submit must stop there.
        submitExpecting(pay, R.string.checkout_enter_lastname);
    }

    @Test
    public void disableAutoRechargeWhilePaying() {
        // The account is enrolled for $20 below $5 before the screen opens, so the message and the
        // disable box are already shown.
        Activity pay = openEnrolledCardScreen();
        View disableLayout = pay.findViewById(R.id.disableautorecharge_layout);
        assertEquals("Auto-recharge adds $20 when your balance falls below $5",
                ((TextView) pay.findViewById(R.id.autoreload_message2)).getText().toString());
        // Ticking the disable box removes the enrolment and swaps the screen back to the recharge
        // options: the disable layout goes and the reload spinner returns.
        pay.findViewById(R.id.disableautorecharge_checkbox).performClick();
        String disabled = context.getString(R.string.auto_recharge_disabled);
        awaitDialog(disabled);
        assertEquals(View.GONE, disableLayout.getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.reload_spinner).getVisibility());
        // Once the enrolment is removed, getdetails answers with an empty string.
        assertEquals("", ServiceClient.autoReload("5551230000", "", "", "", "", "getdetails", "1001", "recharge", ""));
        // idleUntil returns false when its condition never holds, so this assertFalse passes only
        // if the confirmation is shown once and not repeated while the looper keeps running.
        assertFalse(AppTestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> disabled.equals(text(d))).count() > 1));
    }

    /** A disable request that fails keeps the enrolment and says why. */
    @Test
    public void failedDisableKeepsAutoRecharge() throws Exception {
        Activity pay = openEnrolledCardScreen();
        View disableLayout = pay.findViewById(R.id.disableautorecharge_layout);
        // With the server closed the disable request cannot succeed. The screen must show the
        // not-available message, untick the box and keep the layout visible.
        AppTestSupport.closeServer();
        pay.findViewById(R.id.disableautorecharge_checkbox).performClick();
        awaitDialog("Server Not Available. Check your internet connection.");
        assertEquals(View.VISIBLE, disableLayout.getVisibility());
        assertFalse(((android.widget.CheckBox) pay.findViewById(R.id.disableautorecharge_checkbox)).isChecked());
    }

    @Test
    public void payWithStoredCard() {
        Activity pay = openCardScreen();
        // Position 1 is the one stored card; position 0 is the placeholder, as openCardScreen
        // shows. Choosing it fills the form with a masked number, the first name, the zip and the
        // expiry month.
        select(pay, R.id.spinnerCards, 1);
        assertEquals("XXXXXXXXXX4242", ((TextView) pay.findViewById(R.id.cc_edittext)).getText().toString());
        assertEquals("Ann", ((TextView) pay.findViewById(R.id.fname_edittext)).getText().toString());
        assertEquals("75001", ((TextView) pay.findViewById(R.id.zip_code)).getText().toString());
        assertEquals(3, ((Spinner) pay.findViewById(R.id.month_spinner)).getSelectedItemPosition());
        select(pay, R.id.amount_spinner, 1);
        // A stored card still needs its CVV, so the first submit stops there.
        submitExpecting(pay, R.string.checkout_enter_cvv);
        ((TextView) pay.findViewById(R.id.cvv_edittext)).setText("123");
        BackendServer.setChargesPaid(true);
        pay.findViewById(R.id.submit_button).performClick();
        awaitDialog(context.getString(R.string.checkout_reload_success));
        assertEquals("$22.50", server.balanceOf("5551230000"));
    }

    @Test
    public void googlePayDeclinedThenDuplicateRefused() {
        Activity pay = openGooglePay();
        // Charges are unpaid, so the first attempt is declined through an AlertDialog, which is
        // why awaitAlert reads it.
        pay.findViewById(R.id.googlepay_button).performClick();
        awaitAlert("Payment declined.");
        // A second try right after is refused as a duplicate, and the balance stays at $12.50.
        pay.findViewById(R.id.googlepay_button).performClick();
        awaitDialog(context.getString(R.string.dupepayment));
        assertEquals("$12.50", server.balanceOf("5551230000"));
    }

    @Test
    public void googlePayPaidHoursAfterLastPayment() {
        // paymentdate is written as two hours before now (2 × 3,600,000 ms) in MM/dd/yyyy
        // HH:mm:ss. With that stored and charges paid, the Google Pay recharge must succeed
        // instead of being refused. commit writes synchronously, so the value is in place before
        // PaymentType starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("paymentdate",
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 3600000L))).commit();
        BackendServer.setChargesPaid(true);
        Activity pay = openGooglePay();
        pay.findViewById(R.id.googlepay_button).performClick();
        awaitAlert(context.getString(R.string.checkout_reload_success));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("$22.50", server.balanceOf("5551230000"));
    }

    @Test
    public void billingHistoryFromDrawer() {
        Activity type = Robolectric.buildActivity(PaymentType.class).setup().get();
        ((NavigationView) type.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_transactions, 0);
        Activity history = AppTestSupport.open(AppTestSupport.nextStarted());
        ListView list = history.findViewById(R.id.billinglist);
        // The list is filled from the server in the background, so the test waits for its single
        // row.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        String row = AppTestSupport.visibleText(list.getAdapter().getView(0, null, list));
        // The row text is passed as the failure message, so a mismatch shows what was rendered.
        assertTrue(row, row.contains("01/01/2024") && row.contains("Recharge") && row.contains("$10.00") && row.contains("Card 4242"));
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|8|")));
    }

    @Test
    public void updateStoredCard() {
        Activity update = openStoredCard();
        ((TextView) update.findViewById(R.id.zip_code)).setText("73301");
        // Saving shows cc_updated. Its button returns to MyAccount, and the server's card list
        // then holds the new zip.
        update.findViewById(R.id.submit_button).performClick();
        awaitDialog(context.getString(R.string.cc_updated));
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        assertEquals(MyAccount.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(storedCards().contains("<Zip>73301</Zip>"));
    }

    /** The year label is no year. */
    @Test
    public void updateStoredCardNeedsAYear() {
        Activity update = openStoredCard();
        select(update, R.id.year_spinner, 0);
        update.findViewById(R.id.submit_button).performClick();
        // This check answers with an AlertDialog, so its message is read through awaitAlert.
        awaitAlert(context.getString(R.string.checkout_enter_year));
    }

    @Test
    public void deleteStoredCard() {
        Activity update = openStoredCard();
        // With the delete box ticked, submit removes the card instead of saving edits, and
        // selectall then answers FAIL.
        update.findViewById(R.id.delete_cc_checkbox).performClick();
        update.findViewById(R.id.submit_button).performClick();
        awaitDialog("Card deleted");
        assertEquals("FAIL", storedCards());
    }

    /**
     * Reads the account's stored cards from the server through the selectall action. The answer is
     * text with tags such as CCRight and Zip, or FAIL.
     */
    private String storedCards() {
        return ServiceClient.createCreditCard("5551230000", "selectall", "", "", "", "", "", "", "", "", "", "");
    }

    /**
     * Fails unless MyAccount lists exactly one card. It clicks that card and checks that the edit
     * screen opens filled with the card's first name before returning it.
     */
    private Activity openStoredCard() {
        Activity account = Robolectric.buildActivity(MyAccount.class).setup().get();
        ListView cards = account.findViewById(R.id.myaccountcclist);
        assertTrue(AppTestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1));
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        Activity update = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals("Ann", ((TextView) update.findViewById(R.id.fname_edittext)).getText().toString());
        return update;
    }

    /** PaymentCreditCard for an account enrolled in auto-recharge ($20 below $5), its disable box shown. */
    private Activity openEnrolledCardScreen() {
        // Charges must be paid so the enrolling call below succeeds.
        BackendServer.setChargesPaid(true);
        // Enrols through ServiceClient rather than the form, so the screen opened next finds the
        // enrolment already on the server.
        ServiceClient.reloadByCard(new String[] {"Ann", "Lee", "", "75001", "", "", "0327", "4111111111111111", "123", "10",
                "5551230000", "ann@example.com", "20", "5", "", "false", "creditcard", "", "", "", ""});
        Activity pay = Robolectric.buildActivity(PaymentCreditCard.class).setup().get();
        // The screen learns of the enrolment from the server, so the disable layout appears only
        // after that fetch.
        assertTrue(AppTestSupport.idleUntil(() -> pay.findViewById(R.id.disableautorecharge_layout).getVisibility() == View.VISIBLE));
        return pay;
    }

    private Activity openCardScreen() {
        // Waits until the screen has loaded: five amounts, the reload spinner shown, and two
        // entries in the card list (a placeholder and the one stored card).
        Activity pay = Robolectric.buildActivity(PaymentCreditCard.class).setup().get();
        Spinner amounts = pay.findViewById(R.id.amount_spinner);
        Spinner cards = pay.findViewById(R.id.spinnerCards);
        assertTrue(AppTestSupport.idleUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 5
                && pay.findViewById(R.id.reload_spinner).getVisibility() == View.VISIBLE
                && cards.getAdapter() != null && cards.getAdapter().getCount() == 2));
        // The placeholder card's selection, laid out with the list, clears the form: let it pass first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return pay;
    }

    /** From PaymentType with Google Pay ready to the amount chosen on PaymentGooglePay, sheet and Stripe answering. */
    private Activity openGooglePay() {
        // Google Pay reports ready, the sheet returns GOOGLE_PAY_DATA and Stripe answers with a
        // payment method id; tearDown clears all three.
        PaymentsClient.setTestReadyToPay(true);
        PaymentsClient.setTestPaymentData(GOOGLE_PAY_DATA);
        Stripe.setTestPaymentMethodId("pm_1");
        Activity type = Robolectric.buildActivity(PaymentType.class).setup().get();
        // Google Pay is chosen with no promo code, so continue opens PaymentGooglePay.
        type.findViewById(R.id.googlepayradio).performClick();
        type.findViewById(R.id.continue_button).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PaymentGooglePay.class.getName(), next.getComponent().getClassName());
        Activity pay = AppTestSupport.open(next);
        Spinner amounts = pay.findViewById(R.id.amount_spinner);
        assertTrue(AppTestSupport.idleUntil(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 5));
        // Amount position 1 is picked so a press of the Google Pay button has a sum to charge.
        select(pay, R.id.amount_spinner, 1);
        return pay;
    }

    /**
     * Fills the card form. Month, year and amount are spinner positions, chosen through select so
     * their listeners run.
     */
    private void fillCard(Activity pay, String number, String cvv, int month, int year, int amount, String first, String last) {
        ((TextView) pay.findViewById(R.id.cc_edittext)).setText(number);
        ((TextView) pay.findViewById(R.id.cvv_edittext)).setText(cvv);
        select(pay, R.id.month_spinner, month);
        select(pay, R.id.year_spinner, year);
        select(pay, R.id.amount_spinner, amount);
        ((TextView) pay.findViewById(R.id.fname_edittext)).setText(first);
        ((TextView) pay.findViewById(R.id.lname_edittext)).setText(last);
    }

    /**
     * Submits and reads the latest custom dialog at once, without polling, so it suits only checks
     * answered before the click returns.
     */
    private void submitExpecting(Activity pay, int message) {
        pay.findViewById(R.id.submit_button).performClick();
        assertEquals(context.getString(message), dialogText());
    }

    private static void select(Activity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Spinner selection callbacks are posted to the main looper, so the looper is idled to let
        // the listener run before the test goes on.
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void awaitDialog(String expected) {
        // Polls for the text, then asserts anyway, so a timeout fails with the text that was
        // actually shown.
        AppTestSupport.idleUntil(() -> expected.equals(dialogText()));
        assertEquals(expected, dialogText());
    }

    private void awaitAlert(String expected) {
        AppTestSupport.idleUntil(() -> expected.equals(alertText()));
        assertEquals(expected, alertText());
    }

    /**
     * An AlertDialog's message comes from its shadow; any other dialog is read as a custom one.
     * String.valueOf turns a missing message into "null".
     */
    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : text(dialog);
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog());
    }

    /** The message of one of the app's custom dialogs. */
    private static String text(Dialog dialog) {
        // Returns null when no dialog was shown or the latest has no TextView01. Callers therefore
        // compare with expected.equals(...), which stays safe with null.
        TextView body = dialog == null ? null : dialog.findViewById(R.id.TextView01);
        return body == null ? null : body.getText().toString();
    }
}
