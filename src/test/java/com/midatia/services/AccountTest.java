/*
 * Drives the MyAccount screen under Robolectric against the in-process BackendServer, with a user
 * signed in before each test. Each test acts on views and then polls the main looper with
 * idleUntil, because server calls finish on background threads and post back. Results are checked
 * on the screen, in the app's message dialog through dialogText, and in the server's state through
 * direct ServiceClient calls or balanceOf. The auto-reload tests first enrol the account through
 * reloadByCard while charges are marked paid.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** MyAccount (profile, phone number, stored cards, auto-reload) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
    }

    @After
    public void tearDown() {
        // enrolAutoReload clears the flag itself only if its assertion passes, so clearing it here
        // keeps a failed test from leaving charges paid for the next one.
        BackendServer.setChargesPaid(false);
    }

    @Test
    public void profileShownAndNameAndEmailSaved() {
        Activity screen = Robolectric.buildActivity(MyAccount.class).setup().get();
        EditText first = screen.findViewById(R.id.first_name);
        EditText email = screen.findViewById(R.id.useremailaddress);
        // The email is awaited as the sign that the profile has loaded; the first name is then
        // read without waiting.
        assertTrue(AppTestSupport.idleUntil(() -> "ann@example.com".equals(email.getText().toString())));
        assertEquals("Ann", first.getText().toString());

        first.setText("Anna");
        screen.findViewById(R.id.profile_name_edit).performClick();
        // dialogText also dismisses this confirmation, so it cannot be mistaken for a later
        // dialog.
        assertEquals("Your account has been updated.", dialogText());
        email.setText("anna@example.com");
        screen.findViewById(R.id.email_address_edit).performClick();
        // The saved profile is read back from the server as one comma-separated record: first
        // name, last name, email, user id, then yes.
        assertTrue(AppTestSupport.idleUntil(() -> ServiceClient.userManager("5551230000", "GetUser", "", "", "", "")
                .equals("Anna,Lee,anna@example.com,1001,yes")));
    }

    @Test
    public void phoneNumberChangeMovesTheAccount() {
        Activity screen = Robolectric.buildActivity(MyAccount.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_number)).setText("(555) 123-4567");
        screen.findViewById(R.id.phone_number_edit).performClick();
        // The punctuation is dropped: "(555) 123-4567" is stored as the digits 5551234567.
        assertTrue(AppTestSupport.idleUntil(() -> "5551234567".equals(AppHelper.loadMyPhoneDigits(context))));
        // The balance follows the account: $12.50 is now under the new number, and the old number
        // has none.
        assertEquals("$12.50", server.balanceOf("5551234567"));
        assertEquals(null, server.balanceOf("5551230000"));
    }

    @Test
    public void phoneNumberNotTenDigitsOrTheSameIsRefused() {
        Activity screen = Robolectric.buildActivity(MyAccount.class).setup().get();
        EditText phone = screen.findViewById(R.id.phone_number);
        // Six digits fail the ten-digit check.
        phone.setText("555123");
        screen.findViewById(R.id.phone_number_edit).performClick();
        assertEquals(context.getString(R.string.please_enter_phone), dialogText());
        // This is ten digits once the dashes go, but it equals the signed-in number 5551230000, so
        // it is refused as the same number.
        phone.setText("555-123-0000");
        screen.findViewById(R.id.phone_number_edit).performClick();
        assertEquals(context.getString(R.string.phonenumber_match), dialogText());
        // The balance is still under the old number, so neither refusal moved the account.
        assertEquals("$12.50", server.balanceOf("5551230000"));
    }

    @Test
    public void storedCardListedAndTapOpensUpdateScreen() {
        Activity screen = Robolectric.buildActivity(MyAccount.class).setup().get();
        ListView cards = screen.findViewById(R.id.myaccountcclist);
        // The list fills after a server reply, so the test waits for both the adapter and its
        // single row before tapping.
        assertTrue(AppTestSupport.idleUntil(() -> cards.getAdapter() != null && cards.getChildCount() == 1));
        assertTrue(AppTestSupport.visibleText(screen).contains("(4242)"));
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(FillUpdateCreditCardScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("81", next.getStringExtra(MyAccount.CC_ID_KEY));
    }

    @Test
    public void autoReloadShownChangedAndSwitchedOff() {
        Activity screen = openEnrolled();
        EditText amount = screen.findViewById(R.id.reloadamount_value);
        EditText low = screen.findViewById(R.id.lowbalance_amount_value);
        // Waits for the stored amount 20 and for the field to be on screen, since the values
        // arrive only after the first frame.
        assertTrue(AppTestSupport.idleUntil(() -> "20".equals(amount.getText().toString()) && amount.isShown()));
        assertEquals("5", low.getText().toString());

        ((Spinner) screen.findViewById(R.id.reload_spinner)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.low_spinner)).setSelection(3);
        AppTestSupport.idleUntil(() -> "3".equals(low.getText().toString()));
        // The selections change the fields: position 3 gives 30 for the amount and 3 for the
        // threshold.
        assertEquals("30", amount.getText().toString());
        screen.findViewById(R.id.auto_recharge_button).performClick();
        assertEquals("Auto reload updated.", dialogText());
        // The stored details start with the id AR1, followed by the new amount 30 and threshold 3.
        assertTrue(details().startsWith("AR1,30,3,"));

        ((Switch) screen.findViewById(R.id.autoreload_status_switch)).performClick();
        assertEquals("Auto reload disabled", dialogText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.autoreload_message_row).getVisibility());
        assertEquals("", details());
    }

    /** The loaded values stay when they arrive before the first layout too; a threshold outside 1-5 is replaced. */
    @Test
    public void loadedValuesStayAndLowBalanceOutsideOneToFiveIsReplaced() {
        enrolAutoReload();
        // Run up to resume but not made visible, so no layout has run when the stored values
        // arrive.
        ActivityController<MyAccount> controller = Robolectric.buildActivity(MyAccount.class).create().start().postCreate(null).resume();
        EditText amount = controller.get().findViewById(R.id.reloadamount_value);
        EditText low = controller.get().findViewById(R.id.lowbalance_amount_value);
        assertTrue(AppTestSupport.idleUntil(() -> "20".equals(amount.getText().toString())));
        // visible() attaches the window and runs the first layout after the values are already in
        // the fields.
        controller.visible();
        assertTrue(AppTestSupport.idleUntil(() -> low.isShown()));
        assertEquals("20", amount.getText().toString());
        assertEquals("5", low.getText().toString());
        // 7 is outside 1 to 5, so the screen warns and puts the previous 5 back.
        low.setText("7");
        assertEquals(context.getString(R.string.autoreload_lowbal_amount), dialogText());
        assertEquals("5", low.getText().toString());
    }

    /**
     * Opens MyAccount for an account with auto-recharge, the first frame drawn before the server
     * answers (as on a device, where the network is slower than the first frame: the spinners then
     * report their first item before the stored values arrive). The replacement answers under its
     * own lock, held here until the first frame is done.
     */
    private Activity openEnrolled() {
        enrolAutoReload();
        // The lock is released on return, which lets the held replies reach the screen afterwards.
        synchronized (server) {
            Activity screen = Robolectric.buildActivity(MyAccount.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen;
        }
    }

    /** The auto-recharge the user chose with a paid recharge on the stored card: $20 below $5. */
    private void enrolAutoReload() {
        BackendServer.setChargesPaid(true);
        // The 20 slots go out as p0 to p19; the ones not set below are sent as empty strings.
        String[] p = new String[20];
        Arrays.fill(p, "");
        p[9] = "10";
        // Slots 10, 12, 13 and 14 carry the account phone, the amount 20, the threshold 5 and the
        // card id 81 that the tests read back later.
        p[10] = "5551230000";
        p[12] = "20";
        p[13] = "5";
        p[14] = "81";
        // The enrolment must succeed, or the auto-reload assertions that follow would run against
        // an unenrolled account.
        assertEquals("SUCCESS", ServiceClient.reloadByCard(p));
        BackendServer.setChargesPaid(false);
    }

    private String details() {
        return ServiceClient.autoReload("5551230000", "", "", "", "", "getdetails", "1001", "recharge", "");
    }

    /** Waits for the app's message dialog and returns its text. */
    private String dialogText() {
        final String[] text = new String[1];
        AppTestSupport.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // TextView01 is the body of the app's message dialog; a missing or dismissed dialog
            // counts as no text yet.
            TextView body = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.TextView01);
            text[0] = body == null ? null : body.getText().toString();
            return text[0] != null && !text[0].isEmpty();
        });
        // Dismissed so the next call waits for a new dialog instead of reading this one again.
        ShadowDialog.getLatestDialog().dismiss();
        return text[0];
    }
}
