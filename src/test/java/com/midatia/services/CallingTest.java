/*
 * Drives the app's calling paths under Robolectric: dialling and rate checks from MainScreen, rate
 * look-ups on CheckRates, calls to picked contacts, the caller-ID toast, the rate-the-app prompt
 * and the call history list. Each test starts signed in against the BackendServer returned by
 * AppTestSupport.signedIn(), with permissions granted, then clicks views by id and checks the
 * started intents, the dialogs shown and what the server recorded (events, balances, call
 * history). Results that only appear after further looper work are polled with
 * AppTestSupport.idleUntil rather than asserted straight after a click.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midatia.backend.BackendServer;
import com.midatia.services.service.services.CallerIDTelephonyListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Calls, rates and call history from MainScreen, CheckRates and CallingHistory. */
@RunWith(RobolectricTestRunner.class)
public class CallingTest {
    /**
     * Robolectric gives each test a fresh application, so preferences written through this context
     * by one test do not reach the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reassigned in setUp before every test, so assertions read only what the current test caused
     * on the server.
     */
    private BackendServer server;

    /**
     * Runs before each test. Tests that need CALL_PHONE denied revoke it in their own body, which
     * only works because the grant has already happened here.
     */
    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
    }

    /** dial_button → placeCall "OK" → the phone dials the stored access number; event 5; the call is recorded. */
    @Test
    public void dialPlacesCallThroughAccessNumber() {
        // setup() takes the activity through create, start and resume, so the screen's start-up
        // requests have been issued when this returns.
        MainScreen screen = startMain();
        // The tel: URI asserted below must hold this access number, so the test waits until the
        // screen has fetched and stored it before dialling.
        assertTrue(AppTestSupport.idleUntil(() -> "18005550100".equals(AppHelper.getAccessNumber(context))));
        ((EditText) screen.findViewById(R.id.phonenumber_textview)).setText("+91 98765 43210");
        // The number is dialled through the access number. The typed number only turns up in the
        // server's call history, reduced to digits: "+91 98765 43210" → "919876543210".
        screen.findViewById(R.id.dial_button).performClick();

        // The ACTION_CALL intent carries the stored access number, not the number typed in the
        // field.
        Intent call = AppTestSupport.nextIntent(Intent.ACTION_CALL);
        assertEquals("tel: 18005550100", call.getData().toString());
        // Server events are strings of the form phone|code|detail. This waits for code 5 logged
        // against the signed-in account 5551230000.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|5|")));
        // Reads the account's history straight from the server, which proves the call was recorded
        // there and not only shown on screen.
        assertTrue(ServiceClient.getCallHistory("5551230000", "", "", "", "", "", "", "", "GetCallHistoryMain", "")
                .contains("<callto>919876543210</callto>"));
    }

    /** Fewer than 2 characters to dial, and no number for the rate check. */
    @Test
    public void emptyNumberIsRefused() {
        // Nothing is typed, so the field is below the two-character minimum for dialling and has
        // no number for the rate check.
        MainScreen screen = startMain();
        screen.findViewById(R.id.dial_button).performClick();
        // The two buttons refuse an empty field with different messages. Each lookup is by the
        // text of its string resource.
        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.checkrates_enternumber)));
        screen.findViewById(R.id.checkrate_button).performClick();
        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.dial_hint_checkrates)));
    }

    /** A refused call (IME Done): the server's text is shown; nothing is dialled. */
    @Test
    public void refusedCallShowsServerText() {
        // Switches to the account the server holds with a $0.50 balance. This is set before the
        // screen starts so that the call request is made for that account.
        AppHelper.setMyPhone(context, "5551230002");
        MainScreen screen = startMain();
        TextView number = screen.findViewById(R.id.phonenumber_textview);
        number.setText("2348012345678");
        // IME Done on the number field places the call the same way the dial button does.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertNotNull(AppTestSupport.dialogWith("Your balance is too low for this call. Please recharge your account."));
        // The refused call leaves the balance untouched at $0.50.
        assertEquals("$0.50", server.balanceOf("5551230002"));
    }

    /** Without CALL_PHONE: the settings dialog instead of a call. */
    @Test
    public void missingCallPermissionOpensSettingsDialog() {
        // Revoked after setUp's grant, so only CALL_PHONE is missing when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.phonenumber_textview)).setText("525512345678");
        screen.findViewById(R.id.dial_button).performClick();

        Dialog settings = AppTestSupport.dialogWith(context.getString(R.string.messageupdatesettings1));
        // Button02 of the permission dialog opens the app's details page in system settings, where
        // the permission can be turned on.
        settings.findViewById(R.id.Button02).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** The caller-ID service MainScreen starts with a call shows the number in a toast when the call goes off-hook. */
    @Test
    public void callerIdToastWhenOffHook() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.phonenumber_textview)).setText("525512345678");
        screen.findViewById(R.id.dial_button).performClick();

        // Robolectric records startService but does not run the service. The test therefore takes
        // the recorded intent and builds the service from it, so the service sees the dialled
        // number.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallerIDTelephonyListener.class.getName(), started.getComponent().getClassName());
        CallerIDTelephonyListener service = Robolectric.buildService(CallerIDTelephonyListener.class, started).create().get();
        // The shadow's call state is set on the telephony manager the service itself uses. The
        // toast can only appear if the service registered its listener during create().
        TelephonyManager telephony = (TelephonyManager) service.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");

        // The toast joins a heading line with the localized "calling" label and the number the
        // service was started with.
        assertEquals("Midatia Calling\n" + context.getString(R.string.calling) + ": 525512345678",
                ShadowToast.getTextOfLatestToast());
    }

    /** checkrate_button → rate dialog with rate, country, flag and number; its "Place call" dials. */
    @Test
    public void checkRateShowsRateDialog() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.phonenumber_textview)).setText("525512345678");
        screen.findViewById(R.id.checkrate_button).performClick();

        // The rate dialog is found by its rate text. Its other fields are then read from the same
        // dialog.
        Dialog rate = AppTestSupport.dialogWith("$0.05/min");
        assertEquals("Mexico", ((TextView) rate.findViewById(R.id.txtCountryName)).getText().toString());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.imgCountryFlag).getVisibility());
        assertTrue(((TextView) rate.findViewById(R.id.txtCountryCode)).getText().toString().endsWith("525512345678"));
        // This event is keyed by user id 1001, not by phone, and carries the country name as
        // detail.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("1001|9|Mexico")));

        // Button01 is the dialog's place-call button and must produce an ACTION_CALL intent.
        rate.findViewById(R.id.Button01).performClick();
        assertNotNull(AppTestSupport.nextIntent(Intent.ACTION_CALL));
    }

    /** A number without a rate → the no-rate alert. */
    @Test
    public void numberWithoutRateShowsAlert() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.phonenumber_textview)).setText("8612345678901");
        screen.findViewById(R.id.checkrate_button).performClick();
        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.check_rates_no_rate)));
    }

    /** On CheckRates: checkrate_p_button → rate dialog for the typed number. */
    @Test
    public void checkRatesScreenLooksUpNumber() {
        // CheckRates is built directly. It needs no MainScreen first.
        CheckRates screen = Robolectric.buildActivity(CheckRates.class).setup().get();
        ((EditText) screen.findViewById(R.id.check_rates_edittext)).setText("+44 20 7946 0000");
        screen.findViewById(R.id.checkrate_p_button).performClick();

        // The typed "+44 20 7946 0000" resolves to a different rate and country than the Mexican
        // numbers used elsewhere.
        Dialog rate = AppTestSupport.dialogWith("$0.04/min");
        assertEquals("United Kingdom", ((TextView) rate.findViewById(R.id.txtCountryName)).getText().toString());
    }

    /** Contact picked → its numbers with rates → tapping one places the call and shows the rate-the-app prompt. */
    @Test
    public void callContactNumberFromPicker() {
        // Installs two numbers under contact id "7", a mobile and a work number. This must run
        // before the pick result below, because the screen queries the provider once that result
        // arrives.
        FakeContactsProvider.install(new Object[] {"7", "Dana Cruz", "(555) 010-0199", Phone.TYPE_MOBILE},
                new Object[] {"7", "Dana Cruz", "+52 55 1234 5678", Phone.TYPE_WORK});
        MainScreen screen = startMain();
        screen.findViewById(R.id.contacts).performClick();
        // The contacts button starts ACTION_PICK for a result. The result fed back is a contact
        // URI ending in "7", which the provider matches through its contacts/<id> path.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        Dialog numbers = AppTestSupport.dialogWith("Dana Cruz");
        ListView list = numbers.findViewById(R.id.contactlist);
        // Both numbers are listed. Index 1 is the +52 work number, and it carries the Mexico rate
        // of $0.05/min.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("$0.05/min", ((ContactData) list.getAdapter().getItem(1)).getRate());
        // Tapping row 1 calls "+52 55 1234 5678". The history entry holds it as digits, followed
        // by a date-time that starts with the current year, hence Year.now() instead of a fixed
        // year.
        list.performItemClick(null, 1, 0);

        assertTrue(AppTestSupport.idleUntil(() -> ServiceClient.getCallHistory("5551230000", "", "", "", "", "", "", "",
                "GetCallHistoryMain", "").contains("<callto>525512345678</callto><calldatetime>" + java.time.Year.now())));
        // After the contact call, the rate-the-app prompt is also expected.
        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.rateapp_rate)));
    }

    /** A picked contact that no longer exists has no numbers to call. */
    @Test
    public void pickedContactGoneIsIgnored() {
        // Registered with no rows, so the contacts/7 query returns an empty cursor.
        FakeContactsProvider.install();
        MainScreen screen = startMain();
        screen.findViewById(R.id.contacts).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // An empty cursor is expected to lead to the no-numbers dialog rather than a number list.
        AppTestSupport.dialogWith(context.getString(R.string.no_numbers));
    }

    /** The prompt shows at launch counts 0 and 3; Rate opens the store page and stops further prompts. */
    @Test
    public void rateAppPromptUntilRated() {
        MainScreen screen = startMain();
        // Records four launches. The prompt shows at counts 0 and 3, which gives two prompt
        // dialogs.
        for (int i = 0; i < 4; i++) {
            AppRater.recordLaunchAndPrompt(screen, MainScreen.class);
        }
        assertEquals(2, AppTestSupport.dialogsWith(context.getString(R.string.rateapp_rate)));
        // Button01 of the latest prompt is Rate. It opens the store page for this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
        // Six more launches add no prompt, so once the user has rated, no later launch prompts
        // again.
        for (int i = 0; i < 6; i++) {
            AppRater.recordLaunchAndPrompt(screen, MainScreen.class);
        }
        assertEquals(2, AppTestSupport.dialogsWith(context.getString(R.string.rateapp_rate)));
    }

    /** Recent calls on MainScreen, and CallingHistory with event 12; a tap calls the number back. */
    @Test
    public void callHistoryListsCalls() {
        MainScreen main = startMain();
        ListView recent = main.findViewById(R.id.calllist);
        // The list gets its adapter only after the history arrives, so the test polls for it
        // before counting rows.
        assertTrue(AppTestSupport.idleUntil(() -> recent.getAdapter() != null));
        // The server holds two calls for this account, and MainScreen's recent list shows both.
        assertEquals(2, recent.getAdapter().getCount());

        CallingHistory history = Robolectric.buildActivity(CallingHistory.class).setup().get();
        ListView list = history.findViewById(R.id.calllist);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null));
        // getView builds row 1 straight from the adapter without scrolling the list. Its fields
        // are then read by id.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals("525512345678", ((TextView) row.findViewById(R.id.details)).getText().toString());
        // The row's figures agree with each other: 3 min at $0.05/min is $0.15.
        assertEquals("$0.15", ((TextView) row.findViewById(R.id.cost)).getText().toString());
        assertEquals("$0.05/min", ((TextView) row.findViewById(R.id.rate)).getText().toString());
        assertEquals("(3 min)", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // Opening CallingHistory logs code 12 for the account.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|12|")));

        // A tap on a row calls that row's number back through ACTION_CALL.
        list.performItemClick(null, 1, 0);
        assertNotNull(AppTestSupport.nextIntent(Intent.ACTION_CALL));
    }

    /** Long-press a history row → Delete → the row goes and the server hides the call. */
    @Test
    public void hideCallRemovesRow() {
        CallingHistory history = Robolectric.buildActivity(CallingHistory.class).setup().get();
        ListView list = history.findViewById(R.id.calllist);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter() != null));
        // The long-click listener is invoked directly on row 0, the call to 5550100199.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Button01 of the delete dialog confirms the delete.
        AppTestSupport.dialogWith(context.getString(R.string.delete_call)).findViewById(R.id.Button01).performClick();

        // The list drops from two rows to one, and the server no longer returns the deleted number
        // in the history.
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertFalse(ServiceClient.getCallHistory("5551230000", "", "", "", "", "", "", "", "GetCallHistoryMain", "")
                .contains("5550100199"));
    }

    /**
     * A new MainScreen, fully set up and resumed, for each test that needs one.
     */
    private MainScreen startMain() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }
}
