/*
 * Runs the app's home screen: dialing a number through the service, checking per-minute rates,
 * picking a contact and choosing one of its numbers, redeeming a 12-digit PIN or a promo code,
 * cycling through promotions and showing push-notification alerts. onCreate looks up the views,
 * stores this activity and several views in static fields, and starts background tasks whose
 * onPostExecute methods read those same statics, so onCreate has to run before any nested task or
 * placeCallChecked. A call goes from onDialClick, the keyboard action or the contact dialog into
 * placeCallChecked, which asks ServiceClient on a worker thread and, on an "OK" reply, returns to
 * the UI thread to dial the stored access number in placeCall. onResume and onPause pair the
 * broadcast receiver registration, and onResume also starts a feedback check each time the screen
 * comes back.
 */
package com.midatia.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.content.ContextCompat;

import com.midatia.services.fcm.MyFirebaseMessagingService;
import com.midatia.services.service.services.CallerIDTelephonyListener;
import com.midatia.services.service.ui.SettingsActivity;
import com.midatia.services.task.BackgroundTask;
import com.midatia.services.util.task.PhoneNumberFormatter;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainScreen extends Activity {

	private String logTag = MainScreen.class.getSimpleName();
	/**
	 * Set to this activity in onCreate; openMessages, openTopup, openCallRates, the error-logging
	 * threads and several tasks use it as their Context, so it is only valid once onCreate has
	 * run.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context appContext;
	private EditText pinEditText;
	private String userAccount;
	/**
	 * Digits of the user's own number, loaded in onCreate before any task starts; the
	 * access-number, user, PIN, promo, SMS opt-in and post-request calls all send it as the
	 * account key.
	 */
	private static String userPhoneNumber;
	/**
	 * Set in onCreate and passed as the Activity to placeCallChecked, openPromoTarget, the rate
	 * dialog and the call history loader, including from static nested tasks that have no other
	 * way to reach it.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Activity currentActivity;
	/**
	 * Filled from R.string.calling in onCreate and exposed as a public static for other classes to
	 * read.
	 */
	public static String callingMessage = "";
	private static Dialog contactDialog;
	@SuppressLint("StaticFieldLeak")
	private static ContactListAdapter contactAdapter;
	/**
	 * contactData, contactNumbers, contactNames and contactHeader are all set together by
	 * onActivityResult for request 86 and then read by ContactsCallTask.onPostExecute;
	 * contactNames is read by the same index as contactNumbers when a fallback label is needed.
	 */
	private static ContactInfo contactData;
	private static String[] contactNumbers;
	private static String[] contactNames;
	private static String contactHeader;
	@SuppressLint("StaticFieldLeak")
	private static TextView phoneNumberView;
	/**
	 * Trimmed text of the number field, stored by checkRates just before RateLookupTask starts;
	 * that task's doInBackground and its rate dialog both read it.
	 */
	private static String dialNumber = "";
	/**
	 * These four start out holding the intent extra key names, but when a push intent carries
	 * displayalert "yes", onCreate overwrites them with the values of those extras, so
	 * alertExtraKey becomes "yes" and alertTitle and alertBody become the text ImageDownloadTask
	 * puts in its dialog.
	 */
	public static String alertExtraKey = "displayalert";
	public static String alertTitle = "messagetitle";
	public static String alertBody = "messagebody";
	public static String alertImage = "messageimage";
	public static final String openCallHistoryKey = "opencallhistory";
	@SuppressLint("StaticFieldLeak")
	private static ImageButton promoImageButton, nextPromoButton, prevPromoButton;
	/**
	 * Carousel cursors: previousPromoIndex is the promo on screen and promoIndex is the one the
	 * Previous arrow shows next. With three promos after loading, previousPromoIndex is 0 and
	 * promoIndex is 2; Next moves them to 1 and 0, Previous from the start shows 2 and leaves them
	 * at 2 and 1.
	 */
	private static Integer promoIndex = 0, previousPromoIndex = 0;
	@SuppressLint("StaticFieldLeak")
	static TextView promoTextView;
	@SuppressLint("StaticFieldLeak")
	static LinearLayout promoLayout;
	/**
	 * One entry per promotion, each a fixed list of seven strings in this order: BonusTypeID,
	 * Description, Description_es, PromoImage, PromoImage_es, isExternalPromo, ProductType. The
	 * display code reads them by position, so index 1 and 2 are the texts, 3 and 4 the image URLs
	 * and 6 the product type.
	 */
	public static ArrayList<List<String>> promoList;
	/**
	 * Product type of the promo last put on screen: "referfriend", "topup" or, for anything else,
	 * "app". Every promo click handler passes it to openPromoTarget, where "app" falls to the
	 * PaymentType default.
	 */
	private static String promoTargetType = "";
	/**
	 * Sent by FeedbackTask.doInBackground, then overwritten with the fifth field of the reply and
	 * cleared to "" once the dialog has been shown.
	 */
	private static String feedbackCode = "";
	@SuppressLint("StaticFieldLeak")
	private static ProgressBar callProgressBar;
	@SuppressLint("StaticFieldLeak")
	public static ProgressBar callHistoryProgressBar;
	AppHelper.CallHistoryLoadTask callHistoryLoader;
	private static FirebaseAnalytics firebaseAnalytics;
	/**
	 * Written in a catch block just before an error-logging thread starts and read inside that
	 * thread, which is why the message travels through a static field instead of a local.
	 */
	private static String lastErrorMessage = "";
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	/**
	 * Result flag of the pre-call thread: reset to false at the start of each run and set only
	 * when ServiceClient.placeCall throws ServiceException, which triggers the generic call error
	 * dialog.
	 */
	private static boolean callFailed = false;
	/**
	 * Built in onCreate for CallerIDTelephonyListener; placeCallChecked starts it as a service
	 * before each call, with any start failure reported through ServiceClient.logError.
	 */
	private static Intent callerIdIntent;

	/**
	 * Registered in onResume for the "main_screen" action and unregistered in onPause, so a
	 * broadcast refreshes the SMS badge only while this screen is in the foreground.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AppHelper.updateSmsBadge(MainScreen.this);
		}
	};

	/**
	 * Starts the system call intent. With useAccessNumber true it dials the stored access number;
	 * with false it dials a fixed number followed by phoneNumber. If the permission is missing, it
	 * shows a settings prompt instead of calling. The analytics and post-request steps run whether
	 * or not the call started.
	 */
	private static void placeCall(final Activity activity,
			final String phoneNumber, boolean useAccessNumber, final Context context) {
		Intent myIntent = new Intent(Intent.ACTION_CALL);
		if (useAccessNumber) {
			// The number actually dialed for service calls; it comes from the value
			// AccessNumberTask stored, so an earlier stored value is used until a new one arrives.
			myIntent.setData(Uri.parse("tel: " + AppHelper.getAccessNumber(context)));
		}
		else
		{
			// Each comma in a tel string is a pause, so the digits of phoneNumber are sent after
			// the fixed number has connected.
			myIntent.setData(Uri.parse("tel: 12025550100,,,,"+phoneNumber));
		}
		// Needed when the call is started from the plain context at the null-activity branch,
		// because starting an activity from a non-Activity context requires a new task.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		/* CHECK IF PERMISSIONS ARE GRANTED AND PLACE CALL */
		myIntent.getData().toString();
		try
		{
			// Permission is checked at call time, since the user can revoke it after the screen
			// was created; any exception from starting the dialer is caught below and shown as the
			// errorplacecall alert.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
			{
				if (null == activity)
				{
					context.startActivity(myIntent);
				}
				else
				{
					activity.startActivity(myIntent);
				}
			}
			else
			{
				final String permissionRequestMessage = context.getString(R.string.messageupdatesettings1) + " "
						+ context.getString(R.string.permissionphone) + " "
						+ context.getString(R.string.messageupdatesettings2);
				AppHelper.showPermissionRequestDialog(context,
						context.getString(R.string.titlesettings),
						permissionRequestMessage);
			}
		}
		catch (Exception e)
		{
			AppHelper.showTwoButtonDialog(context,
					context.getString(R.string.titlealert),
					context.getString(R.string.errorplacecall),
					context.getString(R.string.ok_button));
		}

		try
		{
			// Each reporting step has its own try, so a failure in event logging does not stop the
			// server post that follows.
			com.facebook.appevents.AppEventsLogger.newLogger(activity).logEvent("PLACE_CALL");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Reports the attempt with event code "5" under userPhoneNumber, which onCreate must
			// already have loaded.
			AppHelper.postRequest(userPhoneNumber, "5", "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Contact loaded by the last successful pick in onActivityResult; null until one has been
	 * picked.
	 */
	public static ContactInfo getContactData() {
		return contactData;
	}

	/**
	 * Inserts a local contact with the given name and number, but only when both read and write
	 * contacts permission are granted; otherwise it does nothing. countryCode is not used. Every
	 * failure is logged and recorded, never thrown. An empty phoneNumber also does nothing.
	 */
	private void saveContact(String countryCode, String name, String phoneNumber)
	{
		if (phoneNumber.isEmpty()) return;
		//MAKE SURE WE HAVE CORRECT PERMISSIONS
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			try {
				//CHECK FOR CONTACT EXISTENCE
				Cursor cur = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNumber}, null);
				if (cur != null)
				{
					// A matching row means the contact already exists, so the method returns after
					// closing the cursor and inserts nothing.
					if (cur.moveToNext())
					{
						cur.close();
						return;
					}
					cur.close();
				}

				//CREATE OBJECT TO SAVE
				ArrayList<ContentProviderOperation> ops = new ArrayList<>();
				// Three inserts in one batch: a raw contact with null account type and name, then
				// its name row and its phone row, both tied to the first insert through the back
				// reference to index 0.
				ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
				op.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE, null);
				op.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME, null);
				ops.add(op.build());

				ContentProviderOperation.Builder op2 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				op2.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0); //Reference back to operation #0 in this list
				op2.withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				op2.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
				ops.add(op2.build());

				ContentProviderOperation.Builder op3 = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				op3.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				op3.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				op3.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
				// The number is saved as a home number, with the name as the given name only.
				op3.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				ops.add(op3.build());

				try
				{
					ContentProviderResult[] results = this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					if (results != null)
					{
						if (results[0] != null) {
							Uri uri = results[0].uri;
							// The first result's URI path looks like "/raw_contacts/42"; dropping
							// the first 14 characters leaves "42", which is parsed as the raw
							// contact id.
							String strNew = uri.getPath().substring(14);
							Integer rawContactId = Integer.valueOf(strNew);
						}
					}
				}
				catch (Exception e)
				{
					Log.i("Error: ", String.valueOf(e.getMessage()));
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
			catch (Exception e)
			{
				Log.i("Error: ", String.valueOf(e.getMessage()));
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	/**
	 * Returns true when an active network is connected or connecting and false when there is no
	 * connectivity service or no active network. Any exception is reported with code "14" together
	 * with the app version and the first stack frame's line, and the method then returns true, so
	 * onCreate shows no offline dialog in that case.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			else
			{
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
			}
		}
		catch (Exception e)
		{
			final String exceptionMessage = e.getMessage();
			final Integer errorLine = e.getStackTrace()[0].getLineNumber();

			try
			{
				String phoneNumber = AppHelper.loadMyPhoneDigits(context);
	        	String appVersion = "App Version: " + AppHelper.getAppVersion(context);
	        	ServiceClient.logError(phoneNumber, "14", context.getClass().getName() + appVersion
	        			+ " Line Number: " + errorLine.toString()
	        			+ " Exception: " + exceptionMessage);
	        }
	    	catch (Exception exc)
	    	{
	    	}

			return true;
		}
	}

	/**
	 * Unchecks every drawer item so none stays highlighted, then opens the drawer at the END
	 * gravity.
	 */
	private void openNavigationMenu(View v)
	{
		int len = navigationView.getMenu().size();
		for (int i = 0; i < len; i++)
		{
			//Unchecks all the nav drawer items
			navigationView.getMenu().getItem(i).setChecked(false);
		}
		drawerLayout.openDrawer(Gravity.END);
	}

	/**
	 * Opens MessagingNewMessage with appContext as the class context, which onCreate sets to this
	 * activity.
	 */
	private void openMessages(View v)
	{
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setClass(appContext, MessagingNewMessage.class);
		startActivity(i);
	}

	/**
	 * With read-contacts permission it logs a Contacts analytics event and opens the system
	 * contact picker with request code 86, whose result onActivityResult handles. Without
	 * permission, or if the picker cannot be started, it shows the settings prompt asking the user
	 * to grant contacts permission.
	 */
	private void openContacts(View v)
	{
		//FIND CONTACT
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				Bundle parameters = new Bundle();
				parameters.putString("event", "view contacts");
				firebaseAnalytics.logEvent("Contacts", parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			try {
				// Returning here is what skips the permission dialog below; only a picker that
				// starts without throwing counts as success.
				startActivityForResult(intent, 86);
				return;
			} catch (Exception e) {
				//Fall through to the settings dialog
			}
		}

		final String permissionRequestMessage = getString(R.string.messageupdatesettings1) + " "
				+ getString(R.string.permissioncontacts) + " "
				+ getString(R.string.messageupdatesettings2);
		AppHelper.showPermissionRequestActivityDialog(MainScreen.this,
				getString(R.string.titlesettings),
				permissionRequestMessage);
	}

	/**
	 * Hides the keyboard, then either warns that the number field is empty after trimming or
	 * starts RateLookupTask. The keyboard is hidden again after the task starts; getCurrentFocus
	 * can be null, which the empty catch blocks absorb.
	 */
	private void checkRates(View v)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			//Nothing to do here
		}

		if (phoneNumberView.getText().toString().trim().isEmpty())
		{
			AppHelper.showTwoButtonDialog(
					MainScreen.this,
					getString(R.string.titlealert),
					getString(R.string.dial_hint_checkrates),
					appContext.getString(R.string.buttonOK));
		}
		else
		{
			callProgressBar.setVisibility(View.VISIBLE);
			// Must be stored before the task starts, because RateLookupTask reads dialNumber from
			// this static field rather than receiving it as an argument.
			dialNumber = phoneNumberView.getText().toString().trim();
            RateLookupTask rateLookup = new RateLookupTask(MainScreen.this, callProgressBar, currentActivity);
            rateLookup.start();

			try
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			catch (Exception e)
			{
				//Nothing to do here
			}
		}
	}

	/**
	 * Handles the dial button. The number text must be at least two characters long, counting
	 * spaces, so "7 " passes; it is passed untrimmed to placeCallChecked, which formats it.
	 */
	private void onDialClick(View v)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(
										INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			//Nothing to do here
		}

		//MUST BE AT LEAST 2 CHARACTERS
		if (phoneNumberView.getText().toString().length() < 2)
		{
			AppHelper.showTwoButtonDialog(
					MainScreen.this,
					this.getString(R.string.titlealert),
					this.getString(R.string.checkrates_enternumber),
					appContext.getString(R.string.buttonOK));
		}
		else
		{
			try
			{
				Bundle parameters = new Bundle();
				parameters.putString("event", "dial number");
				firebaseAnalytics.logEvent("Call", parameters);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			placeCallChecked(currentActivity, phoneNumberView.getText().toString(), appContext);
		}
	}

	/**
	 * Same check-and-dial path as onDialClick, triggered by the keyboard's Done action (labelled
	 * with the call text in onCreate). Other actions are ignored. It returns false on every path,
	 * so the event is not reported as consumed.
	 */
	private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			try
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(
											INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			catch (Exception e)
			{
				//Nothing to do here
			}

			//MUST BE AT LEAST 2 CHARACTERS
			if (phoneNumberView.getText().toString().length() < 2)
			{
				AppHelper.showTwoButtonDialog(
						MainScreen.this,
						this.getString(R.string.titlealert),
						this.getString(R.string.checkrates_enternumber),
						appContext.getString(R.string.buttonOK));
				return false;
			}
			else
			{
				try
				{
					Bundle parameters = new Bundle();
					parameters.putString("event", "dial number");
					firebaseAnalytics.logEvent("Call", parameters);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				placeCallChecked(currentActivity, phoneNumberView.getText().toString(), appContext);
			}
		}
		return false;
	}

	/**
	 * Both this and openRechargePayment open PaymentType with no extras, so the balance and
	 * recharge areas lead to the same screen.
	 */
	private void openBalancePayment(View v)
	{
		Intent paymentIntent = new Intent(MainScreen.this, PaymentType.class);
    	startActivity(paymentIntent);
	}

	private void openRechargePayment(View v)
	{
		Intent rechargePaymentIntent = new Intent(MainScreen.this, PaymentType.class);
        startActivity(rechargePaymentIntent);
	}

	private void openTopup(View v)
	{
		Intent topupIntent = new Intent(appContext, Topup.class);
        startActivity(topupIntent);
	}

	/**
	 * Turns a PIN or promo code reply into a dialog. The checks run in order and the first match
	 * wins: PIN success, PIN invalid or error, promo alert, two fixed server messages, any other
	 * "error", then anything else passed through as a success message. Alert results show a Close
	 * dialog; all others log analytics, post event "6" with codeType and show a redirect dialog
	 * back to MainScreen.
	 */
	private static void handlePinResponse(String returnValue, String codeType, String code, Context context)
	{
        String alertType = "SUCCESS";
        String message = "";
        String analyticsLogged = "yes";

        if (callProgressBar.getVisibility() == View.VISIBLE)
        {
            callProgressBar.setVisibility(View.GONE);
        }

        // A PIN success reply must contain a comma: for "SUCCESS,Balance is $10" the message
        // becomes "Balance is $10".
        if (returnValue.contains("SUCCESS") && codeType.equals("PIN"))
        {
        	String[] split = returnValue.split(",");
        	List<String> temp = Arrays.asList(split);
        	message = temp.get(1);
        	alertType = "SUCCESS";
        }
        else if ((returnValue.contains("INVALID") || returnValue.toUpperCase().contains("ERROR"))
        		&& codeType.equals("PIN"))
        {
        	message = "Invalid PIN entry.";
        	alertType = "Alert";
        }
        else if (returnValue.toUpperCase().contains("ALERT") && codeType == "PromoCode")
        {
        	// Only the exact "Alert: " prefix is removed; for "ALERT: expired" nothing is removed
        	// and the whole reply is shown.
        	message = returnValue.replace("Alert: ", "");
        	alertType = "Alert";
        }
        else if (returnValue.equals("Server Not Available. Check your internet connection.")
        		|| returnValue.equals("invalid account number"))
        {
        	message = returnValue;
        	alertType = "Alert";
        }
        else if (returnValue.toLowerCase().contains("error"))
        {
        	message = "Please enter a PIN or Promo Code";
        	alertType = "Alert";
        }
        else
        {
        	message = returnValue;
        }

        // The Alert type decides both whether analytics and the server post run and which dialog
        // style is shown below.
        if (alertType.equals("Alert"))
        {
        	analyticsLogged = "no";
        }
        else
        {
        	try
            {
                Bundle parameters = new Bundle();
                parameters.putString("action", "submitted");
                firebaseAnalytics.logEvent("pin", parameters);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent(codeType+"Submitted ");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                Bundle parameters = new Bundle();
                parameters.putString("event", "submitted");
                firebaseAnalytics.logEvent("PIN", parameters);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //CALL POST REQUEST
            try
            {
                AppHelper.postRequest(userPhoneNumber, "6", codeType);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            analyticsLogged = "yes";
        }

        try
        {
            if (analyticsLogged.equals("yes"))
            {
                AppHelper.showRedirectDialog(context,
                		alertType,
                		message,
                        "OK",
                        MainScreen.class);
            }
            else
            {
                AppHelper.showTwoButtonDialog(
                		context,
                		alertType,
                		message,
                        "Close");
            }
        }
        catch (Exception exc)
        {
            Log.i("ReloadbyPin - Message: ", String.valueOf(exc.getMessage()));
            FirebaseCrashlytics.getInstance().recordException(exc);
        }
	}

	/**
	 * Starts the screen for the given promo type, "topup" to Topup, "referfriend" to
	 * ReferFriendActivity and any other value to PaymentType, then finishes the given activity,
	 * which must not be null.
	 */
	public static void openPromoTarget(String promoTargetType, Context context,
			Activity activity)
	{
		Intent redirectIntent;

		switch (promoTargetType) {
		case "topup":
			redirectIntent = new Intent(context, Topup.class);
			break;
		case "referfriend":
			redirectIntent = new Intent(context, ReferFriendActivity.class);
			break;
		default:
			redirectIntent = new Intent(context, PaymentType.class);
			break;
		}

        context.startActivity(redirectIntent);
        activity.finish();
	}

	private void openCallRates(View v)
	{
		Intent ratesIntent = new Intent(appContext, CheckRates.class);
        startActivity(ratesIntent);
	}

	/**
	 * Reads the code, hides the keyboard, removes dashes and chooses the task by shape: exactly 12
	 * digits goes to PinRedeemTask, anything else, including an empty entry, to PromoCodeTask. For
	 * example "1234-5678-9012" becomes "123456789012" and is redeemed as a PIN, while "SAVE10" is
	 * sent as a promo code.
	 */
	private void onRedeemClick(View v)
	{
		// Read the entered code
        String userEnteredData = pinEditText.getText().toString();
        
        //Hide the keyboard
        try
        {
        	InputMethodManager imm = (InputMethodManager)getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pinEditText.getWindowToken(), 0);
        }
        catch (Exception e)
        {
        	//Nothing to do here
        }

        // Dashes are removed before the length and digit test, so a grouped PIN is judged by its
        // 12 digits alone.
        userEnteredData = userEnteredData.replace("-", "");

        //Hide the keypad if it is visible
        try
        {
        	InputMethodManager imm = (InputMethodManager)getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e)
        {
			Log.i("Error: ", String.valueOf(e.getMessage()));
			FirebaseCrashlytics.getInstance().recordException(e);
		}

        //DEPENDING ON THE LENGTH WE WILL CALL DIFFERENT TASKS
        if ((userEnteredData.length() == 12) && TextUtils.isDigitsOnly(userEnteredData))
        {
        	if (callProgressBar.getVisibility() == View.GONE)
            {
            	callProgressBar.setVisibility(View.VISIBLE);
            }
        	// The progress bar shown here is hidden again by handlePinResponse once the reply
        	// arrives.
        	new PinRedeemTask(MainScreen.this).execute(userEnteredData);
        }
        else
        {
        	if (callProgressBar.getVisibility() == View.GONE)
            {
            	callProgressBar.setVisibility(View.VISIBLE);
            }
        	new PromoCodeTask(MainScreen.this).execute(userEnteredData);
        }
	}

	/**
	 * Entry point for every call in this screen. With phone permission it formats the number,
	 * stores it in SettingsActivity.callerId, starts the caller ID service and asks the server on
	 * a worker thread before dialing; without it, it shows the settings prompt. activity must not
	 * be null, because the permission check and the UI callbacks run through it.
	 */
	public static void placeCallChecked(final Activity activity, final String phoneNumber, final Context context)
	{

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
		{
			final String formattedNumber = PhoneNumberFormatter.format(phoneNumber);

			// Stored before the service starts, so the caller ID listener can read the number
			// being called.
			SettingsActivity.callerId = formattedNumber;

			if (!activity.getLocalClassName().equals("SettingsActivity"))
			{
				try
				{
					activity.startService(callerIdIntent);
				}
				catch (Exception e)
				{
					lastErrorMessage = e.toString();
					final String lineNumber = Integer.toString(e.getStackTrace()[0].getLineNumber());
					// The error report is sent from its own thread so the network call stays off
					// the UI thread; the message reaches it through lastErrorMessage and the line
					// number through the final local.
					Thread logErrorThread = new Thread("logErrorThread") {
						public void run()
						{
							Looper.prepare();
							String appVersion = "App Version: " + AppHelper.getAppVersion(context);
							ServiceClient.logError(userPhoneNumber, "14", this.getClass().getName() + appVersion + " "+ lastErrorMessage + " Line Number: " + lineNumber);
							Looper.loop();
						}
					};
					logErrorThread.start();
				}
			}

			// The server request runs off the UI thread; every dialog and the dial itself go back
			// through runOnUiThread, because views may only be touched on the UI thread.
			Thread preCallThread = new Thread("PrecallThread") 
			{
				public void run()
				{
					// callFailed is static, so it is cleared at the start of each attempt to keep
					// an earlier failure from producing a second error dialog.
					callFailed = false;
                    try {
                        final String viaWeb = ServiceClient.placeCall(AppHelper.getMyPhone(activity), formattedNumber, context);

                        Log.i("CALLATTEMPT", "CellularLD.performCall: viaWeb=> "
                                + viaWeb + " phoneNumber="
                                + (formattedNumber == null ? "NULL" : formattedNumber));
                        // The access number, not formattedNumber, is what gets dialed, because
                        // placeCall is called with useAccessNumber true.
                        if (viaWeb.equalsIgnoreCase("OK")) 
                        {
                        	activity.runOnUiThread(new Runnable() 
                            {
            					public void run()
                                {
            						placeCall(activity, formattedNumber, true, context);
                                }
            				});
                        } 
                        else 
                        {
                        	activity.runOnUiThread(new Runnable() 
                            {
            					public void run()
                                {
            						// Any reply other than "OK" is shown to the user as the alert
            						// text itself.
            						AppHelper.showTwoButtonDialog(context,
                            				context.getString(R.string.titlealert),
                            				viaWeb,
                            				context.getString(R.string.buttonOK));
                                }
            				});
                        }
                    } catch (ServiceException e) {
                        callFailed = true;
                        Log.i("CALLATTEMPT", "placecall: Exception: " + e.getMessage(), e);
                    }

                    Log.i("founderror", String.valueOf(callFailed));

                    // Reached after both branches above; only the ServiceException path sets
                    // callFailed, so a non-OK reply shows its own message and not this generic
                    // one.
                    if (callFailed) 
                    {
                    	activity.runOnUiThread(new Runnable() 
                        {
        					public void run()
                            {
        						AppHelper.showTwoButtonDialog(context,
                        				context.getString(R.string.titlealert),
                        				context.getString(R.string.errorplacecall),
                        				context.getString(R.string.buttonOK));
                            }
        				});
                    
                    }
				}
			};
			preCallThread.start();
		}
		else
		{
			final String permissionRequestMessage = activity.getString(R.string.messageupdatesettings1) + " "
					+ activity.getString(R.string.permissionphone) + " "
					+ activity.getString(R.string.messageupdatesettings2);
			AppHelper.showPermissionRequestActivityDialog(activity,
					activity.getString(R.string.titlesettings),
					permissionRequestMessage);
		}
	}

	/**
	 * Looks up rates for every number of a picked contact. The four arguments come from
	 * onActivityResult: joined digits, an empty field, the "numbermulti" type and joined entry
	 * names, passed in that order to ServiceClient.checkRate. onPostExecute builds the list shown
	 * in the call dialog.
	 */
	public static class ContactsCallTask extends BackgroundTask<String[], Void, String>
	{
        private final WeakReference<ProgressBar> barRef;
        private final WeakReference<MainScreen> screenRef;

        public ContactsCallTask(MainScreen context, ProgressBar progressBar)
        {
        	this.screenRef = new WeakReference<MainScreen>(context);
        	this.barRef = new WeakReference<ProgressBar>(progressBar);
        }

        @Override
        protected String doInBackground(String[] arg0) 
        {
        	return ServiceClient.checkRate(arg0[0], arg0[1], arg0[2], arg0[3]);
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	String alertDisplayed = "";
            int phoneCount = 0;
            String rate = "";
            String country = "";
            String countryCode = "";
            String phoneNumber = "";
            String phoneLabel = "";
            List<ContactData> searchResults = new ArrayList<ContactData>();
            List<String> processedPhones = new ArrayList<String>();

            // DISPLAY THE RESPONSE
            if (!returnValue.isEmpty() && !returnValue.toLowerCase().contains("error")
            		&& !returnValue.toLowerCase().contains("not found"))
            {
            	String[] split = returnValue.split(",");

                // GET THE VALUES FROM THE RESULT
                List<String> temp = Arrays.asList(split);

                for (String val : temp)
                {
                	// Each comma-separated entry holds number|rate|country|code|label.
                	// "123|$0.05|Peru|51|Mobile" gives a row for 123 labelled Mobile at
                	// "$0.05/min"; entries with fewer than five parts are skipped.
                	String[] phoneDetails = val.split("\\|");
                    List<String> tempPhone = Arrays.asList(phoneDetails);

                    if (tempPhone.size() >= 5)
                    {
                    	ContactData searchResult = new ContactData();

                    	phoneNumber = tempPhone.get(0);
                    	phoneLabel = tempPhone.get(4);

                    	try
                        {
                            // Rows whose label is "NA" and numbers already listed are left out, so
                            // each number appears at most once.
                            if (null != phoneNumber
                                    && !processedPhones.contains(phoneNumber)
                                    && !phoneLabel.equals("NA"))
                            {
                            	processedPhones.add(phoneNumber);
                            	searchResult.setPhoneNumber(phoneNumber);
                            	searchResult.setPhoneNumberLabel(phoneLabel);
                            	rate = tempPhone.get(1);

                                if (rate.contains("$") == true)
                                {
                                	rate += "/min";
                                }

                                searchResult.setRate(rate);
                                country = tempPhone.get(2);
                                searchResult.setCountry(country);
                                countryCode = tempPhone.get(3);
                                searchResult.setCountryCode(countryCode);
                                searchResults.add(searchResult);
                                phoneCount += 1;
                            }
                        }
                        catch (Exception e)
                        {
                            //Nothing to do here
                        }
                    }
                }
            }
            else
            {
            	alertDisplayed = "yes";
            }

            // Fallback when the reply was rejected or produced no rows: the contact's own numbers
            // are listed with no rate, each labelled by the entry name at the same index, or by
            // its digits when there are fewer names than numbers.
            if (alertDisplayed.equals("yes") || phoneCount == 0)
            {
            	String[] split = TextUtils.join(",", MainScreen.contactNumbers).split(",");
                List<String> temp = Arrays.asList(split);
                Integer index = 0;
                Integer count = MainScreen.contactNames.length;

                for (String val : temp)
                {
                	// Everything but digits is dropped, so "(51) 234-567" and "51234567" count as
                	// the same number for the duplicate check.
                	String sanitizedPhoneNumber = val.replaceAll("[^\\d]", "");

                    // VALIDATE PROCESSED PHONE NUMBERS
                    if (!processedPhones.contains(sanitizedPhoneNumber))
                    {
                    	processedPhones.add(String.valueOf(sanitizedPhoneNumber));
                    	ContactData searchResult = new ContactData();

                    	if (index.intValue() < count.intValue())
                        {
                    		phoneNumber = contactNames[index.intValue()];
                        }
                        else
                        {
                        	phoneNumber = sanitizedPhoneNumber;
                        }

                        searchResult.setPhoneNumber(sanitizedPhoneNumber);
                        searchResult.setPhoneNumberLabel(phoneNumber);
                        searchResult.setRate("");
                        searchResult.setCountry("");
                        searchResult.setCountryCode("");
                        searchResults.add(searchResult);
                        phoneCount += 1;
                    }

                    // The index advances even for skipped duplicates, which keeps contactNames
                    // aligned with the positions in contactNumbers.
                    index++;
                }
            }

            // No numbers on the contact, or still no rows after the fallback, gives the no_numbers
            // alert in place of the list.
            if (MainScreen.contactNumbers.length == 0 || phoneCount == 0) 
            {
            	AppHelper.showTwoButtonDialog(screenRef.get(),
                		screenRef.get().getString(R.string.titlealert),
                		screenRef.get().getString(R.string.no_numbers),
                        screenRef.get().getString(R.string.buttonOK));
            }
            else 
            {
            	// IF THE ACTIVITY IS FINISHING DON'T DISPLAY
                if (currentActivity.isFinishing() == false) 
                {
                	contactAdapter = new ContactListAdapter(screenRef.get(), 
                			-1, searchResults, 86);

                    contactDialog = new Dialog(screenRef.get());
                    contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    contactDialog.setContentView(R.layout.contact_list_call);
                   
                    // Creating the ListView
                    ListView listView = (ListView) contactDialog.findViewById(R.id.contactlist);
                    listView.setAdapter(contactAdapter);

                    // Setting the header on the dialog
                    TextView contactTitle = (TextView) contactDialog
                            .findViewById(R.id.contactlist_header);
                    contactTitle.setText(contactHeader);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) 
                        {

                            ContactData contactDetails = contactAdapter
                                    .getItem(position);
                            String phoneNumber = contactDetails.getPhoneNumber();
                            // Dashes are removed before dialing, and placeCallChecked runs its own
                            // permission check and server request.
                            placeCallChecked(currentActivity, phoneNumber.replace("-", ""), screenRef.get());
                            contactDialog.dismiss();
                            
                            //Rate this app
    						AppRater.recordLaunchAndPrompt(screenRef.get(), MainScreen.class);
                        }
                    });
                    
                    contactDialog.show();
                }
            }

            // Runs after every branch, so the progress bar shown by onActivityResult is hidden
            // whatever the reply was.
            if (this.barRef.get().getVisibility() == View.VISIBLE)
            {
            	this.barRef.get().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads all promotions for the phone number and user id passed from onCreate and drives the
     * promo area: onPostExecute fills promoList and shows the first promo, and the arrow handlers
     * cycle through the list using promoIndex and previousPromoIndex.
     */
    public static class PromotionsTask extends
            BackgroundTask<String[], Void, String>
    {

        private final WeakReference<MainScreen> screenRef;
        private final WeakReference<ProgressBar> barRef;

        public PromotionsTask(MainScreen screen, ProgressBar progressBar)
        {
            this.screenRef = new WeakReference<MainScreen>(screen);
            this.barRef = new WeakReference<ProgressBar>(progressBar);
        }

        @Override
        protected String doInBackground(String[] arg0)
        {
            return ServiceClient.promotionManager(arg0[0], "getpromosall", arg0[1]);
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	Log.i("getallpromos:", returnValue);
        	// DISPLAY THE RESPONSE
        	if (returnValue.trim().isEmpty())
        	{
        		promoLayout.setVisibility(View.GONE);
        		promoTextView.setVisibility(View.GONE);
            }
            else
            {
            	try
            	{
            		JSONObject jsonObject = new JSONObject(returnValue);

            		if (jsonObject.length() > 0)
            		{
            			// getJSONArray throws when "bonusinfo" is missing, so that case is handled
            			// by the catch rather than by this null test.
            			if (jsonObject.getJSONArray("bonusinfo") != null)
            			{
            				if (jsonObject.getJSONArray("bonusinfo").length() > 0)
            				{
            					JSONArray returnedBonus = jsonObject.getJSONArray("bonusinfo");
            					promoLayout.setVisibility(View.VISIBLE);
            					promoList  = new ArrayList<>();

            					for (int i=0;i<returnedBonus.length();i++)
            					{
            						// All seven keys must be present; a missing one throws into
            						// the catch, leaving promoList holding only the entries read
            						// before it.
            						JSONObject bonusObj = new JSONObject(returnedBonus.getJSONObject(i).toString());
        	                    	promoList.add(Arrays.asList(bonusObj.getString("BonusTypeID"),
        	                    			bonusObj.getString("Description"), bonusObj.getString("Description_es"),
        	                    			bonusObj.getString("PromoImage"), bonusObj.getString("PromoImage_es"),
        	                    			bonusObj.getString("isExternalPromo"), bonusObj.getString("ProductType")));
        	                    	Log.i("BonusTypeID:", bonusObj.getString("BonusTypeID"));
            	                }

            					// INITIALIZE THE LIST OF PROMOS IF PROMOS FOUND
            	                if (promoList.size() > 0)
            	                {
            	                	// The first promo's ProductType sets the click target until an
            	                	// arrow shows a different promo.
            	                	switch (promoList.get(0).get(6)) {
	            	                case ("referfriend"):
	            	                	promoTargetType = "referfriend";
	            	                	break;
	            	                case ("topup"):
	            	                	promoTargetType = "topup";
	            	                	break;
	            	                default:
	            	                	promoTargetType = "app";
	            	                	break;
	            	                }

            	                	// Display order: Spanish users get the Spanish text and image
            	                	// when a Spanish image exists; otherwise a promo with no
            	                	// English image shows text only, in Spanish or English by
            	                	// language; otherwise the English text and image are shown.
            	                	// PromoImageTask later swaps the text for the downloaded
            	                	// image.
            	                	if (AppHelper.getLanguageCode().equals("es") && !promoList.get(0).get(4).isEmpty())
            	                	{
            		                	promoTextView.setVisibility(View.VISIBLE);
										promoTextView.setText(Html.fromHtml(promoList.get(0).get(2)
												.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
            		                    promoImageButton.setOnClickListener(v -> openFirstPromoImageEs(v));
            		                    PromoImageTask promoImage = new PromoImageTask(promoImageButton);
            		                    promoImage.execute(promoList.get(0).get(4));
            		                }
            		                else if (promoList.get(0).get(3).isEmpty())
            		                {
            		                	promoImageButton.setVisibility(View.GONE);
            		                	promoTextView.setVisibility(View.VISIBLE);
            		                    
            		                    String text1;
            		                    
            		                    if (AppHelper.getLanguageCode().equals("es"))
            		                    {
            		                    	text1 = promoList.get(0).get(2);
            		                    }
            		                    else
            		                    {
            		                    	text1 = promoList.get(0).get(1);
            		                    }
            		                	
            		                	promoTextView.setText(Html.fromHtml(text1
            		                			.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
            		                	promoTextView.setOnClickListener(v -> openFirstPromoText(v));
            		                }
            		                else
            		                {
            		                	promoTextView.setVisibility(View.VISIBLE);
										promoTextView.setText(Html.fromHtml(promoList.get(0).get(1)
												.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
            		                	promoImageButton.setOnClickListener(v -> openFirstPromoImage(v));
            		                    PromoImageTask promoImage = new PromoImageTask(promoImageButton);
            		                    promoImage.execute(promoList.get(0).get(3));
            		                }

            		                // Set to the last position so the first Previous press wraps
            		                // round to the end of the list.
            		                promoIndex = promoList.size() - 1;

            		                // ENABLE THE NAVIGATION BUTTONS IF THERE IS MORE THAN ONE
            		                if (promoList.size() > 1)
            		                {
            		                    nextPromoButton.setOnClickListener(v -> showNextPromo(v));
            		                    prevPromoButton.setOnClickListener(v -> showPreviousPromo(v));
            		                }
            		                else
            		                {
            		                	nextPromoButton.setVisibility(View.GONE);
            		                	prevPromoButton.setVisibility(View.GONE);
            		                }
            	                }
            				}
            			}
            		}
            	}
            	catch (Exception e)
            	{
            		//Nothing to do here
                }
            }

            this.barRef.get().setVisibility(View.GONE);
    	}

        /**
         * Advances one promo and wraps to the start. With three promos showing 2,
         * previousPromoIndex becomes 3, which wraps to 0 with promoIndex 2, so promo 0 is shown
         * and Previous would return to 2. The display rules match those used for the first promo.
         */
        private void showNextPromo(View v)
        {
        	promoIndex = previousPromoIndex;
    		previousPromoIndex += 1;

    		if (previousPromoIndex >= promoList.size())
    		{
    			previousPromoIndex = 0;
    			promoIndex = promoList.size() - 1;
    		}

    		switch (promoList.get(previousPromoIndex).get(6)) {
            case ("referfriend"):
            	promoTargetType = "referfriend";
            	break;
            case ("topup"):
            	promoTargetType = "topup";
            	break;
            default:
            	promoTargetType = "app";
            	break;
            }

    		if (AppHelper.getLanguageCode().equals("es") && !promoList.get(previousPromoIndex).get(4).isEmpty())
            {
                promoTextView.setVisibility(View.VISIBLE);
				promoTextView.setText(Html.fromHtml(promoList.get(previousPromoIndex).get(2).
						replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
                promoImageButton.setOnClickListener(v1 -> openNextPromoImageEs(v1));

                // DEFINE A THREAD TO DOWNLOAD THE PROMO IMAGE
                PromoImageTask promoImage = new PromoImageTask(promoImageButton);
                promoImage.execute(promoList.get(previousPromoIndex).get(4));
            }
            else if (promoList.get(previousPromoIndex).get(3).isEmpty())
            {
            	promoImageButton.setVisibility(View.GONE);
            	promoTextView.setVisibility(View.VISIBLE);
                
                String text;
                
                if (AppHelper.getLanguageCode().equals("es"))
                {
                	text = promoList.get(previousPromoIndex).get(2);
                }
                else
                {
                	text = promoList.get(previousPromoIndex).get(1);
                }
                
            	promoTextView.setText(Html.fromHtml(text
            			.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
            	promoTextView.setOnClickListener(v2 -> openNextPromoText(v2));
            }
            else
            {
            	promoTextView.setVisibility(View.VISIBLE);
				promoTextView.setText(Html.fromHtml(promoList.get(previousPromoIndex).get(1).
						replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
                promoImageButton.setOnClickListener(v3 -> openNextPromoImage(v3));

                // DEFINE A THREAD TO DOWNLOAD THE PROMO IMAGE
                PromoImageTask promoImage = new PromoImageTask(promoImageButton);
                promoImage.execute(promoList.get(previousPromoIndex).get(3));
            }
        }

        /**
         * Shows the promo at promoIndex and then moves both cursors back one. With three promos
         * and promoIndex 0, promo 0 is shown, promoIndex wraps to 2 and previousPromoIndex is
         * reset to 0, so the next Next press shows promo 1.
         */
        private void showPreviousPromo(View v)
        {
        	switch (promoList.get(promoIndex).get(6)) {
            case ("referfriend"):
            	promoTargetType = "referfriend";
            	break;
            case ("topup"):
            	promoTargetType = "topup";
            	break;
            default:
            	promoTargetType = "app";
            	break;
            }

        	if (AppHelper.getLanguageCode().equals("es")
        			&& !promoList.get(promoIndex).get(4).isEmpty())
            {
                promoTextView.setVisibility(View.VISIBLE);
				promoTextView.setText(Html.fromHtml(promoList.get(promoIndex).get(2)
						.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
                promoImageButton.setOnClickListener(v1 -> openPreviousPromoImageEs(v1));

                // DEFINE A THREAD TO DOWNLOAD THE PROMO IMAGE
                PromoImageTask promoImage = new PromoImageTask(promoImageButton);
                promoImage.execute(promoList.get(promoIndex).get(4));
            }
            else if (promoList.get(promoIndex).get(3).isEmpty())
            {
            	promoImageButton.setVisibility(View.GONE);
            	promoTextView.setVisibility(View.VISIBLE);
                String text;

                if (AppHelper.getLanguageCode().equals("es"))
                {
                	text = promoList.get(promoIndex).get(2);
                }
                else
                {
                	text = promoList.get(promoIndex).get(1);
                }

                promoTextView.setText(Html.fromHtml(text.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
            	promoTextView.setOnClickListener(v12 -> openPreviousPromoText(v12));
            }
            else
            {
            	promoTextView.setVisibility(View.VISIBLE);
				promoTextView.setText(Html.fromHtml(promoList.get(promoIndex).get(1)
						.replaceAll("\"", " "), Html.FROM_HTML_MODE_COMPACT));
                promoImageButton.setOnClickListener(v13 -> openPreviousPromoImage(v13));

                // DEFINE A THREAD TO DOWNLOAD THE PROMO IMAGE
                PromoImageTask promoImage = new PromoImageTask(promoImageButton);
                promoImage.execute(promoList.get(promoIndex).get(3));
            }

            previousPromoIndex = promoIndex;
            promoIndex -= 1;

            if (promoIndex < 0)
            {
                promoIndex = promoList.size() - 1;
                previousPromoIndex = 0;
            }
        }

        /**
         * All nine click handlers do the same thing: open the target for promoTargetType, which
         * holds the type of the promo currently on screen, and finish currentActivity.
         */
        private void openNextPromoImageEs(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openNextPromoImage(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openNextPromoText(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openPreviousPromoImageEs(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openPreviousPromoImage(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openPreviousPromoText(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openFirstPromoImageEs(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openFirstPromoImage(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }

        private void openFirstPromoText(View v)
        {
        	openPromoTarget(promoTargetType, screenRef.get(), currentActivity);
        }
    }

	/**
	 * Downloads the image of a push-notification alert and then shows it in a dialog with the
	 * static alertTitle and alertBody that onCreate copied from the intent. A null or empty URL,
	 * or a failed download, yields a null bitmap, and the dialog is still shown.
	 */
	private static class ImageDownloadTask extends BackgroundTask<String, Void, Bitmap>
	{
        @Override
        protected Bitmap doInBackground(String imageUrl)
        {
        	if (imageUrl != null && !imageUrl.isEmpty())
        	{
        		try
        		{
        			return BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        		}
        		catch (Exception e)
        		{
        			Log.e("DownloadImageTaskError", String.valueOf(e.getMessage()));
        			e.printStackTrace();
        		}
        	}
        	return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
        	AppHelper.showImageDialog(appContext, alertTitle, alertBody, bitmap);
        }
	}

	/**
	 * Downloads one promo image for the given button; a failed download returns null. On
	 * completion the button is shown and the promo text hidden, since the image takes the text's
	 * place.
	 */
	private static class PromoImageTask extends BackgroundTask<String, Void, Bitmap>
	{
        @SuppressLint("StaticFieldLeak")
        ImageButton imageButton;

        public PromoImageTask(ImageButton button)
        {
        	imageButton = button;
        }

        @Override
        protected Bitmap doInBackground(String imageUrl)
        {
        	Bitmap bitmap;
        	try
        	{
        		bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		bitmap = null;
        	}
        	return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
        	imageButton.setVisibility(View.VISIBLE);
        	promoTextView.setVisibility(View.GONE);
        	imageButton.setImageBitmap(bitmap);
        }
	}

	/**
	 * Looks up the rate for dialNumber and shows it in the rate dialog. A reply of
	 * "rate,country,code" such as "$0.05,Peru,51" gives "$0.05/min", Peru and the flag for code
	 * 51. An empty reply, "0", or one containing "error" or "not found" shows the no_rate alert.
	 * The progress bar ends INVISIBLE, not GONE.
	 */
	public static class RateLookupTask extends BackgroundTask<Void, Void, String>
	{
        private final WeakReference<ProgressBar> barRef;
        private final WeakReference<MainScreen> screenRef;
        private final WeakReference<Activity> activityRef;

        public RateLookupTask(MainScreen screen, ProgressBar callProgressBar, Activity invokeFrom)
        {
        	this.screenRef = new WeakReference<MainScreen>(screen);
        	this.barRef = new WeakReference<ProgressBar>(callProgressBar);
        	this.activityRef = new WeakReference<Activity>(invokeFrom);
        }

        @Override
        protected String doInBackground(Void arg0)
        {
        	return ServiceClient.checkRate(dialNumber, "", "number", "");
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
            String rate = "";
            String country = "";
            String countryCode = "";

            // DISPLAY THE RESPONSE
            if (!returnValue.isEmpty() && !returnValue.equalsIgnoreCase("0")
            		&& !returnValue.toLowerCase().contains("error")
            		&& !returnValue.toLowerCase().contains("not found"))
            {
            	String[] split = returnValue.split(",");

                // GET THE VALUES FROM THE RESULT
                List<String> temp = Arrays.asList(split);

                //GET THE RATE
                if (temp.size() >= 1)
                {
                	rate = temp.get(0);
                	if (rate.contains("$") == true)
                    {
                        rate += "/min";
                    }
                }

                //GET THE COUNTRY
                if (temp.size() >= 2)
                {
                    country = temp.get(1);
                }

                int countryImageIdentifier = 0;
                String countryImageAvailable = "yes";

                //GET THE COUNTRY CODE
                if (temp.size() >= 3)
                {
                    countryCode = temp.get(2);
                    // The flag is looked up only when the reply has a third field; with fewer
                    // fields the dialog gets resource id 0 and countryImageAvailable stays "yes".
                    countryImageIdentifier = AppHelper.getFlagResourceId(screenRef.get(), countryCode, country);
                    int countryImageDefault = screenRef.get().getResources().getIdentifier("inoimage",
                    		"drawable", screenRef.get().getPackageName());

                    // If the flag lookup returned the generic inoimage drawable, the
                    // dialog is told that no country image exists.
                    if (countryImageDefault == countryImageIdentifier)
                    {
                        countryImageAvailable = "no";
                    }
                }

                AppHelper.showCheckRatesDialog(screenRef.get(), country,
                		countryCode, rate, countryImageIdentifier, countryImageAvailable,
                		dialNumber, "phone", activityRef.get());

                try
                {
                	Bundle parameters = new Bundle();
                	parameters.putString("country", country);
                	parameters.putString("search_type", "phonenumber");
                	firebaseAnalytics.logEvent("check_rates", parameters);
                }
                catch (Exception e)
                {
                }

                //CALL POST REQUEST
                try
                {
                	// The rate post is keyed by the stored user id and event "9" with the country,
                	// unlike the call and PIN posts, which use the phone number.
                	String userid = AppHelper.getUserId(screenRef.get());
                	AppHelper.postRequest(userid, "9", country);
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }
            }
            else
            {
            	AppHelper.showTwoButtonDialog(screenRef.get(),
                		screenRef.get().getString(R.string.titlealert),
                        screenRef.get().getString(R.string.check_rates_no_rate),
                        screenRef.get().getString(R.string.buttonOK));
            }

            this.barRef.get().setVisibility(View.INVISIBLE);
        }
    }

 	/**
 	 * Asks the server for pending feedback using the current feedbackCode and the stored user id.
 	 * A reply with no comma shows nothing; otherwise the progress bar is hidden first and then
 	 * either the feedback dialog or the alertfeedback message is shown.
 	 */
 	private static class FeedbackTask extends BackgroundTask<Void, Void, String>
 	{
        private final WeakReference<ProgressBar> barRef;
        private final WeakReference<MainScreen> screenRef;

        public FeedbackTask(MainScreen invokeFrom, ProgressBar callProgress)
        {
        	this.barRef = new WeakReference<ProgressBar>(callProgress);
        	this.screenRef = new WeakReference<MainScreen>(invokeFrom);
        }

        @Override
        protected String doInBackground(Void arg0)
        {
        	return ServiceClient.getFeedbackInfo(feedbackCode, AppHelper.getUserId(screenRef.get()));
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	if (this.barRef.get().getVisibility() == View.VISIBLE)
            {
            	this.barRef.get().setVisibility(View.GONE);
            }

        	String feedbackText, feedbackOption1, feedbackOption2, feedbackVisible;
        	
            // DISPLAY THE RESPONSE
        	if (returnValue.contains(","))
        	{
        		// Five comma-separated fields: text, option 1, option 2, visible, code. Fewer
        		// fields throw here.
        		String[] split = returnValue.split(",");
                List<String> temp = Arrays.asList(split);

                if (!temp.get(0).isEmpty())
                {
                	feedbackText = temp.get(0);
                	// A "~" inside a field stands for a comma, because commas separate the fields:
                	// "Rate us~ please" becomes "Rate us, please".
                	feedbackText = feedbackText.replace("~", ",");
                	feedbackOption1 = temp.get(1);
                	feedbackOption1 = feedbackOption1.replace("~", ",");
                	feedbackOption2 = temp.get(2);
                	feedbackOption2 = feedbackOption2.replace("~", ",");
                	feedbackVisible = temp.get(3).trim();
                	feedbackCode = temp.get(4).trim();

                    try
                    {
                    	AppHelper.showFeedbackDialog(screenRef.get(),
                    			feedbackText.replace("<br>", "\n\n"),
                    			feedbackOption1, feedbackOption2,
                    			AppHelper.getUserId(appContext),
                    			feedbackCode, feedbackVisible);
                    }
                    catch (Exception e)
                    {
                        //Nothing to do here
                    }
                    // Cleared after the dialog so the next feedback request is not sent with this
                    // code.
                    feedbackCode = "";
                }
                else
                {
                	AppHelper.showTwoButtonDialog(screenRef.get(),
                			screenRef.get().getString(R.string.titlealert),
                			screenRef.get().getString(R.string.alertfeedback),
                			screenRef.get().getString(R.string.buttonOK));
                }
        	}
        }
    }

	/**
	 * Fetches the user record for userPhoneNumber and uses it to store the user id and SMS flag
	 * and to show or hide the SMS button.
	 */
	private static class UserCheckTask extends BackgroundTask<Void, Void, String>
	{
        private final WeakReference<Button> buttonRef;
        private final WeakReference<MainScreen> screenRef;

        public UserCheckTask(MainScreen invokeFrom, Button smsButton)
        {
        	this.screenRef = new WeakReference<MainScreen>(invokeFrom);
        	this.buttonRef = new WeakReference<Button>(smsButton);
        }

        @Override
        protected String doInBackground(Void arg0)
        {
        	return ServiceClient.userManager(userPhoneNumber, "GetUser", "", "", "", "");
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	// DISPLAY THE RESPONSE
        	if (returnValue.contains(","))
        	{
        		String[] split = returnValue.split(",");
                List<String> temp = Arrays.asList(split);

                // Field 3 is the user id and field 4 the SMS flag, so a reply with a non-empty id
                // needs at least five fields; only the exact value "yes" makes the SMS button
                // visible.
                if (!temp.get(3).isEmpty())
                {
                	AppHelper.setUserId(screenRef.get(), temp.get(3));
                	AppHelper.setSmsActive(screenRef.get(), temp.get(4));

                	if (temp.get(4).equals("yes"))
                	{
	                	buttonRef.get().setVisibility(View.VISIBLE);
                	}
                	else
                	{
		                buttonRef.get().setVisibility(View.GONE);
                	}
                }
                else
                {
                	String userId = AppHelper.getUserId(screenRef.get());
                	
                	if (userId.isEmpty())
                	{
                		AppHelper.setUserId(screenRef.get(), "");
                	}
                	
                	// With no user id in the reply, the SMS flag is set to the errorsmsfeature
                	// string and the welcome name is cleared, so the SMS feature is treated as
                	// inactive.
                	AppHelper.setSmsActive(screenRef.get(), screenRef.get().getString(R.string.errorsmsfeature));
                	AppHelper.setCustomerNameWelcome(screenRef.get(), "");
                	buttonRef.get().setVisibility(View.GONE);
                }
        	}
        }
    }

	/**
	 * Sends a PIN to ServiceClient.addFunds and returns the reply paired with the code, so
	 * onPostExecute can pass both to handlePinResponse as a "PIN" result.
	 */
	private static class PinRedeemTask extends BackgroundTask<String, Void, String[]>
	{
        private final WeakReference<MainScreen> screenRef;
        
        public PinRedeemTask(MainScreen screen)
        {
        	this.screenRef = new WeakReference<MainScreen>(screen);
        }
        
        @Override
        protected String[] doInBackground(String code)
        {
        	return new String[] {ServiceClient.addFunds(userPhoneNumber, code), code};
        }

        @Override
        protected void onPostExecute(String[] params)
        {
        	handlePinResponse(params[0], "PIN", params[1], screenRef.get());
        }
	}

	/**
	 * Same as PinRedeemTask but for promo codes, adding the stored user id to the request and
	 * reporting the result as "PromoCode".
	 */
	private static class PromoCodeTask extends BackgroundTask<String, Void, String[]>
	{
        private final WeakReference<MainScreen> screenRef;
        
        public PromoCodeTask(MainScreen screen)
        {
        	this.screenRef = new WeakReference<MainScreen>(screen);
        }
        
        @Override
        protected String[] doInBackground(String code)
        {
        	String userId = AppHelper.getUserId(screenRef.get());
        	return new String[] {ServiceClient.redeemPromoCode(userPhoneNumber, code, userId), code};
        }

        @Override
        protected void onPostExecute(String[] params)
        {
        	handlePinResponse(params[0], "PromoCode", params[1], screenRef.get());
        }
	}

	/**
	 * Started by onCreate only when no SMS opt-in status is stored. A reply must split into
	 * exactly two fields, status and message; a status of "na" or "out" with nothing stored yet
	 * shows the opt-in dialog with the message, any other status is saved.
	 */
	private static class SmsOptInTask extends BackgroundTask<Void, Void, String>
	{
        private final WeakReference<MainScreen> screenRef;

        public SmsOptInTask(MainScreen invokeFrom)
        {
        	this.screenRef = new WeakReference<MainScreen>(invokeFrom);
        }

        @Override
        protected String doInBackground(Void arg0)
        {
        	String userId = AppHelper.getUserId(appContext);
        	return ServiceClient.userManager(userPhoneNumber, "smsoptinstatus", userId, "", "", "");
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	// DISPLAY THE RESPONSE
        	if (returnValue.contains(","))
        	{
        		String[] split = returnValue.split(",");
                List<String> temp = Arrays.asList(split);
                
                if (temp.size() == 2)
                {
                    if (AppHelper.getSmsShortcodeOptinStatus(screenRef.get()).isEmpty()
                    		&& (temp.get(0).trim().equals("na") || temp.get(0).trim().equals("out")))
                    {
                    	AppHelper.showSmsOptinDialog(screenRef.get(), temp.get(1),
                    			AppHelper.getUserId(appContext), userPhoneNumber, screenRef.get());
                    }
                    else
                    {
	                    //Save the optin status
                    	AppHelper.setSmsShortcodeOptinStatus(screenRef.get(), temp.get(0).trim());
                    }
                }
        	}
        }
    }

	/**
	 * Fetches the access number that placeCall dials and stores it only when the trimmed reply
	 * parses as a number; a reply with "ERROR", a blank reply or one such as "N/A" keeps the
	 * stored value. The stored value is also what saveContact in onCreate reads.
	 */
	private static class AccessNumberTask extends BackgroundTask<Void, Void, String>
	{
        public AccessNumberTask(MainScreen screen)
        {
        	this.screenRef = new WeakReference<MainScreen>(screen);
        }

		private final WeakReference<MainScreen> screenRef;

        @Override
        protected String doInBackground(Void arg0)
        {
        	return ServiceClient.getAccessNumber(userPhoneNumber);
        }

        @Override
        protected void onPostExecute(String returnValue)
        {
        	if (!returnValue.contains("ERROR") && !returnValue.trim().isEmpty())
        	{
        		try
        		{
        			// Only used as a format check; the parsed value is discarded and the trimmed
        			// text is what gets stored.
        			Double.parseDouble(returnValue.trim());
        			AppHelper.setAccessNumber(screenRef.get(), returnValue.trim());
        		}
        		catch (NumberFormatException e)
        		{
        			Log.i("Error: ", String.valueOf(e.getMessage()));
        			FirebaseCrashlytics.getInstance().recordException(e);
        		}
        	}
        }
    }

	/**
	 * Handles the contact picker result for request 86. For a picked contact it loads the
	 * contact's numbers, entries and display name into the static fields, shows the progress bar
	 * and starts ContactsCallTask; a cancelled pick does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		Uri contactUri = null;
		switch (requestCode)
		{
		// Contact picked from the address book
		case (86):
			if (resultCode == RESULT_OK)
			{
				if (callProgressBar.getVisibility() == View.GONE)
		        {
		        	callProgressBar.setVisibility(View.VISIBLE);
		        }

				contactUri = intent.getData();
				contactData = ContactInfo.loadContact(
						getResources(), getContentResolver(),
						contactUri);
				contactNumbers = getContactData()
						.getPhoneNumbers().toArray(new String[0]);
				contactNames = getContactData()
						.getPhoneEntries().toArray(new String[0]);
				contactHeader = getContactData()
						.getDisplayName();

				String phoneNumbers = TextUtils.join(",", contactNumbers);
				String phoneNames = TextUtils.join(",", contactNames);
				// Numbers keep only digits and the commas that separate them, and names lose any
				// "+": a number "+51 (1) 234-5678" becomes "5112345678".
				phoneNames = phoneNames.replace("+", "");
				phoneNumbers = phoneNumbers.replaceAll("[^\\d,]", "");
				ContactsCallTask contactLookup = new ContactsCallTask(MainScreen.this, callProgressBar);
				contactLookup.execute(new String[] {phoneNumbers, "", "numbermulti", phoneNames});
			}
			break;
		}
	}

	/**
	 * Sets up the whole screen. The static activity, context and analytics fields are set first,
	 * because the listeners and tasks started later read them; userPhoneNumber is loaded before
	 * AccessNumberTask and UserCheckTask start, since both send it from their background work. The
	 * rest binds buttons, starts the promotion, balance, opt-in and call history loads, handles
	 * push extras and asks once for notification permission.
	 */
	@SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        currentActivity = MainScreen.this;
        appContext = MainScreen.this;
		callingMessage = appContext.getString(R.string.calling);
		firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);

		try
        {
            //Hide the keyboard
            ((InputMethodManager)getApplication().getSystemService(
					INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getWindow()
                            .getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
        	Log.i("Error: ", String.valueOf(e.getMessage()));
        	FirebaseCrashlytics.getInstance().recordException(e);
        }

		//LOGO
		ImageButton titleLogoImage = (ImageButton) findViewById(R.id.main_dci_title);
        titleLogoImage.setBackgroundResource(R.drawable.dci_logo_header);

        // NAVIGATION DRAWER MENU

        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView.setItemIconTintList(null);
        RelativeLayout navigationFooter = findViewById(R.id.navigation_footer);
		TextView sideNavExit = findViewById(R.id.sidenavExit);
		AppHelper.setupNavigation(MainScreen.this, drawerLayout, navigationView, navigationFooter, sideNavExit, currentActivity);

        ImageButton navigationBtnLauncher = (ImageButton) findViewById(R.id.menu_button);
        navigationBtnLauncher.setOnClickListener(v -> openNavigationMenu(v));

		TextView appVersionNumber = (TextView) findViewById(R.id.version_number);

		appVersionNumber.setText(AppHelper.getAppVersion(appContext));

		//PHONE NUMBER
		phoneNumberView = (TextView) findViewById(R.id.phonenumber_textview);

		Button smsImageButton = (Button) findViewById(R.id.smsicon);

		// CHECK IF SMS FEATURE SHOULD BE ACTIVE
		if (AppHelper.getSmsActive(this).equals("yes"))
		{
			smsImageButton.setVisibility(View.VISIBLE);
			AppHelper.updateSmsBadge(this);
		}
		else
		{
			smsImageButton.setVisibility(View.GONE);
		}

		LinearLayout smsLayout = (LinearLayout) findViewById(R.id.message_ll);
		smsLayout.setOnClickListener(v -> openMessages(v));

        // Subscribes to the push topic for the app language, "All_es", "All_fr" or "All_en" for
        // any other language; a failure is reported with code "18" from a separate thread.
        try
        {
        	if (AppHelper.getLanguageCode().equals("es"))
            {
            	FirebaseMessaging.getInstance().subscribeToTopic("All_es");
            }
            else if (AppHelper.getLanguageCode().equals("fr"))
            {
            	FirebaseMessaging.getInstance().subscribeToTopic("All_fr");
            }
            else
            {
            	FirebaseMessaging.getInstance().subscribeToTopic("All_en");
            }
        }
        catch (Exception e)
        {
            lastErrorMessage = e.toString();
            final Integer lineNumber = e.getStackTrace()[0].getLineNumber();

            Thread logErrorThread = new Thread("logErrorThread")
            {
                public void run()
                {
                    Looper.prepare();
                    String phoneNumber = AppHelper.loadMyPhoneDigits(appContext);
                    String appVersion = "App Version: " + AppHelper.getAppVersion(appContext);
                    ServiceClient.logError(phoneNumber, "18",
                            this.getClass().getName() + appVersion + " - "
                            + "activity.startService  "
                            + lastErrorMessage
                            + " Line Number: "
                            + lineNumber.toString());
                    Looper.loop();
                }
            };
            logErrorThread.start();
        }

		//RETRIEVE THE PHONE NUMBER
		userPhoneNumber = AppHelper.loadMyPhoneDigits(this);

		//GET THE ACCESS NUMBER
		AccessNumberTask accessNumberTask = new AccessNumberTask(MainScreen.this);

		accessNumberTask.start();

		userAccount = AppHelper.getUserId(this);
		
		//CHECK IF SMS FEATURE SHOULD BE ACTIVE

		UserCheckTask checkInTask = new UserCheckTask(MainScreen.this, smsImageButton);

		checkInTask.start();

		callerIdIntent = new Intent(this, CallerIDTelephonyListener.class);

        try
        {
        	// Registers the current messaging token with the service once it is available; a
        	// failed token request simply returns.
        	FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
        		if (!task.isSuccessful())
                {
                    return;
                }

                // Get new FCM registration token
                String token = Objects.requireNonNull(task.getResult());
                Log.i("mytoken1", token);
                //NOW WE NEED TO REGISTER THE TOKEN WITH THE SERVICES
                MyFirebaseMessagingService pushMesService = new MyFirebaseMessagingService();
        		pushMesService.registerDevice(token);
    		});
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

		//DO WE HAVE AN INTENT ATTACHED FROM A PUSH NOTIFICATION?
        //THIS WILL DISPLAY AN IMAGE WITH A TITLE AND MESSAGE
        Bundle extraData = getIntent().getExtras();
        // Only a push intent whose displayalert extra is exactly "yes" copies the title, body and
        // image URL into the static alert fields and starts the image download.
        if (extraData != null)
        {
            if (extraData.getString("displayalert") != null)
            {
                if (extraData.getString("displayalert").equals("yes"))
                {
					alertExtraKey = extraData.getString("displayalert");
                	alertBody = extraData.getString("messagebody");
                	alertTitle = extraData.getString("messagetitle");
                	alertImage = extraData.getString("messageimage");
                	ImageDownloadTask imageDownloadTask = new ImageDownloadTask();
                	imageDownloadTask.execute(alertImage);
                }
            }
		}

		//CALL BUTTON
        Button dialButton = (Button) findViewById(R.id.dial_button);
        dialButton.setOnClickListener(v -> onDialClick(v));
        phoneNumberView.setImeActionLabel(this.getString(R.string.call), EditorInfo.IME_ACTION_DONE);
        phoneNumberView.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));
        callProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        callHistoryProgressBar = (ProgressBar) findViewById(R.id.progressBarCallHistory);
        callHistoryProgressBar.setVisibility(View.GONE);
        ListView callHistoryList = (ListView) findViewById(R.id.calllist);
        TextView noRecords = (TextView) findViewById(R.id.norecords);
        noRecords.setVisibility(View.GONE);

        // Shows the offline dialog when isNetworkAvailable reports no connection; the tasks
        // started above still run.
        if (!MainScreen.isNetworkAvailable(this))
		{
        	AppHelper.showTwoButtonDialog(appContext,
					getString(R.string.no_net_top),
					getString(R.string.no_net_mess),
					getString(R.string.buttonOK));
		}

        LinearLayout linearLayoutBalance = (LinearLayout) findViewById(R.id.recharge_balance);
		linearLayoutBalance.setOnClickListener(v -> openBalancePayment(v));

		LinearLayout layoutRecharge = (LinearLayout) findViewById(R.id.recharge_ll);
		layoutRecharge.setOnClickListener(v -> openRechargePayment(v));

        LinearLayout topupLayout = (LinearLayout) findViewById(R.id.topup_ll);
		topupLayout.setOnClickListener(v -> openTopup(v));

		LinearLayout callLayout = (LinearLayout) findViewById(R.id.call_ll);
		callLayout.setOnClickListener(v -> openCallRates(v));

        // REDEEM BUTTON
		pinEditText = (EditText) findViewById(R.id.pin_edittext);

        Button redeemButton = (Button) findViewById(R.id.redeemcode_button);
        redeemButton.setOnClickListener(v -> onRedeemClick(v));

        //RETRIEVE PROMOS AND DISPLAY THEM
		PromotionsTask promotionsTask = new PromotionsTask(MainScreen.this, callProgressBar);
        promotionsTask.execute(new String[] {userPhoneNumber, userAccount});

		getSharedPreferences("messages", Context.MODE_PRIVATE);

		//OPEN THE CONTACTS
		Button contactsButton = (Button) findViewById(R.id.contacts);
		contactsButton.setOnClickListener(v -> openContacts(v));

		try
		{
			AppHelper.BalanceLoadTask getBalance = new AppHelper.BalanceLoadTask(MainScreen.this);
			getBalance.start();
		}
		catch (Exception e)
		{
			//Nothing to do here
		}

		//SMS OPT IN
		if (AppHelper.getSmsShortcodeOptinStatus(this).isEmpty()) {
			SmsOptInTask smsTask = new SmsOptInTask(MainScreen.this);

			smsTask.start();
		}

		//DISPLAY PROMOTIONS
		promoLayout = (LinearLayout) findViewById(R.id.ll_promotions);
		promoLayout.setVisibility(View.GONE);
		promoTextView = (TextView) findViewById(R.id.tv_promotions);
		promoTextView.setVisibility(View.GONE);
		promoImageButton = (ImageButton) findViewById(R.id.button_promotions);
		prevPromoButton = (ImageButton) findViewById(R.id.promo_leftarrow);
		nextPromoButton = (ImageButton) findViewById(R.id.promo_rightarrow);

		//SAVE THE ACCESS NUMBER TO A CONTACT
        String contactName = "Example Telecom";
        // Adds the access number to the device contacts under a fixed name; saveContact skips it
        // when the number is empty, already present or the contacts permissions are missing.
        saveContact("",
        		contactName, AppHelper.getAccessNumber(this));

		Button checkRatesButton = (Button) findViewById(R.id.checkrate_button);
		checkRatesButton.setOnClickListener(v -> checkRates(v));

		//CALL THE CALL HISTORY LOADER
		callHistoryLoader = new AppHelper.CallHistoryLoadTask(appContext, callHistoryProgressBar,
				noRecords, callHistoryList, firebaseAnalytics, currentActivity);
		callHistoryLoader.start();

		//this method check notification permission is allowed or not. If not then open the permission dialog and ask user to allow it
		if (!androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled() && !AppHelper.getPushStatus(appContext)){
			AppHelper.showPermissionSettingsDialog(appContext, currentActivity, appContext.getString(R.string.permission_required), appContext.getString(R.string.push_permission_message), "Update Settings", "notifications");
			AppHelper.setPushStatus(appContext, Boolean.TRUE);
		}
    }

	/**
	 * Adds a single menu item with id 1, labelled Exit, which onOptionsItemSelected handles by
	 * finishing the activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, "Exit").setShortcut('2', 'd');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {

		case (1):
			this.finish();
			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Unregistering a receiver that is not registered throws, so the failure is logged and
		// recorded instead of stopping onPause.
		try 
		{
			unregisterReceiver(refreshReceiver);
		}
		catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Each time the screen comes back it refreshes the SMS badge, registers the refresh receiver
	 * that onPause removes, shows the progress bar that FeedbackTask hides on completion, starts
	 * that task and clears any checked drawer item.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		AppHelper.updateSmsBadge(this);

		registerReceiver(refreshReceiver, new IntentFilter("main_screen"));

		if (callProgressBar.getVisibility() == View.GONE)
        {
        	callProgressBar.setVisibility(View.VISIBLE);
        }

		FeedbackTask feedbackCheck = new FeedbackTask(MainScreen.this, callProgressBar);
		feedbackCheck.start();

		int len = navigationView.getMenu().size();
		for (int i = 0; i < len; i++)
		{
			navigationView.getMenu().getItem(i).setChecked(false);
		}
	}
}
