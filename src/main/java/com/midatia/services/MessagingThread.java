/*
 * Shows one message thread from the local message store and lets the user send, copy and delete
 * its messages. onCreate reads the thread id and phone number(s) from the launching intent, builds
 * the contact header, opens MessagingDatabase and fills the list through loadMessages. Sending
 * passes through SendMessageTask, which calls ServiceClient, saves a successful reply locally and
 * then reloads the list. Deleting passes through a long-press, a confirmation dialog and
 * DeleteMessageTask, sharing selectedPosition and deletedMessageId with them. While the screen is
 * resumed, a "main_screen" broadcast marks the thread read and reloads it.
 */
package com.midatia.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;

public class MessagingThread extends Activity {

	/**
	 * Each screen keeps the thread it was opened for, set in onCreate. The thread id is later
	 * parsed as an integer, so a non-numeric value ends in the load-error dialog.
	 */
	public String threadIdExtra = "threadid";
	/**
	 * Replaced in onCreate by the destination, which is either one number or a comma-separated
	 * list for a group thread; the comma count decides the header layout.
	 */
	public String phoneNumberExtra = "phonenumber";
	/**
	 * The user's own phone digits: sent as is for deletes, and with AppHelper.stripLeadingOne
	 * applied for sends.
	 */
	String accountKey;
	MessagingDatabase messageDatabase;
	Button sendButton;
	public EditText messageInput;
	private ListView messageList;
	private ChatMessageAdapter messageAdapter;
	private Context context;
	private Activity activity;
	TextView smsRateView;
	/**
	 * Set by the long-press listener and read later by DeleteMessageTask.onPostExecute to remove
	 * that row, so it must still match the adapter when the delete reply arrives.
	 */
	Integer selectedPosition;
	/**
	 * Recorded by DeleteMessageTask.doInBackground so that onPostExecute can remove the same id
	 * from the local database.
	 */
	String deletedMessageId;

