/*
 * Checks what MainScreen loads, shows and opens once started: the push topic, ad notifications,
 * PIN and promo redemption, promotions, balance and low-balance alert, the access number and its
 * contact, the SMS opt-in, feedback, the notification prompt, the offline warning, navigation, the
 * unread badge and support. setUp signs in against the BackendServer and grants permissions. Tests
 * that need another account, preference or system state set it before startMain, because the
 * screen reads it while starting. Results that come in after start-up are waited for with
 * AppTestSupport.idleUntil, and dialogs are found by their text.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.midatia.backend.BackendServer;
import com.midatia.services.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** What MainScreen loads and offers, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
    }

    /** The screen subscribes to the topic of the device language. */
    @Test
    public void subscribesToLanguageTopic() {
        // Cleared first, so a topic subscribed by an earlier screen cannot satisfy the check.
        FirebaseMessaging.subscribedTopics.clear();
        startMain();
        // The topic name ends in the device language code. Robolectric's default locale is
        // English, so this is "All_en".
        assertTrue(FirebaseMessaging.subscribedTopics.contains("All_en"));
    }

    /** An ad push posts a notification whose tap opens MainScreen with the title/body dialog. */
    @Test
    public void adPushOpensImageDialog() {
        // The service is created directly, and onMessageReceived runs synchronously on the test
        // thread.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("adid", "12").addData("title", "Summer deal")
                .addData("body", "Calls to Mexico at 2c/min").addData("displayalert", "yes").addData("image", "").build());

        // The notification id comes from the ad id: ad "12" posts notification 12, and the second
        // ad below uses 13.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(12);
        assertEquals("Summer deal", notification.extras.getString(Notification.EXTRA_TITLE));
        // Starting the notification's saved content intent opens MainScreen, which shows the ad's
        // title and body in a dialog.
        AppTestSupport.open(shadowOf(notification.contentIntent).getSavedIntent());
        Dialog ad = AppTestSupport.dialogWith("Calls to Mexico at 2c/min");
        assertEquals("Summer deal", ((TextView) ad.findViewById(R.id.TextViewTitle)).getText().toString());

        // An ad without an image still shows its dialog.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("adid", "13").addData("title", "No picture")
                .addData("body", "Texts to India at 1c").addData("displayalert", "yes").build());
        // The second ad has no "image" key at all. Its dialog must still open from its own
        // notification.
        AppTestSupport.open(shadowOf(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(13).contentIntent)
                .getSavedIntent());
        AppTestSupport.dialogWith("Texts to India at 1c");
    }

    /** A 12-digit PIN credits the balance once; SUCCESS dialog, OK → MainScreen; event 6. */
    @Test
    public void redeemPinCreditsBalance() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.pin_edittext)).setText("1234-5678-9012");
        screen.findViewById(R.id.redeemcode_button).performClick();

        // Button01 closes the success dialog and restarts MainScreen.
        AppTestSupport.dialogWith("$10.00 was added to your balance").findViewById(R.id.Button01).performClick();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        // One credit of $10.00: $12.50 + $10.00 = $22.50.
        assertEquals("$22.50", server.balanceOf("5551230000"));
        // Code 6 is logged with "PIN" as detail.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|6|PIN")));
    }

    /** An unknown PIN is refused. */
    @Test
    public void invalidPinIsRefused() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.pin_edittext)).setText("999999999999");
        screen.findViewById(R.id.redeemcode_button).performClick();
        assertNotNull(AppTestSupport.dialogWith("Invalid PIN entry."));
        assertEquals("$12.50", server.balanceOf("5551230000"));
    }

    /** Anything else is a promo code; the server's bonus text is shown. */
    @Test
    public void promoCodeShowsBonus() {
        MainScreen screen = startMain();
        ((EditText) screen.findViewById(R.id.pin_edittext)).setText("BONUS10");
        screen.findViewById(R.id.redeemcode_button).performClick();
        assertNotNull(AppTestSupport.dialogWith("10% bonus added to your next recharge"));
    }

    /** Promotions page with the arrows; a tap opens the promotion's screen. */
    @Test
    public void promotionsPageAndOpenTarget() {
        MainScreen screen = startMain();
        TextView promo = screen.findViewById(R.id.tv_promotions);
        // The first promotion shows once loaded. The right arrow moves to the second one.
        assertTrue(AppTestSupport.idleUntil(() -> promo.getText().toString().equals("10% bonus on top-ups to Mexico")));
        screen.findViewById(R.id.promo_rightarrow).performClick();
        assertEquals("Refer a friend and get $5", promo.getText().toString());

        // A tap opens the shown promotion's screen and finishes MainScreen.
        promo.performClick();
        assertEquals(ReferFriendActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The balance is shown in the header. */
    @Test
    public void balanceShownInHeader() {
        MainScreen screen = startMain();
        TextView balance = screen.findViewById(R.id.balance_textview);
        assertTrue(AppTestSupport.idleUntil(() -> balance.getText().toString().equals("$12.50")));
    }

    /** Low balance (≤ $1): dialog, Recharge → PaymentType; event 7. */
    @Test
    public void lowBalanceOffersRecharge() throws Exception {
        // Forces the static flag to true, so the low-balance alert is allowed to show whatever
        // earlier tests left in it.
        Field once = AppHelper.class.getDeclaredField("lowBalAlertNeeded");
        once.setAccessible(true);
        once.set(null, true);
        // Switches to the $0.50 account with user id 1003 before start, so the balance loaded is
        // below the $1 threshold.
        AppHelper.setMyPhone(context, "5551230002");
        AppHelper.setUserId(context, "1003");
        MainScreen screen = startMain();

        // Button01 of the low-balance dialog is Recharge and opens PaymentType.
        AppTestSupport.dialogWith(context.getString(R.string.low_alert_mess)).findViewById(R.id.Button01).performClick();
        assertEquals(PaymentType.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertEquals("$0.50", ((TextView) screen.findViewById(R.id.balance_textview)).getText().toString());
        // Code 7 is logged with the balance, 0.50, as detail.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230002|7|0.50")));
    }

    /** The access number is fetched and stored. */
    @Test
    public void storesAccessNumber() {
        startMain();
        assertTrue(AppTestSupport.idleUntil(() -> "18005550100".equals(AppHelper.getAccessNumber(context))));
    }

    /** Once the access number is known, the next start saves it as the "Example Telecom" contact. */
    @Test
    public void savesAccessNumberContact() {
        startMain();
        // The first start only fetches and stores the access number. No contact operations are
        // applied yet.
        assertTrue(AppTestSupport.idleUntil(() -> !AppHelper.getAccessNumber(context).isEmpty()));
        assertTrue(shadowOf(context.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());

        // On the second start the number is known, so the screen applies a batch of contact
        // operations.
        startMain();
        List<ContentProviderOperation> ops = shadowOf(context.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // The data rows refer back to the raw-contact insert. Resolving those references against a
        // made-up result lets the test read the values the operations carry.
        ContentProviderResult[] raw = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/5"))};
        // Operation 1 carries the contact's given name and operation 2 the access number.
        assertEquals("Example Telecom", ops.get(1).resolveValueBackReferences(raw, 1)
                .getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("18005550100", ops.get(2).resolveValueBackReferences(raw, 2).getAsString(Phone.NUMBER));
    }

    /** The user record stores userid and smsactive and shows the SMS button. */
    @Test
    public void userRecordShowsSmsButton() {
        // The stored user id is cleared, so 1001 can only come from the user record loaded at
        // start.
        AppHelper.setUserId(context, "");
        MainScreen screen = startMain();
        assertTrue(AppTestSupport.idleUntil(() -> screen.findViewById(R.id.smsicon).getVisibility() == View.VISIBLE));
        assertEquals("1001", AppHelper.getUserId(context));
        assertEquals("yes", AppHelper.getSmsActive(context));
    }

    /** Status "na" → opt-in dialog; Yes → subscribed, status "in" stored, MainScreen reopened. */
    @Test
    public void smsOptInYes() {
        startMain();
        // The server reports opt-in status "na", so the opt-in dialog shows. Its Button01 means
        // Yes.
        Dialog optIn = AppTestSupport.dialogWith("Get account alerts by text message?");
        optIn.findViewById(R.id.Button01).performClick();

        assertNotNull(AppTestSupport.dialogWith("You are subscribed to text alerts."));
        // After Yes, status "in" is stored and MainScreen is started again.
        assertEquals("in", AppHelper.getSmsShortcodeOptinStatus(context));
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The feedback question is shown; an answer is sent and thanked. */
    @Test
    public void feedbackAnswered() {
        startMain();
        Dialog feedback = AppTestSupport.dialogWith("How was your last call?");
        // The answer buttons carry the server's answer texts. Button01 holds "Good".
        Button good = feedback.findViewById(R.id.Button01);
        assertEquals("Good", good.getText().toString());
        good.performClick();

        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.feedbackthankyou)));
        // Once the answer is sent, the server has no further feedback question for user 1001.
        assertEquals("", ServiceClient.getFeedbackInfo("", "1001"));
    }

    /** Notifications off → one prompt to the app settings, not repeated on the next start; it closes itself, not the feedback prompt. */
    @Test
    public void notificationPermissionPromptOnce() {
        // Notifications off for the app is what triggers the settings prompt.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        startMain();
        Dialog prompt = AppTestSupport.dialogWith(context.getString(R.string.push_permission_message));
        Dialog feedback = AppTestSupport.dialogWith("How was your last call?");
        prompt.findViewById(R.id.Button01).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Button01 opens app settings and closes only its own dialog. The feedback dialog opened
        // on the same start stays showing.
        assertFalse(prompt.isShowing());
        assertTrue(feedback.isShowing());

        startMain();
        // The second start adds no prompt, so its count stays at 1.
        assertEquals(1, AppTestSupport.dialogsWith(context.getString(R.string.push_permission_message)));
    }

    /** Without a network the offline warning is shown. */
    @Test
    public void offlineWarning() {
        // No active network is what makes the screen show the offline warning at start.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startMain();
        assertNotNull(AppTestSupport.dialogWith(context.getString(R.string.no_net_mess)));
    }

    /** Header shortcuts and the drawer open their screens. */
    @Test
    public void navigationOpensScreens() {
        MainScreen screen = startMain();
        // The two arrays are read in parallel: shortcut i must open the screen in targets[i].
        int[] shortcuts = {R.id.recharge_ll, R.id.topup_ll, R.id.call_ll, R.id.message_ll};
        Class<?>[] targets = {PaymentType.class, Topup.class, CheckRates.class, MessagingNewMessage.class};
        for (int i = 0; i < shortcuts.length; i++) {
            screen.findViewById(shortcuts[i]).performClick();
            assertEquals(targets[i].getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        }

        screen.findViewById(R.id.menu_button).performClick();
        NavigationView drawer = screen.findViewById(R.id.navigation_view);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // The history entry in the drawer opens CallingHistory and finishes MainScreen.
        drawer.getMenu().performIdentifierAction(R.id.nav_callhistory, 0);
        assertEquals(CallingHistory.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The SMS button counts the unread messages on resume and when a chat push arrives; none left → no count. */
    @Test
    public void unreadBadgeCounts() {
        // SMS must be active for the badge to show a count.
        AppHelper.setSmsActive(context, "yes");
        // Stores one message in thread 45, counted below as one unread message.
        MessagingDatabase.saveMessage(context, "45", "1200", "Hi Ann", "5551230001", "5551230001", "5551230001",
                "1", "1002", "", "01/02/2024 10:11 AM", "0", "0.01");
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        Button badge = controller.get().findViewById(R.id.smsicon);
        assertEquals("1", badge.getText().toString());

        // A chat push for thread 45 with a new message id raises the count from 1 to 2.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("threadid", "45").addData("messageid", "1201").addData("body", "Still there?")
                .addData("phonenumber", "5551230000").addData("groupnumbers", "5551230001").addData("fromnumber", "5551230001").build());
        assertTrue(AppTestSupport.idleUntil(() -> "2".equals(badge.getText().toString())));

        // After the thread is marked read, pause and resume recount. No unread messages gives
        // empty text, not "0".
        new MessagingDatabase(context).markThreadRead("45");
        controller.pause().resume();
        assertEquals("", badge.getText().toString());
    }

    /** Drawer Support → call the support number (event 14) or write to support (event 15). */
    @Test
    public void contactSupport() {
        // With CALL_PHONE denied, the support call button opens a further dialog instead of
        // calling. That dialog is closed with its Button03.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainScreen screen = startMain();
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        Dialog support = ShadowDialog.getLatestDialog();
        support.findViewById(R.id.Button01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Button03).performClick();

        // Once the permission is granted again, the same button calls the support number directly.
        AppTestSupport.grantPermissions();
        support.findViewById(R.id.Button01).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550199", call.getData().toString());
        // Button02 starts an email intent addressed to support.
        support.findViewById(R.id.Button02).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Calling logs code 14 and writing logs code 15, both for the account.
        assertTrue(AppTestSupport.idleUntil(() -> server.events().contains("5551230000|14|")
                && server.events().contains("5551230000|15|")));
        // Button03 closes the support dialog.
        support.findViewById(R.id.Button03).performClick();
        assertFalse(support.isShowing());
    }

    /**
     * A new MainScreen, fully set up, so its start-up requests and dialogs have begun.
     */
    private MainScreen startMain() {
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }
}
