/*
 * Walks the sign-up path screen by screen against the server from AppTestSupport. It covers
 * SplashScreen routing, StartScreen number entry, and LoginScreen registration with terms. It also
 * covers PinRequestActivity creating, confirming, checking and resetting a PIN. Tests check the
 * next intent started, the preferences AppHelper stores, and what the server holds as read through
 * ServiceClient. dialogText reads the latest showing custom dialog, and exitStatusOf intercepts a
 * System.exit so the run can go on.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.midatia.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.security.Permission;

/** App start, phone number, sign-up, terms, PIN creation, verification and reset against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Roles shown by the tests: NEW_NUMBER is registered through LoginScreen, NO_PIN gets a new
     * PIN created, and WITH_PIN signs in with 1234 and rejects 9999.
     */
    private static final String NEW_NUMBER = "5551234567";
    private static final String NO_PIN = "5551230001";
    private static final String WITH_PIN = "5551230000";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        // Unlike the payment tests this starts signed out: only the server and permissions are
        // set, and each test stores what its case needs.
        server = AppTestSupport.server();
        AppTestSupport.grantPermissions();
    }

    @Test
    public void applicationCreatesMessagingDatabase() {
        // The database exists from application start alone; no screen is opened.
        assertTrue(context.getDatabasePath("DCIMessaging.db").exists());
    }

    @Test
    public void splashWithPhoneButNoPinChecksRegistrationAndOpensLogin() {
        // A phone is stored but no PIN, so the splash sends the user to LoginScreen and asks for
        // registration.
        AppHelper.setMyPhone(context, NO_PIN);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("need_register", false));
    }

    @Test
    public void splashReportsFailedRegistrationCheck() throws Exception {
        AppHelper.setMyPhone(context, NO_PIN);
        // With the server closed the registration check fails. The splash shows the server error
        // and stays open rather than finishing.
        AppTestSupport.closeServer();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> context.getString(R.string.server_response_error).equals(dialogText())));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashOfflineShowsAlertWhoseCloseExits() {
        // A null active network makes the app see itself offline before any request is made.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(context.getString(R.string.no_internet), dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView close = dialog.findViewById(R.id.Button01);
        assertEquals("Close", close.getText().toString());
        // Close must call System.exit(0) and finish the splash. exitStatusOf intercepts the exit
        // so the JVM running the tests survives.
        assertEquals(Integer.valueOf(0), exitStatusOf(close));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenSavesCheckedNumberAndOpensLogin() {
        StartScreen start = enterNumber(NEW_NUMBER, NEW_NUMBER);
        // The number is saved in the myphone preference only after its checks pass, and
        // LoginScreen is then asked to register it.
        start.findViewById(R.id.submit_button).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("need_register", false));
        assertEquals(NEW_NUMBER, AppHelper.getPreference(context, "myphone"));
    }

    @Test
    public void startScreenDoneAfterFirstRunOpensMainScreen() {
        AppHelper.setFirstRun(context, false);
        StartScreen start = enterNumber(WITH_PIN, WITH_PIN);
        ((EditText) start.findViewById(R.id.reenter_edittext)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals(WITH_PIN, AppHelper.getPreference(context, "myphone"));
    }

    @Test
    public void startScreenRejectsMismatchedAndShortEntries() {
        // Mismatched entries fail first, then a six-digit number fails as too short; neither
        // stores a number.
        StartScreen start = enterNumber(NEW_NUMBER, "5551234568");
        start.findViewById(R.id.submit_button).performClick();
        assertEquals(context.getString(R.string.number_confirm_fail), dialogText());
        start = enterNumber("555123", "555123");
        start.findViewById(R.id.submit_button).performClick();
        assertEquals(context.getString(R.string.please_enter_phone), dialogText());
        assertEquals("", AppHelper.getPreference(context, "myphone"));
    }

    @Test
    public void startScreenShowsServerRefusal() {
        // This entry gets past the screen's own checks, so the refusal shown is the server's
        // answer, and nothing is stored.
        StartScreen start = enterNumber("555-123-00", "555-123-00");
        start.findViewById(R.id.submit_button).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "Please enter a valid mobile number".equals(dialogText())));
        assertEquals("", AppHelper.getPreference(context, "myphone"));
    }

    @Test
    public void startScreenReportsUnreachableServer() throws Exception {
        AppTestSupport.closeServer();
        StartScreen start = enterNumber(NEW_NUMBER, NEW_NUMBER);
        start.findViewById(R.id.submit_button).performClick();
        // ServiceClient.NA is the not-available message. The submit button is enabled again
        // afterwards so the user can retry.
        assertTrue(AppTestSupport.idleUntil(() -> ServiceClient.NA.equals(dialogText())));
        assertTrue(start.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void loginRegistersEmailAndOpensPinCreation() {
        AppHelper.setMyPhone(context, NEW_NUMBER);
        // Sign-up needs an email and the terms box; SMS opt-in is ticked here as well.
        Activity login = AppTestSupport.open(new Intent(context, LoginScreen.class).putExtra("need_register", true));
        ((EditText) login.findViewById(R.id.enter_email)).setText("new@example.com");
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.smsoptin_checkbox)).setChecked(true);
        login.findViewById(R.id.submit_button).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PinRequestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("need_register", false));
        // After registration the first-run flag is cleared. The server holds the email and an
        // opt-in status that starts with in.
        assertFalse(AppHelper.isFirstRun(context));
        assertTrue(ServiceClient.userManager(NEW_NUMBER, "GetUser", "", "", "", "").contains("new@example.com"));
        assertTrue(ServiceClient.userManager(NEW_NUMBER, "smsoptinstatus", "", "", "", "").startsWith("in,"));
    }

    @Test
    public void loginWithoutTermsShowsAlert() {
        AppHelper.setMyPhone(context, NEW_NUMBER);
        Activity login = AppTestSupport.open(new Intent(context, LoginScreen.class));
        // Without the terms box nothing starts, and only the review_terms message shows.
        login.findViewById(R.id.submit_button).performClick();
        assertEquals(context.getString(R.string.review_terms), dialogText());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void termsAndPrivacyShowBuiltInTextWhenUrlCannotBeFetched() throws Exception {
        // The URLs are static and shared with other tests, so they are saved here and restored in
        // finally.
        String terms = AppConfig.termsUrlEn, privacy = AppConfig.privacyUrlEn;
        // Port 0 lets the system pick a free port, and the socket closes at the end of this block.
        // That leaves an address where nothing listens, so fetching the documents fails and the
        // built-in text must appear.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.termsUrlEn = AppConfig.privacyUrlEn = "http://127.0.0.1:" + socket.getLocalPort() + "/doc";
        }
        try {
            showTermsAndPrivacy();
        } finally {
            AppConfig.termsUrlEn = terms;
            AppConfig.privacyUrlEn = privacy;
        }
    }

    private void showTermsAndPrivacy() {
        AppHelper.setMyPhone(context, NEW_NUMBER);
        Activity login = AppTestSupport.open(new Intent(context, LoginScreen.class));
        login.findViewById(R.id.terms_button).performClick();
        // Both documents open in a custom dialog with the built-in text and a title taken from the
        // string resources.
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().startsWith("Read This Terms of Use Agreement")));
        assertEquals(context.getString(R.string.nav_terms), dialogTitle());
        // dialogView ignores a latest dialog that is not showing. Dismissing here keeps the next
        // polls from reading the terms text while the privacy dialog is still on its way.
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.privacy_button).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> dialogText().contains("committed to respecting your privacy")));
        assertEquals(context.getString(R.string.nav_privacy), dialogTitle());
    }

    @Test
    public void pinEnteredTwiceIsStoredOnServerAndOpensMainScreen() {
        AppHelper.setMyPhone(context, NO_PIN);
        // The first entry in create mode only starts PinRequestActivity again with the PIN as
        // last_pin; nothing is stored yet.
        submitPin(new Intent(context, PinRequestActivity.class).putExtra("need_register", true), "2468");
        Intent confirm = AppTestSupport.nextStarted();
        assertEquals("2468", confirm.getStringExtra("last_pin"));
        // The confirming entry matches last_pin, so the PIN is stored locally and on the server,
        // and MainScreen opens.
        submitPin(confirm, "2468");
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("2468", AppHelper.getPin(context));
        assertTrue(ServiceClient.verifySecurityPin(NO_PIN, "2468"));
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains(NO_PIN + "|1|")));
    }

    @Test
    public void differentSecondPinShowsAlert() {
        AppHelper.setMyPhone(context, NO_PIN);
        // The intent already carries last_pin, so this entry is the confirmation. 1357 does not
        // match 2468, so nothing is stored locally or on the server.
        submitPin(new Intent(context, PinRequestActivity.class).putExtra("need_register", true).putExtra("last_pin", "2468"), "1357");
        assertEquals(context.getString(R.string.pins_not_equals), dialogText());
        assertEquals(null, AppHelper.getPin(context));
        assertFalse(ServiceClient.verifySecurityPin(NO_PIN, "1357"));
    }

    @Test
    public void rightPinIsStoredAndOpensMainScreen() {
        AppHelper.setMyPhone(context, WITH_PIN);
        // Sign-in mode checks the PIN with the server. 1234 is this account's PIN, so it is kept
        // locally and MainScreen opens.
        submitPin(new Intent(context, PinRequestActivity.class).putExtra("need_register", false), "1234");
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("1234", AppHelper.getPin(context));
    }

    @Test
    public void wrongPinShowsAlert() {
        AppHelper.setMyPhone(context, WITH_PIN);
        submitPin(new Intent(context, PinRequestActivity.class).putExtra("need_register", false), "9999");
        // The check answers in the background, so the wrong_pin message is polled for, and no PIN
        // is stored.
        assertTrue(AppTestSupport.idleUntil(() -> context.getString(R.string.wrong_pin).equals(dialogText())));
        assertEquals(null, AppHelper.getPin(context));
    }

    @Test
    public void forgotPinReopensPinScreenInCreateMode() {
        AppHelper.setMyPhone(context, WITH_PIN);
        Activity pin = AppTestSupport.open(new Intent(context, PinRequestActivity.class).putExtra("need_register", false));
        // Forgot PIN switches the screen to create mode and leaves the account registered on the
        // server.
        pin.findViewById(R.id.forgotPin).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PinRequestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("need_register", false));
        assertTrue(ServiceClient.checkRegistration(WITH_PIN));
    }

    /** Opens StartScreen with both number fields filled. */
    private StartScreen enterNumber(String number, String again) {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        ((EditText) start.findViewById(R.id.phone_edittext)).setText(number);
        ((EditText) start.findViewById(R.id.reenter_edittext)).setText(again);
        return start;
    }

    /** Opens the PIN screen, types the PIN and presses submit. */
    private void submitPin(Intent intent, String pin) {
        Activity screen = AppTestSupport.open(intent);
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        screen.findViewById(R.id.submit_button).performClick();
    }

    private static String dialogText() {
        return dialogView(R.id.TextView01);
    }

    private static String dialogTitle() {
        return dialogView(R.id.TextViewTitle);
    }

    private static String dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string, never null, when no dialog is showing, so callers can call
        // startsWith and contains on the result. The isShowing test skips a dismissed dialog.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Presses the button and returns the status it passes to System.exit (null if it does not exit). */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(TextView button) {
        // A one-slot array lets the anonymous manager record the exit code for this method to
        // return. It stays null if the click never exits.
        Integer[] status = new Integer[1];
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission and intercepts only exit, recording the code and
        // throwing. System.exit therefore comes back here as an exception instead of ending the
        // JVM. SecurityManager is deprecated for removal, hence the suppressed warning.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            button.performClick();
        } catch (SecurityException expected) {
            // the exit was stopped here so that the test run goes on
        } finally {
            // The previous manager is put back in every case, so later tests run without this one.
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