    /**
     * Nothing is sent until the user taps Delete; Cancel only closes the dialog.
     */
    private void showDeleteConfirmation(final String messageId) {
        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage("Please confirm you want to delete this message.");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(
                "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DeleteMessageTask().execute(messageId);
                    }
                });

        dialogBuilder.setNegativeButton(
            "Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

	/**
	 * Deletes one message on the server first and touches the local database and the list only
	 * when the reply is exactly "SUCCESS".
	 */
	private class DeleteMessageTask extends BackgroundTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String messageId) {
			deletedMessageId = messageId;
			return ServiceClient.smsManager(accountKey, "DeleteMessage", "", "", "", "", messageId, "");
		}

		@Override
		protected void onPostExecute(String response) {
			if (response.equals("SUCCESS")) {
				messageDatabase.deleteMessage(deletedMessageId);
				// The row is found by the stored position, not by message id, so this relies on
				// the list not being rebuilt between the long-press and the reply.
				messageAdapter.remove(messageAdapter.getItem(selectedPosition));
				messageAdapter.notifyDataSetChanged();
			} else {
				// On any other reply the message stays in both the database and the list.
				new AlertDialog.Builder(MessagingThread.this).setMessage(
					"Unable to Delete Message")
					.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							// Alert dialog yes button
						}
					}).show();
			}
		}
	}



    /**
     * Registered only between onResume and onPause, so refreshes arrive only while this screen is
     * in the foreground.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			messageDatabase.markThreadRead(threadIdExtra);
			loadMessages();
			messageAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Builds a new adapter on each call and replaces the old one, so the listeners are attached
	 * again to the new list state.
	 */
	private void loadMessages() {
		try {
			messageAdapter = new ChatMessageAdapter(this, -1, messageDatabase.getThreadMessages(context, Integer.parseInt(threadIdExtra)));

			messageList.setAdapter(messageAdapter);
			// Jumps to the last row; with an empty thread this passes -1.
			messageList.setSelection(messageList.getCount() - 1);
			
			messageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					String messageId = messageAdapter.getItem(position).getMessageId();
					selectedPosition = position;
					showDeleteConfirmation(messageId);
					// Returning true consumes the long-press, so the tap listener that copies text
					// does not also fire.
					return true;
				}
			});

			messageList.setOnItemClickListener((parent, view, position, id) -> copyMessageText(parent, view, position, id));
		} catch (Exception e) {
			// Any failure here, including a thread id that is not a number, ends in this dialog
			// instead of a crash.
			AppHelper.showConfirmDialog(context, "Alert", "Unable to display messages.");
		}
	}

	private void copyMessageText(AdapterView<?> parent, View view, int position, long id) {
		// Copies the text from the row's message view, not from the adapter item.
		TextView text = view.findViewById(R.id.message);
		messageAdapter.getItem(position).getMessageId();
		messageAdapter.getItem(position).getThreadId();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text.getText());
		Toast.makeText(context, "Message text copied to clipboard", Toast.LENGTH_SHORT).show();
	}

	private void openNewMessage(View v) {
			Intent messagingNewMessage = new Intent(context, MessagingNewMessage.class);
			context.startActivity(messagingNewMessage);
			// Finishing this screen means returning from the new-message screen does not come back
			// to this thread.
			this.finish();
	}
		

	/**
	 * An empty box shows an alert and sends nothing; whitespace-only text is not empty and is
	 * sent.
	 */
	private void sendMessage(View v) {
		if (messageInput.getText().toString().isEmpty()) {
			AppHelper.showConfirmDialog(context, "Alert", "Please enter a message.");
		} else {
			// Fields are text, destination and the poll flag, which is always "0" from here.
			String[] sendInput = { messageInput.getText().toString(), phoneNumberExtra, "0"};
			// Disabled until SendMessageTask.onPostExecute re-enables it, which blocks a second
			// send while one is pending.
			sendButton.setEnabled(false);
			new SendMessageTask().execute(sendInput);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
	}

	private class SendMessageTask extends BackgroundTask<String[], Void, String> {

		/**
		 * Built when the task is created, so context must already be set by onCreate.
		 */
		private final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog progressDialog = builder.create();

		private void openPaymentScreen(DialogInterface dialog, int which) {
			Intent dataPurchase = new Intent(MessagingThread.this, PaymentType.class);
			startActivity(dataPurchase);
			// The thread is closed so the user lands on the payment flow instead.
			MessagingThread.this.finish();
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(context.getString(R.string.sending_sms));
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String[] messageDetails) {
			String smsText = messageDetails[0];
			// Cleans the destination in steps. For "<Ann> 555 123-4567," the tag is dropped, then
			// spaces, then everything but digits and commas, giving "5551234567,", and finally one
			// trailing comma, giving "5551234567".
			String smsDestination = messageDetails[1].replaceAll("<(.+?)>", "");
			smsDestination = smsDestination.replaceAll(" ", "");
			smsDestination = smsDestination.replaceAll("[^,0-9]", "");
			smsDestination = smsDestination.replaceAll(",$", "");
			String isPoll = messageDetails[2];
			String login = AppHelper.stripLeadingOne(accountKey);
			String response = ServiceClient.smsManager(login, "SendMessage", "", smsDestination, smsText, threadIdExtra, "", isPoll);

			// A reply containing a comma counts as sent and is read as thread id, message id and
			// timestamp. It must hold at least three fields.
			if (response.contains(",")) {
				List<String> list = Arrays.asList(response.split(","));
				String threadId = list.get(0);
				String messageId = list.get(1);
				String timestamp = list.get(2);

				// Stores the sent message under the thread id from the reply, which may differ
				// from threadIdExtra; for a reply "7,42,99" this saves thread 7, message 42,
				// timestamp 99.
				MessagingDatabase.saveMessage(context, threadId, messageId, smsText, login, smsDestination, smsDestination, "2", null, null, timestamp, "1", isPoll);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// A comma reply was already saved in doInBackground, so no dialog is needed.
			if (response.contains(",")) {

			} else if (response.contains("1001")) {
					// A reply containing "1001" is shown with that code removed and offers the
					// payment screen.
					new AlertDialog.Builder(MessagingThread.this)
							.setMessage(response.replace("1001",""))
							.setPositiveButton("Recharge Now!", (dialog, which) -> {openPaymentScreen(dialog, which);} )
							.setNegativeButton("Don't Recharge", (dialog, which) -> {/*Cancel*/} ).show();
			} else {
					if (response.isEmpty()) {
						response = "Unable to send message";
					}
				// Every other reply, or a default text when it is empty, goes to the invite
				// dialog; any failure there is ignored so the cleanup below still runs.
				try {
					AppHelper.showInviteFriendDialog(context, phoneNumberExtra, response);
				} catch (Exception e) {
				}
			}
			// Runs after every outcome: clears the box, re-enables sending and reloads the list so
			// a saved message appears.
			messageInput.setText("");
			sendButton.setEnabled(true);
			loadMessages();
			messageAdapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.messaging_chat);

			// The window pans instead of resizing when the keyboard opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			accountKey = AppHelper.loadMyPhoneDigits(MessagingThread.this);
			context = this;
			activity = this;

			NavigationView navigationView = findViewById(R.id.navigation_view);
			navigationView.setItemIconTintList(null);

			final DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);

			RelativeLayout navigationFooter = findViewById(R.id.navigation_footer);
			TextView sideNavExit = (TextView) findViewById(R.id.sidenavExit);

			AppHelper.setupNavigation(this, drawerLayout, navigationView, navigationFooter, sideNavExit, activity);

			LinearLayout rechargeBar = (LinearLayout) findViewById(R.id.recharge_balance);
			// The recharge bar from the shared layout is not used on this screen.
			rechargeBar.setVisibility(View.GONE);

			ImageButton headerTitle = (ImageButton) findViewById(R.id.main_dci_title);
			headerTitle.setOnClickListener(v -> openNewMessage(v));

			ImageButton headerMenuButton = (ImageButton) findViewById(R.id.menu_button);
			// Unchecks every drawer item before opening the drawer from the end side.
			headerMenuButton.setOnClickListener(v -> {
					final int navsize = navigationView.getMenu().size();
					for (int ni = 0; ni < navsize; ni++) {
						navigationView.getMenu().getItem(ni).setChecked(false);
					}
					drawerLayout.openDrawer(Gravity.END);
			});

			// Any exception in this block shows the error dialog and skips all setup after the
			// failing step, including the list and the send button.
			try {
				// get the Bundle from the Intent
				Bundle bundle = this.getIntent().getExtras();

				// from the bundle retrieve the extra data from
				// MessagingNewMessage
				phoneNumberExtra = bundle.getString(MessagingNewMessage.phoneNumberKey);
				threadIdExtra = bundle.getString(MessagingNewMessage.threadIdKey);

				String[] destArray = phoneNumberExtra.split(",");

				smsRateView = (TextView) findViewById(R.id.smsrate);

				String contactPhoto;
				String initials = "";
				String convertedName = "";
				String destinationName = "";
				
				// if one contact phone number
				if (destArray.length == 1) {
					String destination = phoneNumberExtra;

					String id = AppHelper.findContactId(context, phoneNumberExtra);
					String person = AppHelper.getContactNameById(context, id);
					destinationName = destination;
					convertedName = person;

				} else {
					// group text so split and add names in comma separated
					// list
					String[] destinationList = phoneNumberExtra.split(",");
					// Group: joins names, or raw numbers where no contact is found, with ", ". For
					// "5551,5552" where only the first is a contact named Ann Lee, this gives "Ann
					// Lee, 5552", and destinationName keeps "5551".
					for (int i = 0; i < destinationList.length; i++) {
						if (destinationName.isEmpty()) {
							destinationName = destinationList[i];
						}
						String id = AppHelper.findContactId(context,destinationList[i]);
						String foundName = AppHelper.getContactNameById(context, id);
						if (foundName == null || foundName.isEmpty()) {
							convertedName = convertedName + destinationList[i];
						} else {
							if (initials.isEmpty()) {
								initials = AppHelper.getInitials(foundName);
							}
							convertedName = convertedName + foundName;
						}
						if (i < (destinationList.length - 1)) {
							convertedName = convertedName + ", ";
						}
					}
				}

				TextView initialsText = (TextView) findViewById(R.id.initials);
				TextView contactNameText = (TextView) findViewById(R.id.contact_name);
				
				contactNameText.setSelected(true);

				ImageView contactImage = (ImageView) findViewById(R.id.contactimage);
				contactPhoto = "no";
				// put the contact photo in
				// if there is a single contact number and a photo
				if (destArray.length > 1) {
					// For groups the initials badge shows the member count, so "5551,5552" shows
					// "2" whatever initials were found above.
					initials = Integer.toString(destArray.length);
				} else {
					// and if there is a phone number
					if (destinationName!=null && !destinationName.isEmpty()) {
						// Only single-number threads try a contact photo; when one is found it
						// replaces the initials badge.
						Bitmap contactbmp = AppHelper.loadContactPhotoByNumber(context, destinationName);
						// if the contact has a photo set it on the
						// image else leave it alone
						if (contactbmp != null) {
							contactImage.setBackground(new BitmapDrawable(context.getResources(), contactbmp));
							contactImage.setVisibility(View.VISIBLE);
							initialsText.setVisibility(View.GONE);
							initialsText.setText("");
							contactPhoto="yes";
						}
					}
				}

				// assign text to contact name
				if (convertedName != null && !convertedName.isEmpty()) {
					// Shows the name with the raw number list in a smaller grey line below it.
					contactNameText.setText(Html.fromHtml(convertedName + "<br><small><font color=\"#999999\">"
									+ phoneNumberExtra	+ "</font></small>", Html.FROM_HTML_MODE_COMPACT));
						if (initials.isEmpty()) {
							initials = AppHelper.getInitials(convertedName);
						}
						// Initials are shown only when no photo was set.
						if (!initials.isEmpty() && contactPhoto.equals("no")) {
							initialsText.setVisibility(View.VISIBLE);
							contactImage.setVisibility(View.GONE);
							initialsText.setText(initials);
						}
				} else {
					//just a phone number
					contactNameText.setText(Html.fromHtml(phoneNumberExtra + "<br><small><font color=\"#999999\">" + phoneNumberExtra + "</font></small>", Html.FROM_HTML_MODE_COMPACT));
					// With no contact name, the badge falls back to "#".
					if (initials.isEmpty()) {
						initialsText.setText("#");
					}
					//show initials if no contact photo
					initialsText.setVisibility(View.VISIBLE);
					contactImage.setVisibility(View.GONE);

				}

				messageList = (ListView) findViewById(R.id.list_message_thread);

				// open message database
				messageDatabase = new MessagingDatabase(MessagingThread.this);

				//mark thread read
				messageDatabase.markThreadRead(threadIdExtra);
				
				//load messages
				loadMessages();

				// define the message edit text and send button
				messageInput = (EditText) findViewById(R.id.enter_message);

				sendButton = (Button) findViewById(R.id.send_message);
				sendButton.setOnClickListener(v -> sendMessage(v));
				
			} catch (Exception e) {
				AppHelper.showConfirmDialog(context, getString(R.string.titlealert),	getString(R.string.messaging_view_message_error));
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		context.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		context.registerReceiver(refreshReceiver, new IntentFilter("main_screen"));
			// Reloads on each resume so changes made elsewhere appear; any failure here is
			// ignored.
			try {
				loadMessages();
				messageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
	}
}
