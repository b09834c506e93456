/*
 * Robolectric tests that drive the messaging screens end to end against a test backend and a fake
 * contacts provider. They cover the history list, the new-message screen with its recipients and
 * send checks, the contacts picker, a single conversation, and chat pushes fed straight into the
 * messaging service. Each test starts from setUp, which provides a backend, the granted
 * permissions, the SMS flag and two phone contacts. Screen work runs in the background, so tests
 * poll with AppTestSupport.idleUntil before they assert. The user's own number, 5551230000, is the
 * sender in every server record the tests check.
 */
package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.midatia.backend.BackendServer;
import com.midatia.services.contacts.ContactsActivity;
import com.midatia.services.fcm.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Messaging history, conversations, recipients, sending, invites and the chat push. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Shared application context, used for preferences, string resources and the clipboard and
     * notification services in the tests below.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Backend returned by the sign-in helper. Tests read its events, sent messages, balances and
     * delivery flags, and setBalance changes it before a screen opens.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Sign-in must come first so that the screens and pushes below run for the 5551230000
        // account that the server records carry.
        server = AppTestSupport.signedIn();
        AppTestSupport.grantPermissions();
        AppHelper.setSmsActive(context, "yes");
        // Bob's formatted number "(555) 123-0001" has the digits 5551230001, which is the
        // recipient used throughout. That match is what lets typed numbers, threads and
        // notifications show "Bob Ray". Dan's digits 8801712345678 are used only as a group
        // member.
        FakeContactsProvider.install(new Object[] {"11", "Bob Ray", "(555) 123-0001", Phone.TYPE_MOBILE},
                new Object[] {"12", "Dan Gupta", "+880 1712 345678", Phone.TYPE_MOBILE});
    }

    @Test
    public void historyListsServerMessagesAndOpensConversation() {
        MessagingHistory screen = Robolectric.buildActivity(MessagingHistory.class).setup().get();
        ListView list = screen.findViewById(R.id.messagelist);
        // Waiting only for one row is not enough, because the test also needs the server to have
        // logged its event for the user's number. That event shows the list was filled from the
        // history request and not from stale state.
        assertTrue(AppTestSupport.idleUntil(() -> count(list) == 1 && server.events().contains("5551230000|16|")));
        String row = AppTestSupport.visibleText(list.getAdapter().getView(0, null, list));
        // The row shows the contact name resolved from the number, plus the server timestamp
        // formatted as month/day/year with a 12-hour clock.
        assertTrue(row, row.contains("Bob Ray") && row.contains("01/02/2024 10:11 AM"));

        list.performItemClick(null, 0, 0);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(MessagingThread.class.getName(), next.getComponent().getClassName());
        // The clicked row passes its thread id and the other party's number, not the user's own
        // number, to the conversation screen.
        assertEquals("45", next.getStringExtra("threadid"));
        assertEquals("5551230001", next.getStringExtra("phonenumber"));
    }

    @Test
    public void deleteInHistoryRemovesTheMessage() {
        MessagingHistory screen = Robolectric.buildActivity(MessagingHistory.class).setup().get();
        ListView list = screen.findViewById(R.id.messagelist);
        assertTrue(AppTestSupport.idleUntil(() -> count(list) == 1));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Button01 on this custom dialog is the confirm choice. The dialog must close, and the row
        // then disappears once the delete round trip ends.
        confirm.findViewById(R.id.Button01).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(AppTestSupport.idleUntil(() -> count(list) == 0));
        // An empty string shows that the server no longer has any history for the user's number.
        assertEquals("", ServiceClient.getSmsHistory("5551230000"));
    }

    @Test
    public void conversationListAsksConsentShowsThreadsAndDeletesOne() {
        // The push creates thread 45 with one unread incoming message from Bob, so the
        // conversation list has a row with a new-count of 1.
        receivePush("1200", "Hi Ann");
        AppHelper.findContactId(context, "5551230001"); // Bob was looked up before, as opening his conversation does
        MessagingNewMessage screen = Robolectric.buildActivity(MessagingNewMessage.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.smsprivacypolicy), text(consent, R.id.TextViewTitle));
        // Button01 accepts the privacy dialog. This is shown by the stored preference turning into
        // "yes", which the decline test below contrasts with "no".
        consent.findViewById(R.id.Button01).performClick();
        assertEquals("yes", AppHelper.getSmsPrivacy(context));

        ListView threads = screen.findViewById(R.id.list_of_messages);
        View row = threads.getAdapter().getView(0, null, threads);
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.message_user)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.newcount)).getText().toString());

        threads.getOnItemLongClickListener().onItemLongClick(threads, row, 0, 0);
        // The positive button of the system alert confirms deleting the whole thread. The list
        // then drops to zero rows and the server history empties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> count(threads) == 0));
        assertEquals("", ServiceClient.getSmsHistory("5551230000"));
    }

    /** With contacts refused the permission prompt opens over the consent dialog; each closes itself. */
    @Test
    public void decliningSmsPrivacyReturnsToMainScreen() {
        // Refusing contacts makes the screen open its permission prompt as well. That is why both
        // dialogs are looked up by their message text and not taken as the latest dialog.
        shadowOf(context).denyPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildActivity(MessagingNewMessage.class).setup();
        Dialog consent = AppTestSupport.dialogWith(context.getString(R.string.smsprivacymessage));
        Dialog permission = AppTestSupport.dialogWith(context.getString(R.string.contacts_permission_message));
        // Button02 declines. Only the consent dialog closes, while the permission dialog stays up,
        // the preference is stored as "no" and the main screen is started.
        consent.findViewById(R.id.Button02).performClick();
        assertFalse(consent.isShowing());
        assertTrue(permission.isShowing());
        assertEquals("no", AppHelper.getSmsPrivacy(context));
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void typedNumberIsRatedAndAddedAndUnknownNumberOffersInvite() {
        MessagingNewMessage screen = openNewMessage();
        typeRecipient(screen, "5551230001", "");
        // Bob's number resolves to his contact name, so the recipient row reads "Bob Ray
        // 5551230001".
        screen.findViewById(R.id.add_to_input).performClick();
        ListView recipients = screen.findViewById(R.id.list_of_to_numbers);
        assertEquals("Bob Ray 5551230001", text(recipients.getAdapter().getView(0, null, recipients), R.id.to_name));

        // A number that matches no known user is rated "INVITE". That opens the invite-a-friend
        // dialog and clears the recipient field, so the number is not added.
        typeRecipient(screen, "8801712345678", "INVITE");
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite.isShowing());
        assertEquals(context.getString(R.string.titleinvitefriend), text(invite, R.id.TextViewTitle));
        assertEquals("", screen.contactsInput.getText().toString());
    }

    @Test
    public void contactsPickerRatesCheckedContactAndReturnsIt() {
        MessagingNewMessage screen = openNewMessage();
        screen.findViewById(R.id.add_contact).performClick();
        // The picker is started for a result, so the test takes that exact intent and later hands
        // the result back to the same request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Building the picker from the captured intent gives it the extras the message screen
        // sent.
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
        LinearLayout container = picker.findViewById(R.id.data_container);
        // The list counts as ready only once it is placed in the container and the OK button has
        // become visible.
        assertTrue(AppTestSupport.idleUntil(() -> container.getChildCount() == 1
                && picker.findViewById(R.id.ok_button).getVisibility() == View.VISIBLE));
        ListView contacts = (ListView) container.getChildAt(0);
        assertEquals(2, count(contacts));

        ((EditText) picker.findViewById(R.id.input_search)).setText("bob");
        // Typing "bob" filters the two contacts down to the one whose name matches.
        assertEquals(1, count(contacts));
        View row = contacts.getAdapter().getView(0, null, contacts);
        ((CheckBox) row.findViewById(R.id.contactcheck)).setChecked(true);
        com.midatia.services.contacts.ContactEntry bob = (com.midatia.services.contacts.ContactEntry) contacts.getAdapter().getItem(0);
        // Checking a contact starts a rate look-up for it. OK is pressed only after the rate
        // arrives, so the returned entry already carries its rate.
        assertTrue(AppTestSupport.idleUntil(() -> bob.getRate() != null));
        picker.findViewById(R.id.ok_button).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result is delivered to the message screen as if the picker had returned it,
        // and that screen then lists Bob as a recipient.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListView recipients = screen.findViewById(R.id.list_of_to_numbers);
        assertEquals("Bob Ray 5551230001", text(recipients.getAdapter().getView(0, null, recipients), R.id.to_name));
    }

    @Test
    public void sendingANewMessageStoresAndListsTheThread() {
        MessagingNewMessage screen = openNewMessage();
        typeRecipient(screen, "5551230001", "");
        send(screen, "Hello Bob");
        ListView threads = screen.findViewById(R.id.list_of_messages);
        assertTrue(AppTestSupport.idleUntil(() -> count(threads) == 1));
        List<String> sent = server.sentMessages();
        assertEquals(1, sent.size());
        // A sent record starts with the sender and recipient numbers and ends with the text. A new
        // message has a thread id between them that the test does not fix, so only the two ends
        // are checked.
        assertTrue(sent.get(0), sent.get(0).startsWith("5551230000|5551230001|") && sent.get(0).endsWith("|Hello Bob"));
        assertEquals("Hello Bob", text(threads.getAdapter().getView(0, null, threads), R.id.message_text));
        // After one sent message the server balance for the user reads $12.49.
        assertEquals("$12.49", server.balanceOf("5551230000"));
    }

    @Test
    public void sendingWithoutMessageOrToOwnNumberIsRefused() {
        MessagingNewMessage screen = openNewMessage();
        send(screen, "");
        // An empty message with no recipient is refused in a dialog before anything reaches the
        // server.
        assertEquals("Please select a contact or enter a number, and enter a message.", text(ShadowDialog.getLatestDialog(), R.id.TextView01));

        // The user's own number is accepted as a recipient, but sending to it is refused. The
        // final check confirms that neither attempt was sent.
        typeRecipient(screen, "5551230000", "");
        send(screen, "Hi me");
        assertEquals("You can not send a message to your device number. Please remove your number.",
                text(ShadowDialog.getLatestDialog(), R.id.TextView01));
        assertTrue(server.sentMessages().isEmpty());
    }

    @Test
    public void insufficientBalanceOffersRecharge() {
        // A zero balance makes the send fail on the server side.
        server.setBalance("5551230000", "0.00");
        MessagingNewMessage screen = openNewMessage();
        typeRecipient(screen, "5551230001", "");
        send(screen, "Hello Bob");
        // The send button is enabled again only once the round trip ends. Waiting on it ensures
        // the recharge alert exists before it is read.
        assertTrue(AppTestSupport.idleUntil(() -> screen.sendButton.isEnabled()));
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Insufficient balance.", shadowOf(recharge).getMessage().toString());
        assertEquals("Recharge Now!", recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PaymentType.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void conversationShowsCopiesRepliesAndDeletes() {
        receivePush("1200", "Hi Ann");
        MessagingThread chat = openConversation();
        ListView messages = chat.findViewById(R.id.list_message_thread);
        assertEquals(1, count(messages));
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("Hi Ann", text(row, R.id.message));

        messages.performItemClick(row, 0, 0);
        // A plain click on a message row copies its text to the system clipboard and confirms this
        // with a toast.
        assertEquals("Hi Ann", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Message text copied to clipboard", ShadowToast.getTextOfLatestToast());

        chat.messageInput.setText("Hello Bob");
        // The message field is focused as it would be after typing, in the same way as the send
        // helper.
        shadowOf(chat).setCurrentFocus(chat.messageInput);
        chat.findViewById(R.id.send_message).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> count(messages) == 2));
        assertEquals("Hello Bob", text(messages.getAdapter().getView(1, null, messages), R.id.message));
        String sent = server.sentMessages().get(0);
        // A reply from an open conversation carries its thread id, 45, right after the two
        // numbers.
        assertTrue(sent, sent.startsWith("5551230000|5551230001|45|") && sent.endsWith("|Hello Bob"));

        // The long-press targets row 0, the received "Hi Ann", so after the delete only the reply
        // remains, now at position 0.
        messages.getOnItemLongClickListener().onItemLongClick(messages, row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> count(messages) == 1));
        assertEquals("Hello Bob", text(messages.getAdapter().getView(0, null, messages), R.id.message));
    }

    @Test
    public void failedDeleteInConversationIsReported() {
        // The push stores message 1300 on the device, but the server has no message to delete
        // under that id.
        receivePush("1300", "Not on the server");
        MessagingThread chat = openConversation();
        ListView messages = chat.findViewById(R.id.list_message_thread);
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure alert replaces the confirm dialog. Waiting until the latest alert is a
        // different object avoids reading the confirm dialog's text.
        assertTrue(AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm));
        assertEquals("Unable to Delete Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failed delete the message stays in the list.
        assertEquals(1, count(messages));
    }

    @Test
    public void inviteOpensSmsComposerWithReferralCode() {
        // The invite composes an SMS, so sending SMS has to be allowed for the composer intent to
        // be started.
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        // The fifth argument, "AB12", is the referral code that the invite text must include.
        AppSession.getInstance().loadReferralInfo("5551230000", "1001", "", "", "AB12", "", "", "");
        MessagingNewMessage screen = openNewMessage();
        typeRecipient(screen, "8801712345678", "INVITE");
        // Button01 on the invite dialog accepts the invite. This opens a SENDTO intent addressed
        // to the invited number.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button01).performClick();
        Intent sms = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:8801712345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("AB12"));
    }

    @Test
    public void chatPushIsStoredAcknowledgedAndNotified() {
        MessagingNewMessage screen = openNewMessage();
        ListView threads = screen.findViewById(R.id.list_of_messages);
        assertEquals(0, count(threads));

        receivePush("1200", "Hi Ann");
        // The push both tells the server that message 1200 was delivered and adds the thread to
        // the already open list. The test waits for both, since they finish asynchronously.
        assertTrue(AppTestSupport.idleUntil(() -> server.isDelivered(1200) && count(threads) == 1));
        assertEquals("1", text(threads.getAdapter().getView(0, null, threads), R.id.newcount));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the thread id, 45. Its title names the sender by
        // contact name, and tapping it opens that same thread with Bob's number.
        Notification notification = shadowOf(manager).getNotification(45);
        assertEquals("Contoso Message from Bob Ray", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagingThread.class.getName(), open.getComponent().getClassName());
        assertEquals("45", open.getStringExtra("threadid"));
        assertEquals("5551230001", open.getStringExtra("phonenumber"));
    }

    /** Each incoming row of a group thread names its own sender. */
    @Test
    public void groupThreadRowsNameEachSender() {
        // Both pushes belong to group thread 46 but come from different senders. Rows 0 and 1
        // follow the order in which they were received.
        receiveGroupPush("1300", "5551230001", "From Bob");
        receiveGroupPush("1301", "8801712345678", "From Dan");
        Intent intent = new Intent(context, MessagingThread.class).putExtra("threadid", "46")
                .putExtra("phonenumber", "5551230001,8801712345678");
        ListView messages = Robolectric.buildActivity(MessagingThread.class, intent).setup().get().findViewById(R.id.list_message_thread);
        // A group row appends " - " and the sender's contact name to its timestamp, so each row
        // names a different person.
        assertTrue(text(messages.getAdapter().getView(0, null, messages), R.id.timestamp).endsWith(" - Bob Ray"));
        assertTrue(text(messages.getAdapter().getView(1, null, messages), R.id.timestamp).endsWith(" - Dan Gupta"));
    }

    /** A conversation opened earlier still replies in its own thread after another one opened. */
    @Test
    public void earlierConversationKeepsItsThread() {
        MessagingThread bob = openConversation();
        // Opening thread 46 after Bob's screen must not change the thread that Bob's earlier
        // screen sends into.
        Robolectric.buildActivity(MessagingThread.class, new Intent(context, MessagingThread.class)
                .putExtra("threadid", "46").putExtra("phonenumber", "8801712345678")).setup();
        bob.messageInput.setText("Hello Bob");
        shadowOf(bob).setCurrentFocus(bob.messageInput);
        bob.findViewById(R.id.send_message).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> !server.sentMessages().isEmpty()));
        // The send from Bob's screen still carries thread 45, not 46.
        assertTrue(server.sentMessages().get(0).startsWith("5551230000|5551230001|45|"));
    }

    /** Initials of a blank name or one with leading space. */
    @Test
    public void initialsOfBlankOrIndentedNames() {
        // A blank name falls back to "#".
        assertEquals("#", AppHelper.getInitials(""));
        // A leading space is skipped, so the initials come from "Bob" and "Ray".
        assertEquals("BR", AppHelper.getInitials(" Bob Ray"));
    }

    /** The picker opened with no selection lists the contacts. */
    @Test
    public void contactsPickerWithoutSelectionListsContacts() {
        // A plain intent carries no user number and no selected numbers, so both contacts are
        // listed.
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, new Intent(context, ContactsActivity.class)).setup().get();
        LinearLayout container = picker.findViewById(R.id.data_container);
        assertTrue(AppTestSupport.idleUntil(() -> container.getChildCount() == 1));
        assertEquals(2, count((ListView) container.getChildAt(0)));
    }

    /**
     * A preselected number rated as an invite leaves out only its own contact; a number
     * whose digits stand inside the selected one is listed and not checked.
     */
    @Test
    public void contactsPickerMatchesSelectedNumbersExactly() {
        // These contacts replace the ones from setUp. Amy's digits are exactly the selected number
        // 5550100199. Cy's digits, 0100199, are only the tail of it. Bob matches neither.
        FakeContactsProvider.install(new Object[] {"21", "Cy Ho", "010-0199", Phone.TYPE_MOBILE},
                new Object[] {"22", "Amy Li", "(555) 010-0199", Phone.TYPE_MOBILE},
                new Object[] {"11", "Bob Ray", "(555) 123-0001", Phone.TYPE_MOBILE});
        // The selected numbers and their rates are passed as parallel lists, so index 0 of each
        // describes the same recipient.
        Intent intent = new Intent(context, ContactsActivity.class).putExtra("USER_PHONE_NUMBER", "5551230000")
                .putStringArrayListExtra("TO_NUMBER_ARRAY_LIST", new java.util.ArrayList<>(List.of("5550100199")))
                .putStringArrayListExtra("TO_NUMBER_RATE_ARRAY_LIST", new java.util.ArrayList<>(List.of("Invite")));
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        LinearLayout container = picker.findViewById(R.id.data_container);
        assertTrue(AppTestSupport.idleUntil(() -> container.getChildCount() == 1));
        ListView contacts = (ListView) container.getChildAt(0);
        // Only Amy is left out, because her number equals the selected one. Cy and Bob remain,
        // making 2 rows.
        assertEquals(2, count(contacts));
        View cy = contacts.getAdapter().getView(1, null, contacts);
        assertEquals("Cy Ho", text(cy, R.id.contactname));
        // Cy sits at position 1 and is not checked, because a partial match in the digits does not
        // count as already selected.
        assertFalse(((CheckBox) cy.findViewById(R.id.contactcheck)).isChecked());
    }

    // ---- helpers ----

    /** A chat push from Bob in thread 45. */
    private void receivePush(String messageId, String body) {
        // Bob's single-contact thread 45, with Bob as both the group and the sender.
        receivePush("45", "5551230001", "5551230001", messageId, body);
    }

    /** A group thread 46 (Bob and Dan) push from one of them. */
    private void receiveGroupPush(String messageId, String from, String body) {
        receivePush("46", "5551230001,8801712345678", from, messageId, body);
    }

    /**
     * Builds a chat data payload addressed to the user's number and feeds it straight into the
     * messaging service's receive method. The thread, group numbers, sender, message id and body
     * vary by caller, while the user ids and a zero cost stay fixed.
     */
    private void receivePush(String threadId, String groupNumbers, String from, String messageId, String body) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("threadid", threadId).addData("messageid", messageId)
                .addData("body", body).addData("phonenumber", "5551230000").addData("groupnumbers", groupNumbers)
                .addData("fromnumber", from).addData("userid", "1001").addData("altuserid", "1002")
                .addData("cost", "0").build());
    }

    private MessagingNewMessage openNewMessage() {
        // Accepting privacy in advance keeps the consent dialog from opening, so the latest dialog
        // in a test is the one its own steps produced.
        AppHelper.setSmsPrivacy(context, "yes");
        return Robolectric.buildActivity(MessagingNewMessage.class).setup().get();
    }

    private MessagingThread openConversation() {
        // Opens thread 45 with Bob's number as the other party, the same ids a chat push for Bob
        // uses.
        Intent intent = new Intent(context, MessagingThread.class).putExtra("threadid", "45").putExtra("phonenumber", "5551230001");
        return Robolectric.buildActivity(MessagingThread.class, intent).setup().get();
    }

    /** Types a recipient and waits for its rate look-up to end with the given status. */
    private void typeRecipient(MessagingNewMessage screen, String number, String status) {
        screen.contactsInput.setText(number);
        // The wait succeeds only when the look-up has set exactly the expected status. An empty
        // status is used for a known user and "INVITE" for an unknown number.
        assertTrue(AppTestSupport.idleUntil(() -> status.equals(screen.rateStatus)));
    }

    private void send(MessagingNewMessage screen, String message) {
        screen.messageInput.setText(message);
        shadowOf(screen).setCurrentFocus(screen.messageInput); // where the user typed
        screen.findViewById(R.id.send_message).performClick();
    }

    private static int count(ListView list) {
        // Returning -1 while no adapter is set keeps a wait for zero rows from passing before the
        // list has loaded at all.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String text(View view, int id) {
        // Assumes the view with this id is a TextView, and throws if it is absent.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Same lookup inside a dialog, used for dialog titles and message texts.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
