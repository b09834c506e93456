package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.midatia.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Top-up lookup, number from contacts, review and pay. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {
    private static final String MEXICO = "525512345678";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        BackendServer.setChargesPaid(false);
    }

    @Test
    public void lookupShowsCountryAmountsBonusFeeAndTax() {
        Activity topup = openTopup(MEXICO);
        assertEquals("Send mobile top-ups to family and friends abroad.", text(topup, R.id.txt_topup_message));
        assertEquals("+ $2.00 bonus", text(topup, R.id.tv_amount2bonus));
        assertEquals(View.VISIBLE, topup.findViewById(R.id.txt_bonus_message).getVisibility());
        assertEquals(R.drawable.i52, shadowOf(((android.widget.ImageView) topup.findViewById(R.id.topup_countryflag)).getDrawable())
                .getCreatedFromResId());
        topup.findViewById(R.id.topup_paybutton2).performClick();

        TextView number = topup.findViewById(R.id.txtTopUpNumber);
        number.setText("919876543210");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppTestSupport.idleUntil(() -> "India".equals(text(topup, R.id.tv_topup_country))));
        assertEquals(View.GONE, topup.findViewById(R.id.Button_Topup_ReviewPay).getVisibility());
        assertEquals("$5 USD", text(topup, R.id.tv_amount1));
        assertEquals("$0.50 service fee", text(topup, R.id.tv_amount1fee));
        assertEquals("$0.50 service fee", text(topup, R.id.tv_amount2fee));
        assertEquals("$1.00 service fee", text(topup, R.id.tv_amount3fee));
        assertEquals(View.GONE, topup.findViewById(R.id.txt_bonus_message).getVisibility());
        topup.findViewById(R.id.topup_paybutton2).performClick();
        assertEquals(View.VISIBLE, topup.findViewById(R.id.ll_topuptax).getVisibility());
        assertEquals("GST 1.80", text(topup, R.id.topup_tax_TV));
        topup.findViewById(R.id.Button_Topup_ReviewPay).performClick();
        Intent review = AppTestSupport.nextStarted();
        assertEquals("10", review.getStringExtra("topupamount"));
        assertEquals("", review.getStringExtra("promotionamount"));
    }

    @Test
    public void failedLookupIsShownInRed() {
        Activity topup = Robolectric.buildActivity(Topup.class).setup().get();
        ((TextView) topup.findViewById(R.id.txtTopUpNumber)).setText("442071234567");
        topup.findViewById(R.id.topup_button).performClick();
        String expected = context.getString(R.string.topup_autodetect_failure2).replace("[PHONE]", "442071234567");
        assertTrue(AppTestSupport.idleUntil(() -> expected.equals(text(topup, R.id.txt_response_message))));
        assertEquals(Color.RED, ((TextView) topup.findViewById(R.id.txt_response_message)).getCurrentTextColor());
        assertEquals(View.GONE, topup.findViewById(R.id.ll_paymentbuttons).getVisibility());
    }

    @Test
    public void numberFromContacts() {
        FakeContactsProvider.install(new Object[] {"7", "Maria", "+52 55 1234 5678", Phone.TYPE_MOBILE});
        Activity topup = Robolectric.buildActivity(Topup.class).setup().get();
        topup.findViewById(R.id.contactsbutton).performClick();
        Intent pick = shadowOf(topup).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(topup).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(MEXICO, text(topup, R.id.txtTopUpNumber));
    }

    @Test
    public void reviewAndPayDeclinedThenPaid() {
        Activity review = openReview();
        assertEquals("Your top-up order for Mexico", text(review, R.id.topup_orderheader));
        assertEquals("20.00 USD", text(review, R.id.lineitem_totalamount));
        assertEquals("22.00 USD (Includes 2.00 Bonus)", text(review, R.id.topup_willreceive));
        fillCard(review);
        review.findViewById(R.id.topup_autotopup2_button).performClick();
        review.findViewById(R.id.topup_autotopup2_button).performClick();
        review.findViewById(R.id.topup_pay_button).performClick();
        awaitDialog("Payment declined.");
        BackendServer.setChargesPaid(true);
        review.findViewById(R.id.topup_pay_button).performClick();
        awaitDialog("Top-up of $20.00 sent to " + MEXICO + ".");
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("", autoTopup());
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|2|")));
    }

    @Test
    public void autoTopupEnrolledThenDisabled() throws Exception {
        BackendServer.setChargesPaid(true);
        Activity review = openReview();
        fillCard(review);
        review.findViewById(R.id.topup_autotopup1_button).performClick();
        review.findViewById(R.id.topup_pay_button).performClick();
        awaitDialog("Top-up of $20.00 sent to " + MEXICO + ".");
        String enrolled = "Auto top-up sends $20 to " + MEXICO + " every 7 days";
        assertTrue(autoTopup().endsWith(enrolled));

        Activity again = openReview();
        assertEquals(enrolled, text(again, R.id.autoreload_message));
        AppTestSupport.closeServer();
        again.findViewById(R.id.disableautorecharge_checkbox).performClick();
        awaitDialog("Server Not Available. Check your internet connection.");
        AppConfig.serviceUrl = server.url();
        assertTrue(autoTopup().endsWith(enrolled));
        again.findViewById(R.id.disableautorecharge_checkbox).performClick();
        awaitDialog(context.getString(R.string.auto_topup_disabled));
        assertEquals(View.VISIBLE, again.findViewById(R.id.topup_autotopup1_button).getVisibility());
        assertEquals("", autoTopup());
    }

    /** The year label is no year. */
    @Test
    public void reviewNeedsAYear() {
        Activity review = openReview();
        fillCard(review);
        ((Spinner) review.findViewById(R.id.year_spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        review.findViewById(R.id.topup_pay_button).performClick();
        awaitDialog(context.getString(R.string.checkout_enter_year));
    }

    private String autoTopup() {
        return ServiceClient.autoReload("5551230000", "", "", "", "", "getdetails", "1001", "topup", MEXICO);
    }

    /** Topup opened for a number (extra "topuptonumber"), looked up, amount $20 picked, then Review and Pay. */
    private Activity openReview() {
        Activity topup = openTopup(MEXICO);
        topup.findViewById(R.id.topup_paybutton2).performClick();
        topup.findViewById(R.id.Button_Topup_ReviewPay).performClick();
        Activity review = AppTestSupport.open(AppTestSupport.nextStarted());
        View disable = review.findViewById(R.id.disableautorecharge_layout);
        assertTrue(AppTestSupport.idleUntil(() -> review.findViewById(R.id.topup_autotopup1_button).getVisibility() == View.VISIBLE
                || disable.getVisibility() == View.VISIBLE));
        return review;
    }

    private Activity openTopup(String number) {
        Activity topup = Robolectric.buildActivity(Topup.class, new Intent(context, Topup.class).putExtra("topuptonumber", number))
                .setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> topup.findViewById(R.id.ll_paymentbuttons).getVisibility() == View.VISIBLE
                && topup.findViewById(R.id.txt_topup_message).getVisibility() == View.VISIBLE));
        return topup;
    }

    private void fillCard(Activity review) {
        ((TextView) review.findViewById(R.id.topup_ccnum)).setText("4111111111111111");
        ((TextView) review.findViewById(R.id.topup_ccv)).setText("123");
        ((Spinner) review.findViewById(R.id.month_spinner)).setSelection(3);
        ((Spinner) review.findViewById(R.id.year_spinner)).setSelection(2);
        ((TextView) review.findViewById(R.id.fname_edittext)).setText("Ann");
        ((TextView) review.findViewById(R.id.lname_edittext)).setText("Lee");
        ((TextView) review.findViewById(R.id.zip_code)).setText("75001");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitDialog(String expected) {
        AppTestSupport.idleUntil(() -> expected.equals(dialogText()));
        assertEquals(expected, dialogText());
    }

    /** The message of the app's latest custom dialog, without the blank the server's prefix leaves. */
    private static String dialogText() {
        TextView body = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.TextView01);
        return body == null ? null : body.getText().toString().trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
