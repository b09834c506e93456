/*
 * Gathers static helpers for an Android calling app: builders for custom dialogs made from shared
 * layouts, getters and setters over default SharedPreferences keys, contact lookups through
 * ContactsContract, and BackgroundTask subclasses that call ServiceClient and then update views in
 * onPostExecute. Dialog builders and tasks share state through static fields. The multi-button
 * dialogs store their message view and buttons, which FeedbackSubmitTask later rewrites, and
 * showSmsOptinDialog stores the views that SmsOptinTask reads, so each dialog must be built before
 * its task finishes. CallHistoryLoadTask stores the list adapter that the click handlers and
 * DeleteCallTask later index by position. Many methods catch their own exceptions and report them
 * through ServiceClient.logError on a new thread, tagged with the version saved by setAppVersion.
 */
package com.midatia.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midatia.services.task.BackgroundTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static, so the class works as a namespace. Its static fields carry state from
 * one call to the next, and a later dialog overwrites the views saved by an earlier one.
 */
public class AppHelper {
	
	 /**
	  * Set each time CallHistoryLoadTask finishes with a "<calls>" reply, and null before then.
	  * onCallClick and DeleteCallTask read items from it by list position, so they assume the list
	  * view still shows this adapter.
	  */
	 private static CallHistoryAdapter callhistoryAdapter;
	 /**
	  * Starts true and is cleared once the low-balance dialog has been shown, so BalanceLoadTask
	  * shows that dialog at most once while the process keeps this class loaded.
	  */
	 private static boolean lowBalAlertNeeded = true;
	 /**
	  * Holds the dialog from the latest showCheckRatesDialog call. The cancel button and the
	  * delayed runnable dismiss whatever dialog this field holds when they run.
	  */
	 private static Dialog checkratesdialog;
	 private static Dialog smsOptinDialog;

	 /**
	  * Assigned by showDialogWithRedirect, showPermissionSettingsDialog, showSmsPrivacyDialog,
	  * showFeedbackDialog and showInviteFriendDialog. FeedbackSubmitTask writes its thank-you text
	  * into whichever view was stored last.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static TextView messageText;
	 /**
	  * Overwritten by each multi-button dialog builder and by showCheckRatesDialog.
	  * FeedbackSubmitTask hides this button and secondaryButton when it completes, acting on the
	  * dialog that assigned them last.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static Button primaryButton;
	 @SuppressLint("StaticFieldLeak")
	 private static Button secondaryButton;
	 /**
	  * Only showFeedbackDialog assigns it, and its own click listener changes its text.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static Button tertiaryButton;
	 /**
	  * Set by showFeedbackDialog and showInviteFriendDialog. FeedbackSubmitTask uses it to look up
	  * the thank-you string after the request returns.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static Context feedbackContext;
	 /**
	  * Set by showSmsOptinDialog so that SmsOptinTask can read strings and save the opt-in status
	  * after the request returns.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static Context smsOptinContext;
	 /**
	  * Assigned together with the three buttons below by showSmsOptinDialog. SmsOptinTask switches
	  * these views between the yes/no state and the close-only state.
	  */
	 @SuppressLint("StaticFieldLeak")
	 private static TextView smsOptinMessage;
	 @SuppressLint("StaticFieldLeak")
	 private static Button smsYesButton;
	 @SuppressLint("StaticFieldLeak")
	 private static Button smsNoButton;
	 @SuppressLint("StaticFieldLeak")
	 private static Button smsCloseButton;
	 /**
	  * Package-visible target that the primary button of showDialogWithRedirect reads when tapped.
	  * Because it is read at tap time, a newer call that sets it changes where an older open
	  * dialog redirects.
	  */
	 static Class redirectClass;
	 /**
	  * Same pattern for showRedirectDialog. It is separate from redirectClass, so calls to
	  * showDialogWithRedirect do not change this dialog's target.
	  */
	 private static Class redirectTargetClass;
	 /**
	  * Filled by the error thread in showHtmlDialog just before it sends its report. It falls back
	  * to "" when reading the version throws.
	  */
	 private static String cachedAppVersion = ""; 


	    /**
	     * Fetches the balance text for the stored phone number and user id and shows it in
	     * balance_textview. It also handles the low-balance dialog and logs a low-balance event
	     * once per drop. The context must be an Activity, because onPostExecute casts it to find
	     * the view; any other context ends in the catch block.
	     */
	    public static class BalanceLoadTask extends BackgroundTask<Void, Void, String> {
	        @SuppressLint("StaticFieldLeak")
			private Context context;
	     

	        public BalanceLoadTask(Context ctx) {
	            // A strong reference, unlike the weak ones in CallHistoryLoadTask, so the Activity
	            // stays reachable for as long as the task is.
	            this.context = ctx;
	        }
	        
	            /**
	             * Any failure is turned into an empty string. onPostExecute then shows blank text
	             * and skips the balance checks, because the text holds no "$".
	             */
	            @Override
	            protected String doInBackground(Void params) {
	             
	                try {
	    	            	return ServiceClient.checkBalance(loadMyPhoneDigits(context), getUserId(context));
	                } catch (Exception e) {
	                    return "";
	                }
	            }
	            
				@Override
	            protected void onPostExecute(String result) {
	            	try {
	            		((TextView) ((Activity) context).findViewById(R.id.balance_textview)).setText(result);
						// Keeps the raw reply, "$" included, for other code that reads
						// GlobalStrings.
						GlobalStrings.defaultValue = result;


						// Only a dollar amount is parsed. A reply such as "invalid ani", or any
						// text without "$", is only displayed.
						if(result.contains("$") && !result.equalsIgnoreCase("invalid ani"))  {
		            	int balance = 0;
	                    // Example: "$0.75" becomes "0.75", which is not above 1, so balance is 0.
	                    // "$1.00" also gives 0 because the test is strictly greater, and "$5.20"
	                    // gives 1. A value such as "1,000.00" makes parseFloat throw, which lands
	                    // in the outer catch.
	                    result = result.replace("$","");
	                    if(Float.parseFloat(result)>1){
						    balance = 1;	
						}else{
						    balance = 0;	
						}
	                    
	                    if (lowBalAlertNeeded) {
	    	                if (balance==0) {
	    	                	// The first button opens PaymentType through
	    	                	// showDialogWithRedirect; the second button only closes the
	    	                	// dialog.
	    	                	showDialogWithRedirect(context, context.getString(R.string.low_hint), 
                                        context.getString(R.string.low_alert_mess),
                                        context.getString(R.string.rechange_button),
                                        context.getString(R.string.not_now_button), PaymentType.class);
	    	                    lowBalAlertNeeded = false;
	    	                }
	                    }
	    				// Checking if low balance message has been logged already
	    				SharedPreferences preferences = context.getSharedPreferences(
	    				        "BalPrefFile" , Context.MODE_PRIVATE);
	    				// Stored in the separate "BalPrefFile" file, not in the default
	    				// preferences. It defaults to false, so the first low reading is logged.
	    				Boolean isLogged = preferences.getBoolean("IsLowBalLogged", false);
	    				
	    				// Once the balance is back above 1 the flag is cleared, so the next drop
	    				// to 1 or less is logged again.
	    				if (balance == 1 && isLogged == true) {
        				    SharedPreferences.Editor editor = preferences.edit();
        				    editor.putBoolean("IsLowBalLogged", false);
        				    editor.apply();
        				
        				    // apply updates the in-memory preferences at once, so this read
        				    // already returns false and the next check sees the new value.
        				    isLogged = preferences.getBoolean("IsLowBalLogged", false);
	    				}
	    				
	    				// Logs the drop only while the flag is unset. Setting the flag first means
	    				// later refreshes at the same low balance do not log again.
	    				if (balance == 0 && isLogged == false) {
	    				    SharedPreferences.Editor editor = preferences.edit();
        				    editor.putBoolean("IsLowBalLogged", true);
        				    editor.apply();

	    				    // Sends app event "7" with the numeric part of the balance, e.g.
	    				    // "0.75". An exception here is only logged, so the rest of
	    				    // onPostExecute is unaffected.
	    				    try {
	    				    	// Log the low balance event once
	    	                	postRequest(loadMyPhoneDigits(context), "7", result);
	    	                } catch (Exception e) {
	    	                	Log.i("Error: ", String.valueOf(e.getMessage()));
	    	                }
	    				}
	                }
		            }
				catch(Exception e) {
					Log.i("Error: ", String.valueOf(e.getMessage()));
					// Records the failure in Crashlytics and then also sends it to the service's
					// error log below.
					FirebaseCrashlytics.getInstance().recordException(e);
					final String exceptionMessage = e.getMessage();
					final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
					// The report runs on its own thread. Looper.prepare gives that thread a
					// message queue, and Looper.loop then keeps the thread waiting on it.
					new Thread("logErrorThread") {
						public void run() {
								Looper.prepare();
							// getClass() here is the anonymous Thread subclass, so the report
							// names the enclosing class with a numeric suffix. The version comes
							// from the stored "appversion" preference and may be "".
							ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
								Looper.loop();
						}
					}.start();
	            }
	            }
	    }
	        

	    /**
	     * Loads the call history for the stored phone number, parses the XML reply into
	     * CallHistoryItem objects and binds them to the list view. Every reference is weak so that
	     * the task does not keep the screen alive. Each get() result is used directly, so the
	     * views are expected to still exist when onPostExecute runs.
	     */
	    public static class CallHistoryLoadTask extends BackgroundTask<Void, Void, String> {
	        private final WeakReference<Context> contextRef;
	        private final WeakReference<ProgressBar> progressBarRef;
	        private final WeakReference<TextView> callhistoryEmptyRef;

	        private final WeakReference<ListView> callhistoryListViewRef;
	        private final WeakReference<FirebaseAnalytics> firebaseAnalyticsRef;

	        private final WeakReference<Activity> activityRef;

	        public CallHistoryLoadTask(Context context, ProgressBar progressBar, TextView callhistoryEmpty, ListView callhistoryListView, FirebaseAnalytics mFirebaseAnalytics, Activity activity) {

	            this.contextRef = new WeakReference<>(context);
	            this.progressBarRef = new WeakReference<>(progressBar);
	            this.callhistoryEmptyRef = new WeakReference<>(callhistoryEmpty);
	            this.callhistoryListViewRef = new WeakReference<>(callhistoryListView);
	            this.firebaseAnalyticsRef = new WeakReference<>(mFirebaseAnalytics);
	            this.activityRef = new WeakReference<>(activity);

	        }

	        /**
	         * Opens the delete dialog for the pressed row. Returning true consumes the long press,
	         * so the item click listener does not also place a call.
	         */
	        private boolean onCallLongClick(AdapterView<?> a, View v, int i, long k) {

	            showDeleteCallDialog(i, activityRef.get(), contextRef.get());
	            return true;

	        }
	        /**
	         * Logs an analytics event and then places a call to the row's "callto" number. An
	         * analytics failure is printed and does not stop the call.
	         */
	        private void onCallClick(AdapterView<?> a, View v, int i, long k){
	            {
	                try {
	                    Bundle params = new Bundle();
	                    params.putString("event","Place Call");
	                    firebaseAnalyticsRef.get().logEvent("Call_History", params);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	                // Reads from the static adapter by the clicked position. This matches because
	                // onPostExecute installs this same adapter on the list.
	                String number = callhistoryAdapter.getItem(i).getCallTo();
	                MainScreen.placeCallChecked(activityRef.get(), number, contextRef.get());
	            }
	        }

	        @Override
	        protected String doInBackground(Void params) {
	            String subString = "";
	            // Chooses the last request field from the context's toString. For an Activity that
	            // keeps Object's toString, this is the class name plus a hash, e.g.
	            // "com.midatia.services.MainScreen@4f2a1c", which gives "main". Other screens send
	            // "".
	            if (contextRef.get().toString().toUpperCase().contains("MAINSCREEN")) subString = "main";
	            Log.i("context:", contextRef.get().toString());

	            // Only the phone number, the action "GetCallHistoryMain" and subString are filled.
	            // The seven empty strings are the per-call fields that DeleteCallTask fills for
	            // "HideCall".
	            return ServiceClient.getCallHistory(loadMyPhoneDigits(contextRef.get()), "", "", "", "", "", "", "", "GetCallHistoryMain", subString);

	        }


	        @Override
	        protected void onPostExecute(String result) {
	            // Checks whether the result contains call history
	            if (result.contains("<calls>")) {
	                // Stays null until the first <call> start tag. An end tag for a field before
	                // any <call> makes the setter throw, and the catch below reports it.
	                CallHistoryItem callHistoryItem = null;
	                List<CallHistoryItem> callhistoryList = new ArrayList<>();
	                try {

	                    XmlPullParserFactory factory = XmlPullParserFactory
	                            .newInstance();
	                    // The Android pull parser reads the reply straight from a StringReader, so
	                    // this step does no network or file access.
	                    XmlPullParser xpp = Xml.newPullParser();
	                    xpp.setInput(new StringReader(result));
	                    int eventType = xpp.getEventType();
	                    // Holds the most recent TEXT event. Each end tag consumes it and then
	                    // resets it, so an empty element such as <rate></rate> stores "" or the
	                    // whitespace seen after the previous end tag.
	                    String text = "";
	                    while (eventType != XmlPullParser.END_DOCUMENT) {
	                        String tag = xpp.getName();

	                        if (eventType == XmlPullParser.START_TAG) {
	                            // A new item is started at each <call>, and it joins the list only
	                            // at the matching </call> end tag.
	                            if (tag.equalsIgnoreCase("call")) {
	                                callHistoryItem = new CallHistoryItem();
	                            }

	                        } else if (eventType == XmlPullParser.TEXT) {

	                            text = xpp.getText();

	                        } else if (eventType == XmlPullParser.END_TAG) {
	                            // Tag names are compared ignoring case, so <CallTo> and <callto>
	                            // fill the same field. Unknown tags are ignored but still reset
	                            // text.
	                            if (tag.equalsIgnoreCase("call")) {
	                                callhistoryList.add(callHistoryItem);
	                            } else if (tag.equalsIgnoreCase("type")) {
	                                callHistoryItem.setType(text);
	                            } else if (tag.equalsIgnoreCase("callfrom")) {
	                                callHistoryItem.setCallFrom(text);
	                            } else if (tag.equalsIgnoreCase("callto")) {
	                                callHistoryItem.setCallTo(text);
	                            } else if (tag.equalsIgnoreCase("calldatetime")) {
	                                callHistoryItem.setDateTime(text);
	                            } else if (tag.equalsIgnoreCase("duration")) {
	                                callHistoryItem.setDuration(text);
	                            } else if (tag.equalsIgnoreCase("durationseconds")) {
	                                callHistoryItem.setDurationSeconds(text);
	                            } else if (tag.equalsIgnoreCase("rate")) {
	                                callHistoryItem.setRate(text);
	                            } else if (tag.equalsIgnoreCase("cost")) {
	                                callHistoryItem.setCost(text);
	                            } else if (tag.equalsIgnoreCase("date")) {
	                                callHistoryItem.setDate(text);
	                            } else if (tag.equalsIgnoreCase("time")) {
	                                callHistoryItem.setTime(text);
	                            }
	                            text = "";

	                        }

	                        eventType = xpp.next();

	                    }
	                } catch (Exception e) {
	                    // Shows the failure message, but control then falls through to the block
	                    // below. That block still installs an adapter holding the items parsed
	                    // before the error, e.g. three rows if the fourth call was malformed.
	                    progressBarRef.get().setVisibility(View.INVISIBLE);
	                    callhistoryEmptyRef.get().setVisibility(View.VISIBLE);
	                    callhistoryEmptyRef.get()
	                            .setText(contextRef.get().getString(R.string.unable_to_load_call_history));
	                    Log.e("Call History parse fail", e.getMessage(), e);
	                }

	                try {
	                    progressBarRef.get().setVisibility(View.INVISIBLE);
	                    // Stored in the static field so that the click handlers and DeleteCallTask
	                    // reach the same item list. The -1 is passed as the adapter's resource
	                    // argument.
	                    callhistoryAdapter = new CallHistoryAdapter(contextRef.get(), -1, callhistoryList);

	                    callhistoryListViewRef.get().setAdapter(callhistoryAdapter);
	                    // The listeners are set again on each load, replacing those from an
	                    // earlier load of the same list view.
	                    callhistoryListViewRef.get().setOnItemLongClickListener((a, v, i, k) -> onCallLongClick(a, v, i,k));


	                    callhistoryListViewRef.get().setOnItemClickListener((a, v, i, k) -> onCallClick(a, v, i,k));


	                } catch (Exception e) {
	                    Log.e("Call History parse fail", e.getMessage(), e);
	                }

	            } else {
	                // Any reply without "<calls>", including an empty or error string, is treated
	                // as having no history.
	                progressBarRef.get().setVisibility(View.INVISIBLE);
	                callhistoryEmptyRef.get().setVisibility(View.VISIBLE);
	                callhistoryEmptyRef.get().setText(contextRef.get().getString(R.string.no_call_history));
	            }

	        }

	    }

	    /**
	     * Builds a two-button confirmation for one call row. Delete starts a DeleteCallTask with
	     * the row index, and that task dismisses the dialog after removing the row; Cancel only
	     * dismisses.
	     */
	    private static void showDeleteCallDialog(final Integer selectedCallIndex, Activity activity, final Context context) {
	        final Dialog deleteCallDialog = new Dialog(context);
	        deleteCallDialog.setContentView(R.layout.alert_dialog_layout_multi_button);
	        TextView title = (TextView) deleteCallDialog.findViewById(R.id.TextViewTitle);
	        title.setVisibility(View.VISIBLE);
	        title.setText(context.getString(R.string.delete_call_title));
	        TextView message = (TextView) deleteCallDialog.findViewById(R.id.TextView01);
	        message.setText(context.getString(R.string.delete_call));
	        Button deleteButton = (Button) deleteCallDialog.findViewById(R.id.Button01);
	        deleteButton.setVisibility(View.VISIBLE);
	        deleteButton.setText(context.getString(R.string.button_delete));
	        // The index is captured when the dialog is built, so the row must still be at that
	        // position when the task reads the adapter.
	        deleteButton.setOnClickListener(v -> new DeleteCallTask(context, deleteCallDialog).execute(selectedCallIndex));
	        Button cancelButton = (Button) deleteCallDialog.findViewById(R.id.Button02);
	        cancelButton.setVisibility(View.VISIBLE);
	        cancelButton.setText(context.getString(R.string.buttonclose));
	        cancelButton.setOnClickListener(v -> deleteCallDialog.dismiss());

	        deleteCallDialog.show();
	    }

	    /**
	     * Hides one call on the server by sending its from, to, date-time, seconds, rate and cost
	     * with the action "HideCall". It then removes the row from the shared adapter and closes
	     * the confirmation dialog.
	     */
	    private static class DeleteCallTask extends BackgroundTask<Integer, Void, String[]> {

	        private final WeakReference<Context> contextRef;

	        private final WeakReference<Dialog> dialogRef;
	        public DeleteCallTask( Context context, Dialog dialog) {

	            this.contextRef = new WeakReference<>(context);
	            this.dialogRef = new WeakReference<>(dialog);
	        }
	        @Override
	        protected String[] doInBackground(Integer params) {

	            // Slot 0 receives the server reply and slot 1 the row index as text. If the
	            // request throws, both slots stay null, parseInt then throws in onPostExecute, and
	            // the dialog stays open.
	            String[] strIdArr = new String[2];
	            try {
	                String result = ServiceClient.getCallHistory(loadMyPhoneDigits(contextRef.get()), callhistoryAdapter.getItem(params).getCallFrom(),
	                        callhistoryAdapter.getItem(params).getCallTo(),
	                        callhistoryAdapter.getItem(params).getDateTime(),
	                        callhistoryAdapter.getItem(params).getDurationSeconds(),
	                        callhistoryAdapter.getItem(params).getRate(),
	                        callhistoryAdapter.getItem(params).getCost(),
	                        "", "HideCall", "");
	                strIdArr[0] = result;
	                strIdArr[1] = String.valueOf(params);
	            } catch (Exception e) {
	                Log.i("DeleteCall Error", String.valueOf(e.getMessage()));

	                // e is effectively final here, so the anonymous thread can capture it directly
	                // instead of copying its message first.
	                new Thread("logErrorThread") {
	                    public void run() {
	                        Looper.prepare();
	                        ServiceClient.logError("","14",getClass().getName() + "App Version: " + AppHelper.getAppVersion(contextRef.get()) + " Line Number: " + String.valueOf(e.getStackTrace()[0].getLineNumber()) + " Exception: " + e.getMessage());

	                        Looper.loop();
	                    }
	                }.start();
	            }

	            return strIdArr;
	        }

	        @Override
	        protected void onPostExecute(String[] result) {
	            String strResult = result[0];
	            String str_Id = result[1];
	            try {
	                // The row is removed whatever text the server returned, as long as the index
	                // was filled in.
	                callhistoryAdapter.remove(callhistoryAdapter.getItem( Integer.parseInt(str_Id)));

	                callhistoryAdapter.notifyDataSetChanged();
	                // Dismissal comes after the list refresh, so a failure during the removal
	                // keeps the dialog on screen.
	                this.dialogRef.get().dismiss();

	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }

	/**
	 * Shows a one-button dialog whose button dismisses it, finishes the given Activity and then
	 * ends the whole process with System.exit(0). A null title, or any failure while building,
	 * throws into the catch, which reports it with code "18".
	 */
	public static void showExitDialog(
			final Context context, final String title, final String body, final String buttonMessage, final Activity activity) {

		try {
			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.alert_dialog_layout);

			TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
			// An empty title hides the title view entirely. Most builders below use the same rule.
			if (title.isEmpty()) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(title);
			}
			// Because the dialog is cancelable, back or an outside tap closes it without running
			// the exit path.
			dialog.setCancelable(true);
			// A transparent window background lets the layout's own shape show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
			tv1.setText(body);
			Button button01 = (Button) dialog.findViewById(R.id.Button01);
			button01.setText(buttonMessage);

			button01.setOnClickListener(v -> {

                dialog.dismiss();
                activity.finish();
				// System.exit stops the process after finish(), so nothing else in the app runs
				// after this tap.
				System.exit(0);

            });
			dialog.show();
		}
		catch(Exception e) {

			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
						Looper.prepare();
						ServiceClient.logError("","18",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
				}
			}.start();

		}

	}

	/**
	 * Shows styled text in the one-button layout, left-aligned. When buttonMessage is empty, the
	 * button shows "OK" from resources. showTerms and showPrivacyPolicy call this from their own
	 * threads, which have prepared a Looper for the dialog.
	 */
	public static void showHtmlDialog(final Context context,
			final String title, final Spanned body,
			final String buttonMessage) {

		try {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.alert_dialog_layout);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		if (title.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
			// Aligned to the start edge, since longer HTML text is shown here.
			tv1.setGravity(Gravity.START);
		tv1.setText(body);
		Button button01 = (Button) dialog.findViewById(R.id.Button01);
		if (buttonMessage.isEmpty()) {
			button01.setText(R.string.ok_button);

		} else {
			button01.setText(buttonMessage);

		}
		button01.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		}
		catch(Exception e) {
			// The version is read on the error thread and kept in the static cachedAppVersion. It
			// falls back to "" if reading it throws.
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					try {
						cachedAppVersion = getAppVersion(context);
					}
					catch(Exception e) {
						cachedAppVersion = "";
					}
						Looper.prepare();
					ServiceClient.logError("","18",getClass().getName()+ "App Version: " + cachedAppVersion + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
				}
			}.start();
		}

	}

	/**
	 * Shows a title and body with a single dismiss button. The button keeps the label from the
	 * layout, since this method sets no text on it.
	 */
	public static void showConfirmDialog(final Context context,
			final String title, final String body) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.alert_dialog_layout);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		if (title.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
		tv1.setText(body);
		Button button01 = (Button) dialog.findViewById(R.id.Button01);
		button01.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
    }

		catch(Exception e) {

			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
						ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
				}
			}.start();
		}

	}

	/**
	 * The same single-button dialog, built on the image layout. The image button is hidden first
	 * and only shown when a bitmap is given, so null means a text-only dialog.
	 */
	public static void showImageDialog(final Context context,
			final String title, final String body, Bitmap pushimage ) {

		try {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_image_layout);
        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        if (title.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
		ImageButton image01 = (ImageButton) dialog.findViewById(R.id.push_image);
		// Hidden before the null test, so the image view takes no space when no bitmap is given.
		image01.setVisibility(View.GONE);
		if (pushimage != null) {
			image01.setVisibility(View.VISIBLE);
			image01.setImageBitmap(pushimage);
		}

		dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
        tv1.setText(body);
        Button button01 = (Button) dialog.findViewById(R.id.Button01);
        button01.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

		catch(Exception e) {

			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
						ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
				}
			}.start();
		}

	}

	/**
	 * Uses the platform AlertDialog with a literal "OK" positive button. The listener is called on
	 * that tap, and the dialog closes after it.
	 */
	public static void showAlertDialog(final Activity activity, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("OK", listener).show();
	}

	/**
	 * Uses the single-button layout with a label supplied by the caller; the button only
	 * dismisses.
	 */
	public static void showTwoButtonDialog(final Context context, String title, String body, String buttonMessage) {
		try {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout);

        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        if (title.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
        tv1.setText(body);
        Button button01 = (Button) dialog.findViewById(R.id.Button01);
        button01.setText(buttonMessage);
        button01.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
		catch(Exception e) {

			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
						ServiceClient.logError("","18",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
				}
			}.start();
		}
    }

	/**
	 * Two-button dialog. The first button starts the given Activity class and closes the dialog.
	 * An empty second label hides the second button; otherwise that button only closes. Failures
	 * are swallowed with no report.
	 */
	public static void showDialogWithRedirect(final Context context,
			final String title, final String body, String buttonMessage,
			String buttonMessage2, Class activity) {
		try{
		// Stored before the dialog is built and read in the click listener, so the class passed by
		// the latest caller wins.
		redirectClass = activity;
		final Dialog dialog = new Dialog(context);

		// The multi-button layout keeps the title visible even when it is empty, unlike the
		// single-button builders.
		dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		messageText = (TextView) dialog.findViewById(R.id.TextView01);
		messageText.setText(body);

		primaryButton = (Button) dialog.findViewById(R.id.Button01);
		primaryButton.setText(buttonMessage);
		primaryButton.setOnClickListener(v -> {
            context.startActivity(new Intent(context, redirectClass));
            dialog.dismiss();
         });

		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setText(buttonMessage2);

		// The label is set before the visibility test, so a non-empty label is kept and an empty
		// one is hidden along with the button.
		if (buttonMessage2.isEmpty()) {
			secondaryButton.setVisibility(View.GONE);

		} else {
			secondaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setOnClickListener(v -> {

            dialog.dismiss();

            });

		}

		dialog.show();
		}
		catch(Exception e) {
		}
	}

	/**
	 * One-button dialog whose button starts redirectActivity and finishes the given Activity. The
	 * dialog belongs to that finishing Activity.
	 */
	public static void showDialogThenOpen(
			final Context context, final String title, final String body, final String buttonMessage, final Activity activity, Class redirectActivity) {

		try {

			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.alert_dialog_layout);

			TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
			if (title.isEmpty()) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(title);
			}
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

			TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
			tv1.setText(body);
			Button button01 = (Button) dialog.findViewById(R.id.Button01);
			button01.setText(buttonMessage);

			button01.setOnClickListener(v -> {

				context.startActivity(new Intent(context, redirectActivity));
				activity.finish();


			});

			dialog.show();

		}
		catch(Exception e) {

			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
					ServiceClient.logError("","18",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();

		}

	}

	/**
	 * Offers to open this app's system details screen. With origin "contacts", either button also
	 * finishes the calling Activity. Failures are swallowed.
	 */
	public static void showPermissionSettingsDialog(final Context context, final Activity activity, final String title, final String body, String buttonMessage, final String origin) {
		try {
		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		messageText = (TextView) dialog.findViewById(R.id.TextView01);
		messageText.setText(body);

		primaryButton = (Button) dialog.findViewById(R.id.Button01);
		primaryButton.setText(buttonMessage);
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setText(context.getString(R.string.buttonCancel));

		primaryButton.setOnClickListener(v -> {
			// create intent to navigate to app management settings
			Intent intent = new Intent();
			// NEW_TASK lets the intent start from a non-Activity context. NO_HISTORY and
			// EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and out of the
			// recents list.
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The settings screen needs a "package:" URI followed by this app's package name to
			// know which app to show.
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);

			if (origin.equals("contacts")) {
				// Close parent activity
				activity.finish();
			}
			dialog.dismiss();
		});

		// Looks up Button02 again and gives it the close label, replacing the cancel label set
		// earlier.
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(context.getString(R.string.buttonclose));
		secondaryButton.setOnClickListener(v -> {
        if (origin.equals("contacts")) {
            // Close parent activity
            activity.finish();
        }
			dialog.dismiss();
        });

		dialog.show();
		}catch (Exception e) {

		}
	}

	/**
	 * One-button redirect dialog. The target is saved in redirectTargetClass before the try, so it
	 * is set even if building the dialog fails.
	 */
	public static void showRedirectDialog(
			final Context context, final String title, final String body,
			String buttonMessage, Class activity) {
		redirectTargetClass = activity;
		try {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout);
        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        if (title.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
        tv1.setText(body);
        Button button01 = (Button) dialog.findViewById(R.id.Button01);
        button01.setText(buttonMessage);
        button01.setOnClickListener(v -> {
            context.startActivity(new Intent(context, redirectTargetClass));
            dialog.dismiss();
        });
        dialog.show();
    }
		catch(Exception e) {
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
					ServiceClient.logError("","18",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();
		}
	}

	/**
	 * The button goes to MainScreen and finishes the Activity only when result equals "SUCCESS"
	 * exactly, case included. Any other result, e.g. "success" or an error text, only closes the
	 * dialog.
	 */
	public static void showCheckoutDialog(
			final Context context, final String title, final String body, final String result, final Activity activity) {
		try {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.alert_dialog_checkout_layout);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		if (title.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
		tv1.setText(body);
		Button button01 = (Button) dialog.findViewById(R.id.Button01);
		button01.setOnClickListener(v -> {
            if (result.equals("SUCCESS")) {
                // Go to main screen
				context.startActivity(new Intent(context, MainScreen.class));
				activity.finish();

			} else {
				dialog.dismiss();
			}
        });

        dialog.show();
    }
  		catch(Exception e) {
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
					ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();
		}
	}

	/**
	 * Asks for SMS privacy consent. The first button stores "yes" under "smsprivacy" and closes;
	 * the second stores "no", opens MainScreen and closes. Failures are swallowed.
	 */
	public static void showSmsPrivacyDialog(
			final Context context, final String title, final String body, String buttonMessage, String buttonMessage2, Class activity) {
		try {
        redirectClass = activity;

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        messageText = (TextView) dialog.findViewById(R.id.TextView01);
        messageText.setText(body);

        primaryButton = (Button) dialog.findViewById(R.id.Button01);
        primaryButton.setText(buttonMessage);
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setText(buttonMessage);

		primaryButton.setOnClickListener(v -> {
				AppHelper.setSmsPrivacy(context,"yes");
				dialog.dismiss();
			});

			// The second button is fetched again and relabelled as close, replacing the label set
			// above.
			secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(context.getString(R.string.buttonclose));
		secondaryButton.setOnClickListener(v -> {
				AppHelper.setSmsPrivacy(context,"no");

				// moving back to main screen
				context.startActivity(new Intent(context, MainScreen.class));
				dialog.dismiss();
			});

		dialog.show();
		}
		catch(Exception e) {

		}
	}

	/**
	 * The same permission prompt as showPermissionRequestDialog, built from an Activity. Button01
	 * is hidden, Button02 opens this app's details screen, and Button03 cancels.
	 */
	public static void showPermissionRequestActivityDialog(final Activity activity, final String title, final String body) {

		try {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

		TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
		if (title.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(title);
		}
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
		tv1.setText(body);
		Button button01 = (Button) dialog.findViewById(R.id.Button01);
		button01.setVisibility(View.GONE);

		Button button02 = (Button) dialog.findViewById(R.id.Button02);
		button02.setText(activity.getString(R.string.buttonUpdatePermissions));
		button02.setVisibility(View.VISIBLE);
		button02.setOnClickListener(v -> {

			// Go to Android Permission settings
			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
			// Uri.fromParts builds "package:" plus the app's package name. NEW_TASK lets the
			// settings screen open in its own task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			dialog.dismiss();
		});

		Button button03 = (Button) dialog.findViewById(R.id.Button03);
		button03.setVisibility(View.VISIBLE);
		button03.setText(activity.getString(R.string.buttonCancel));
		button03.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
        }
		catch(Exception e) {
        final String exceptionMessage = e.getMessage();
        final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			Log.i("errormessage",exceptionMessage);

        new Thread("logErrorThread") {
            public void run() {
                Looper.prepare();
                ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(activity.getApplicationContext()) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
                Looper.loop();
            }
        }.start();

    }
	}

	/**
	 * The Context-based version of the permission prompt. showSupportDialog uses it when
	 * CALL_PHONE is not granted.
	 */
	public static void showPermissionRequestDialog(final Context context, final String title, final String body) {

		try {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        if (title.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
        tv1.setText(body);
        Button button01 = (Button) dialog.findViewById(R.id.Button01);
        button01.setVisibility(View.GONE);

        Button button02 = (Button) dialog.findViewById(R.id.Button02);
        button02.setText(context.getString(R.string.buttonUpdatePermissions));
        button02.setVisibility(View.VISIBLE);
        button02.setOnClickListener(v -> {

            // Go to Android Permission settings

			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));

			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            dialog.dismiss();

        });

        Button button03 = (Button) dialog.findViewById(R.id.Button03);
        button03.setVisibility(View.VISIBLE);
        button03.setText(context.getString(R.string.buttonCancel));
        button03.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
		catch(Exception e) {
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			Log.i("errormessage",exceptionMessage);

			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
						ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();
		}

	}

	// Checks if the database exists
	public static boolean databaseExists(Context ctx, String name) {
		// getDatabasePath only resolves the path inside the app's database directory. The check is
		// that the file exists, not that it opens.
		File database = ctx.getDatabasePath(name);
		return database.exists();
	}

	public static String encryptAes(String text, String key) {
		try {
			byte[] raw = key.getBytes();
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	        byte[] encrypted = cipher.doFinal(text.getBytes());
	        return new String(Base64.encode(encrypted, Base64.DEFAULT));
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Saved under "CUSTOMER_NAME_WELCOME" in the default preferences; nothing in this class reads
	 * it back.
	 */
	public static void setCustomerNameWelcome(final Context context,
			final String customername) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("CUSTOMER_NAME_WELCOME", customername);
		editor.apply();
	}

	/**
	 * Returns "" when no access number has been stored.
	 */
	public static String getAccessNumber(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getString("accessnumber", "");
	}

	/**
	 * The key comes from the first_run string resource, so setFirstRun must use the same resource.
	 * setDefaultValues with readAgain false applies the defaults from preferences.xml only the
	 * first time. With no stored value, the answer is true.
	 */
	public static boolean isFirstRun(final Context context) {
		final String FIRSTRUN = context.getResources().getString(
				R.string.first_run);
		PreferenceManager
				.setDefaultValues(context, R.xml.preferences, false);
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return defaultSharedPrefs.getBoolean(FIRSTRUN, true);

	}

	public static void setFirstRun(final Context context, boolean firstRun) {
		final String FIRSTRUN = context.getResources().getString(
				R.string.first_run);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(FIRSTRUN, firstRun);
		edit.apply();
	}

	/**
	 * The stored text is what every error report in this class includes after "App Version: ".
	 */
	public static void setAppVersion(final Context context,
			final String appversion) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("appversion", appversion);
		editor.apply();
	}


	/**
	 * Stored as entered; loadMyPhoneDigits strips it to digits when a request needs it.
	 */
	public static void setMyPhone(final Context context, final String myPhone) {
		// saves my phone number
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("myphone", myPhone);
		editor.apply();
	}

	public static void setUserId(final Context context, final String userId) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userid", userId);
		editor.apply();
	}

	/**
	 * Removes one leading "1": "15551234567" gives "5551234567", and "445551234" is returned
	 * unchanged. The phone must be non-empty, since substring(0,1) throws on "", and null throws
	 * too.
	 */
	public static String stripLeadingOne(final String phone) {
		if (phone.substring(0,1).toString().equals("1")) {
			return phone.substring(1).toString();
		} else {
			return phone;
		}
	}

	/**
	 * commit writes synchronously, unlike the apply used by the other setters, so the value is on
	 * disk when this returns. Its boolean result is ignored.
	 */
	public static void setAccessNumber(final Context context, final String accessNumber) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("accessnumber", accessNumber);
		editor.commit();
	}

	/**
	 * Returns null both when nothing is stored and when the stored value is "", so callers need
	 * only a null check.
	 */
	public static String getMyPhone(final Context context) {

		String myPhone = null;
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			myPhone = preferences.getString("myphone", "");
		} catch (Exception e) {
		}
			try {
				if (myPhone != null) {
					if (myPhone.length() == 0) {
						return null;
					} else {
						return myPhone;
					}

				}
			}catch (Exception e2) {
				final String exceptionMessage = e2.getMessage();
				final Integer lineNumber = e2.getStackTrace()[0].getLineNumber();
				Log.i("exceptionMessage",exceptionMessage);

				new Thread("logErrorThread") {
					public void run() {
						Looper.prepare();
						ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
						Looper.loop();
					}
				}.start();

			}
			return null;

		}

	/**
	 * Keeps only the digits of the stored number, e.g. "+1 (555) 123-4567" gives "15551234567".
	 * null passes through when no number is stored.
	 */
	public static String loadMyPhoneDigits(final Context context) {
		// Captured before the try so that the error thread can name the calling context.
		final String contextname = context.toString();

		try {
			String fullPhone = getMyPhone(context);
			if(fullPhone != null) {
				return fullPhone.replaceAll("\\D+","");
			}
			return fullPhone;
		} catch (Exception e) {
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
					ServiceClient.logError("LoadMyPhoneTrimmed error","14","Refer context: " + contextname + getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();

		}
		return null;
	}


	/**
	 * Stores the current local time as text in the pattern MM/dd/yyyy HH:mm:ss. getPaymentDate
	 * parses with the same pattern, so the two must change together.
	 */
	public static void setPaymentDate(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = Calendar.getInstance().getTime();
		editor.putString("paymentdate", dateFormat.format(date));
		editor.apply();
	}

	/**
	 * SmsOptinTask writes "in" or "out" here; the getter returns "" until then.
	 */
	public static void setSmsShortcodeOptinStatus(final Context context, final String smsShortcodeOptinStatus) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SMS_SHORTCODE_OPTINSTATUS", smsShortcodeOptinStatus);
		editor.apply();
	}

	public static String getSmsShortcodeOptinStatus(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		return preferences.getString("SMS_SHORTCODE_OPTINSTATUS", "");
	}


	/**
	 * A plain string flag; getSmsActive returns "" when it is unset.
	 */
	public static void setSmsActive(final Context context, final String smsActive) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("smsactive", smsActive);
		editor.apply();

	}

	/**
	 * showSmsPrivacyDialog stores "yes" or "no" here.
	 */
	public static void setSmsPrivacy(final Context context, final String smsPrivacy) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("smsprivacy", smsPrivacy);
		editor.apply();

	}

	/**
	 * putBoolean unboxes the Boolean, so a null argument throws. getPushStatus defaults to false.
	 */
	public static void setPushStatus(final Context context, final Boolean pushStatus) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pushstatus", pushStatus);
		editor.apply();

	}

    /**
     * Returns "" until setAppVersion has run, and the error reports then show an empty version.
     */
    public static String getAppVersion(final Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return preferences.getString("appversion", "");
    }

    /**
     * Applies the preferences.xml defaults first. It returns null when no PIN is stored under the
     * pin_key resource name.
     */
    public static String getPin(final Context context) {
        final String PIN_KEY = context.getResources().getString(
                R.string.pin_key);
        PreferenceManager
                .setDefaultValues(context, R.xml.preferences, false);
        SharedPreferences defaultSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultSharedPrefs.getString(PIN_KEY, null);
    }

    public static void setPin(final Context context, final String pin) {
        final String PIN_KEY = context.getResources().getString(
                R.string.pin_key);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PIN_KEY, pin);
        editor.apply();
    }

	/* Menu Items */

	public static void setupNavigation(final Context context, final DrawerLayout drawerLayout, NavigationView navigation, RelativeLayout scrim, TextView title, Activity activity) {

			// Handle Main Menu appearance and actions
			navigation.setNavigationItemSelectedListener(
					item -> {
						// Each screen entry starts its Activity and finishes the current one.
						// Support, terms and privacy open dialogs over the current screen instead,
						// and ids with no branch only close the drawer.
						int id = item.getItemId();
						if (id == R.id.nav_dashboard) {

							context.startActivity(new Intent(context,MainScreen.class));
							activity.finish();

						} else if (id == R.id.nav_myaccount) {

							context.startActivity(new Intent(context, MyAccount.class));
							activity.finish();

						} else if (id == R.id.nav_checkrates) {
							context.startActivity(new Intent(context, CheckRates.class));
							activity.finish();

						} else if (id == R.id.nav_transactions) {
							context.startActivity(new Intent(context, BillingHistory.class));
							activity.finish();

						}  else if (id == R.id.nav_callhistory) {
							context.startActivity(new Intent(context, CallingHistory.class));
							activity.finish();

						} else if (id == R.id.nav_messaginghistory) {
							context.startActivity(new Intent(context, MessagingHistory.class));
							activity.finish();

						} else if (id == R.id.nav_invitefriend) {
							context.startActivity(new Intent(context, ReferFriendActivity.class));
							activity.finish();

						} else if (id == R.id.nav_support) {
							showSupportDialog(context);

						} else if (id == R.id.nav_faq) {

							context.startActivity(new Intent(context, FaqScreen.class));
							activity.finish();

						} else if (id == R.id.nav_terms) {
							showTerms(context);

						} else if (id == R.id.nav_privacy) {
							showPrivacyPolicy(context);
						}
						item.setChecked(true);
						item.setChecked(false);
						// Closing the Main Menu
						drawerLayout.closeDrawers();
						// Returning true tells NavigationView that the selection was handled.
						return true;
					});

		// The scrim's background is made transparent, and a tap on it closes any open drawer.
		scrim.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		scrim.setOnClickListener(v -> drawerLayout.closeDrawers());

	}

	/**
	 * Feedback dialog whose buttons send [feedbackCode, userId, message] through
	 * FeedbackSubmitTask. A "Submit" label, in any case, shows a text box whose content becomes
	 * the message. visible "0" shows each of the first two buttons only when its label is
	 * non-empty, and any other value hides both. The close button is always shown and sends
	 * "Cancel". Failures are swallowed.
	 */
	public static void showFeedbackDialog(final Context context, final String message,
			final String okbutton, final String cancelbutton,
			final String userId, final String feedbackCode,
			final String visible) {


		try {
        // Saved so that FeedbackSubmitTask can look up the thank-you text after this method has
        // returned.
        feedbackContext = context;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(context.getString(R.string.titlefeedback));
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        messageText = (TextView) dialog.findViewById(R.id.TextView01);
        messageText.setText(message);

        primaryButton = (Button) dialog.findViewById(R.id.Button01);
        primaryButton.setText(okbutton);
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setText(cancelbutton);
			final EditText feedbackText = (EditText) dialog.findViewById(R.id.FeedbackMessage);
			if(okbutton.equalsIgnoreCase("Submit")) {
				// dialog letting user enter in feedback
				// make edittext visible
				feedbackText.setVisibility(View.VISIBLE);
			} else {
				feedbackText.setVisibility(View.GONE);
			}

		// Example: visible "0" with labels "Yes" and "" shows only the first button; visible "1"
		// shows only the close button.
		if (visible.equals("0")) {
			if (okbutton.isEmpty()) {
				primaryButton.setVisibility(View.GONE);

			} else {
				primaryButton.setVisibility(View.VISIBLE);
			}
			if (cancelbutton.isEmpty()) {
				secondaryButton.setVisibility(View.GONE);

			} else {
				secondaryButton.setVisibility(View.VISIBLE);
			}
		} else {
			primaryButton.setVisibility(View.GONE);
			secondaryButton.setVisibility(View.GONE);
		}
		// Both buttons are disabled first, so a second tap cannot send another request while this
		// one runs.
		primaryButton.setOnClickListener(v -> {

            // Update status
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(false);
            primaryButton.setText(context.getString(R.string.buttonprocessing));
            // Without "Submit", the button's own label is the feedback text, e.g. "Yes".
            String feedbackmessage = okbutton;
			  if(okbutton.equalsIgnoreCase("Submit")) {
				  feedbackmessage = String.valueOf(feedbackText.getText());
				  feedbackText.setVisibility(View.GONE);
			  }

            String[] strArr = new String[3];
            strArr[0] = feedbackCode;
            strArr[1] = userId;
            strArr[2] = feedbackmessage;
            new FeedbackSubmitTask().execute(strArr);

			});
		secondaryButton.setOnClickListener(v -> {
            // Update status
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(false);
            secondaryButton.setText(context.getString(R.string.buttonprocessing));

            // The second button sends its own label as the message, in the same three-slot order.
            String[] strArr = new String[3];
            strArr[0] = feedbackCode;
            strArr[1] = userId;
            strArr[2] = cancelbutton;
            new FeedbackSubmitTask().execute(strArr);

			});
		tertiaryButton = (Button) dialog.findViewById(R.id.Button03);
		tertiaryButton.setVisibility(View.VISIBLE);
		tertiaryButton.setText(context.getString(R.string.buttonclose));
		// Sends "Cancel" and closes the dialog at once, without waiting for the reply.
		tertiaryButton.setOnClickListener(v -> {
            // update status and close
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(false);
            tertiaryButton.setText(context.getString(R.string.buttonprocessing));

            String[] strArr = new String[3];
            strArr[0] = feedbackCode;
            strArr[1] = userId;
            strArr[2] = "Cancel";
            new FeedbackSubmitTask().execute(strArr);
            dialog.dismiss();

			});
		dialog.show();
		}
		catch(Exception e) {
		}
	}

	/**
	 * Sends [feedbackCode, userId, message] to insertFeedback. On return it hides the two stored
	 * buttons and shows the thank-you text, whatever the reply was.
	 */
	private static class FeedbackSubmitTask extends BackgroundTask<String[], Void, String> {

			@Override
			protected String doInBackground(String[] params) {

				return ServiceClient.insertFeedback(params[0],
						params[1], params[2]);

		}

			@Override
			protected void onPostExecute(String result) {
				  primaryButton.setVisibility(View.GONE);
				  secondaryButton.setVisibility(View.GONE);
				messageText.setText(feedbackContext.getString(R.string.feedbackthankyou));
		}
	}

	/**
	 * Invitation dialog; an empty message falls back to the invitefriendmessage string. Invite
	 * opens an SMS composer to mobilePhone with the referral code when SEND_SMS is granted and a
	 * referral id is set. Otherwise it opens ReferFriendActivity. Failures are swallowed.
	 */
	public static void showInviteFriendDialog(final Context context, final String mobilePhone,
			final String message) {

		try {
        feedbackContext = context;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

        TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(context.getString(R.string.titleinvitefriend));
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        messageText = (TextView) dialog.findViewById(R.id.TextView01);
        String messageOut = "";
        if (message.isEmpty()) {
            messageOut = context.getString(R.string.invitefriendmessage);
		} else {
			messageOut = message;
		}
        messageText.setText(messageOut);

        primaryButton = (Button) dialog.findViewById(R.id.Button01);
        primaryButton.setText(context.getString(R.string.buttonInvite));
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setText(context.getString(R.string.buttonCancel));

		primaryButton.setOnClickListener(v -> {
            // Update status
            primaryButton.setText(context.getString(R.string.buttonprocessing));
			// Invite friend open message dialog with contact and multiline text

			Intent smsIntent = null;
            final AppSession appSession = AppSession.getInstance();
            // The permission is checked for this app's own package. The referral id counts as set
            // only when it is non-null, is not the text "null" and is not blank; "  " fails, for
            // example.
            if (context.getPackageManager().checkPermission(
                    Manifest.permission.SEND_SMS,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    && !(appSession.referralId == null
                    || appSession.referralId.trim()
                    .equals("null")
                    || appSession.referralId.trim()
                    .length() <= 0)) {
                // send text message
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // May be null. The package is set only when a default SMS app is known, which
                    // restricts the intent to that app.
                    String defaultSmsPackageName = Telephony.Sms
                            .getDefaultSmsPackage(context);
                    smsIntent = new Intent(
                            Intent.ACTION_SENDTO);
                    smsIntent.setType("text/plain");
                    smsIntent.setData(Uri.parse("smsto:"
                            + mobilePhone));
                    // The body is the prefix, the code and the suffix joined by spaces, e.g.
                    // "<prefix> AB12 <suffix>" for code "AB12".
                    smsIntent.putExtra(
                            "sms_body",
                            context.getString(R.string.referfriend_body_prefix)
                                    + " "
                                    + appSession.referralCode
                                    + " "
                                    + context.getString(R.string.referfriend_body_suffix));
                    if (defaultSmsPackageName != null) {
                        smsIntent
                                .setPackage(defaultSmsPackageName);
                    }
                    context.startActivity(smsIntent);
                    dialog.dismiss();

                } else {
                    // Before KitKat, the older mms-sms type with "address" and "sms_body" extras
                    // is used instead of an smsto: URI.
                    smsIntent = new Intent(Intent.ACTION_VIEW);

                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", mobilePhone);
                    smsIntent.putExtra("sms_body",
                            context.getString(R.string.referfriend_body_prefix_sms)
                                    + " "
                                    + appSession.referralCode
                                    + " "
                                    + context.getString(R.string.referfriend_body_suffix));
                    context.startActivity(smsIntent);

                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("tel:"
							+ context.getString(R.string.supportnumber)));

					context.startActivity(smsIntent);

					dialog.dismiss();
                }

            } else {
                // Open the invite friend screen
                smsIntent = new Intent(context, ReferFriendActivity.class);
                context.startActivity(smsIntent);
                dialog.dismiss();
            }

        });
		// Button02 is fetched again and relabelled as close, replacing the cancel label set above.
		secondaryButton = (Button) dialog.findViewById(R.id.Button02);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setText(context.getString(R.string.buttonclose));
		secondaryButton.setOnClickListener(v -> {
            // update status and close
            dialog.dismiss();

			});
		dialog.show();
		}
		catch(Exception e) {
		}
	}

	/**
	 * Shows one country's rate and is built only while the Activity is not finishing. imageOn
	 * "yes" shows the flag, and any other value hides it. activitycontext "country" shows only a
	 * close button and the country code; any other value adds a call button and the phone number.
	 */
	public static void showCheckRatesDialog(
			final Context context, final String countryName,
			final String countryCode, final String rate,
			final int flagresourceid, final String imageOn,
			final String phoneNumber, String activitycontext,
			final Activity activity) {



		if(!activity.isFinishing()) {
	    checkratesdialog = new Dialog(context);
		checkratesdialog.setContentView(R.layout.alert_dialog_layout_checkrates);

		TextView tvcountryName = (TextView) checkratesdialog.findViewById(R.id.txtCountryName);
		tvcountryName.setVisibility(View.VISIBLE);
		tvcountryName.setText(countryName);

		TextView tvcurrentRate = (TextView) checkratesdialog.findViewById(R.id.txtCurrentRate);
		tvcurrentRate.setText(rate);

		TextView textcountrycode = (TextView) checkratesdialog.findViewById(R.id.txtCountryCode);
		TextView textrate = (TextView) checkratesdialog.findViewById(R.id.txtRateRange);

		checkratesdialog.setCancelable(true);

		checkratesdialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ImageView imgCountryFlag = (ImageView) checkratesdialog.findViewById(R.id.imgCountryFlag);
		imgCountryFlag.setImageResource(flagresourceid);

		// A switch on a String throws on null, so imageOn must be non-null; the same holds for
		// activitycontext below.
		switch (imageOn) {
			case "yes":
				imgCountryFlag.setVisibility(View.VISIBLE);
				break;
			
			
			default:
				// INVISIBLE keeps the flag's space in the layout, so the text does not shift.
				imgCountryFlag.setVisibility(View.INVISIBLE);

		}

		primaryButton = (Button) checkratesdialog.findViewById(R.id.Button01);
		secondaryButton = (Button) checkratesdialog.findViewById(R.id.Button02);
		secondaryButton.setText(context.getResources().getString(R.string.buttonCancel));

		switch (activitycontext) {
			case "country":
				primaryButton.setVisibility(View.GONE);
				secondaryButton.setGravity(Gravity.CENTER_HORIZONTAL);
				secondaryButton.setText(context.getString(R.string.buttonclose));
				textcountrycode.setText(context.getString(R.string.check_rates_country_code) + " " + countryCode);

				// The range line is shown only for rates written as a span, e.g. "$0.05 to $0.20";
				// a single rate such as "$0.05" hides it.
				if (rate.contains(" to ")) {
					textrate.setVisibility(View.VISIBLE);
				} else {
					textrate.setVisibility(View.INVISIBLE);
				}

				break;

			default:
				// Any context other than "country" offers a call, so this line shows the number to
				// be dialled.
				primaryButton.setVisibility(View.VISIBLE);
				textcountrycode.setText(context.getString(R.string.phone_number) + ": " + phoneNumber);
				// hide rate range
				textrate.setVisibility(View.INVISIBLE);
		}

		// The button turns grey, reads "dialing" and is disabled, so repeated taps cannot place
		// several calls.
		primaryButton.setOnClickListener(v -> {

            primaryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.alert_dialog_round_button));
            primaryButton.setText(context.getString(R.string.dialing));
            primaryButton.setEnabled(false);

            // The trimmed number is dialled with the Activity passed as both the activity and the
            // context.
            MainScreen.placeCallChecked(activity, phoneNumber.trim(), activity);
			// Restore the button and close the dialog after a second
			primaryButton.postDelayed(() -> {
				primaryButton.setBackground(ContextCompat.getDrawable(context, R.drawable.alert_dialog_round_button_blue));
				primaryButton.setText(context.getString(R.string.buttonplacecall));
				primaryButton.setEnabled(true);
				checkratesdialog.dismiss();
			}, 1000L);
			});

		// The second button is visible in both modes and only dismisses.
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton
				.setOnClickListener(v -> checkratesdialog.dismiss()
				);

	    checkratesdialog.show();
	}

		}

	// Fills the saved card spinner from the cards XML and fills the payment form with the selected card
	public static void loadSavedCards(String cardsXml, Activity activity, Context context, RelativeLayout cardLayout,
			Spinner cardSpinner, LinearLayout billingLayout, String[] months, String[] years, Spinner monthSpinner,
			Spinner yearSpinner, EditText firstNameText, EditText lastNameText, EditText zipText,
			EditText cardNumberText, EditText cardIdText, CheckBox saveCardCheckBox) {
		// Index 0 is a placeholder with an empty card id, and each parsed <card> follows in reply
		// order. A spinner position is therefore the same index into this list.
		final List<CreditCardDetails> cards = new ArrayList<>();
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(new StringReader(cardsXml));
			int eventType = xpp.getEventType();
			// First entry is the "select card" placeholder
			CreditCardDetails card = new CreditCardDetails();
			card.setNumber(context.getResources().getString(R.string.recharge_selectcard));
			card.setCardType("");
			card.setCcId("");
			card.setMonth("");
			card.setYear("");
			card.setExpiry("");
			cards.add(card);
			String text = "";
			// Follows the same pull-parse pattern as the call history: each end tag stores the
			// last TEXT into the current card and then resets it.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equalsIgnoreCase("card")) {
						card = new CreditCardDetails();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tag.equalsIgnoreCase("card")) {
						// A card joins the list only at its </card> end tag.
						cards.add(card);
					} else if (tag.equalsIgnoreCase("CCStoreID")) {
						card.setCcId(text);
					} else if (tag.equalsIgnoreCase("CCRight")) {
						card.setNumber(text);
					} else if (tag.equalsIgnoreCase("CCMonth")) {
						card.setMonth(text);
					} else if (tag.equalsIgnoreCase("CCYear")) {
						card.setYear(text);
					} else if (tag.equalsIgnoreCase("CCExp")) {
						card.setExpiry(text);
					} else if (tag.equalsIgnoreCase("FName")) {
						card.setFirstName(text);
					} else if (tag.equalsIgnoreCase("LName")) {
						card.setLastName(text);
					} else if (tag.equalsIgnoreCase("Address")) {
						card.setAddress(text);
					} else if (tag.equalsIgnoreCase("City")) {
						card.setCity(text);
					} else if (tag.equalsIgnoreCase("State")) {
						card.setState(text);
					} else if (tag.equalsIgnoreCase("Zip")) {
						card.setZip(text);
					} else if (tag.equalsIgnoreCase("EmailAddress")) {
						card.setEmail(text);
					} else if (tag.equalsIgnoreCase("IsAutoReload")) {
						card.setAutoReload(text);
					} else if (tag.equalsIgnoreCase("CCType")) {
						card.setCardType(text);
					}
					text = "";
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
				}
				eventType = xpp.next();
			}
			// The card section and spinner are set up only after the whole reply parses. A parse
			// error skips them, since the catch below is empty.
			cardLayout.setVisibility(View.VISIBLE);
			cardSpinner.setAdapter(new CreditCardSpinnerAdapter(context, cards));
			cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						CreditCardDetails selected = cards.get(position);
						String cardId = selected.getCcId();
						Log.i("selected_ccid", cardId);
						// A non-empty id means a saved card. The billing section is hidden, saving
						// is unchecked and the number field is locked.
						if (!cardId.isEmpty()) {
							billingLayout.setVisibility(View.GONE);
							saveCardCheckBox.setChecked(false);
							// Ten X's are put before the stored number, so "1234" shows as
							// "XXXXXXXXXX1234".
							String maskedNumber = "XXXXXXXXXX" + selected.getNumber();
							firstNameText.setText(selected.getFirstName());
							lastNameText.setText(selected.getLastName());
							zipText.setText(selected.getZip());
							cardNumberText.setText(maskedNumber);
							cardNumberText.setEnabled(false);
							cardIdText.setText(cardId);
							// The month matches when its text equals the position as a number. For
							// example, "3" selects position 3, while "03" matches nothing and
							// leaves the month spinner as it was.
							for (int i = 0; i < months.length; i++) {
								Log.i("getCcmonth", selected.getMonth());
								if (Integer.toString(i).equals(selected.getMonth())) {
									monthSpinner.setSelection(i);
									break;
								}
							}
							// A matching year ends the listener. When none matches, it returns
							// anyway and keeps the fields already filled.
							for (int i = 0; i < years.length; i++) {
								if (years[i].equals(selected.getYear())) {
									yearSpinner.setSelection(i);
									return;
								}
							}
							return;
						}
						// Placeholder selected: clear the form for a new card
						cardLayout.setVisibility(View.VISIBLE);
						billingLayout.setVisibility(View.VISIBLE);
						firstNameText.setText("");
						lastNameText.setText("");
						zipText.setText("");
						cardNumberText.setText("");
						cardNumberText.setEnabled(true);
						monthSpinner.setSelection(0);
						yearSpinner.setSelection(0);
						cardIdText.setText("");
					} catch (Exception e) {
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (Exception e) {
		}
	}



	/////////////////CALLING HISTORY METHODS//////////////////////////////////////
	public static String findContactId(final Context context,final String number){

			// Returns a contact id for the number, first from the messaging database and then from
			// the phone lookup. A lookup hit also records in the messaging database whether the
			// contact has a photo. Returns null when there is no cursor, no match, or an error.
			String result = null ;
			Cursor cursor = null;

		// First look up the contact id stored in the messaging database
		MessagingDatabase myMessageDB = new MessagingDatabase(context);
		result = myMessageDB.getContactId(context,number);
		// A null or empty stored id falls through to the contacts provider.
		if (result != null) {
			if (! result.isEmpty()) {
				Log.i("contactID",result);
				return result;
			}
		}

		try {
			ContentResolver contentResolver = context
					.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			String[] projection = new String[] {
					ContactsContract.PhoneLookup._ID, };
			cursor = contentResolver
					.query(uri,
							projection, // columns
							null, // selection
							null, // selectionargs
							null); // order
			if (cursor == null) {
				Log.i("contactID","null");
				return null;
			}
			if (cursor.moveToFirst()) {
				result = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup._ID));
			}
			// The cursor is closed before the photo lookup opens its own.
			if (!cursor.isClosed()) {
				cursor.close();
			}
			if (result != null && !result.isEmpty()) {
				// Check if the contact has an image
				Bitmap contactImage = loadContactPhoto(context, result);
				// Stored as "yes" or "no" text together with the number and the id.
				String has_image = "no";
				if (contactImage != null) {
					has_image = "yes";
				}
				MessagingDatabase.saveContactImage(context, number, result, has_image);
			}
			Log.i("contactID2",result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	//////////////////CONTACTS METHODS////////////////////////////////

	public static Bitmap loadContactPhoto(Context context, String id) {

		// The id must parse as a long. A NumberFormatException is not caught here, though
		// findContactId calls this method inside its own try.
		long contactId = Long.parseLong(id);
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);

		// Photo.CONTENT_DIRECTORY gives the contact's stored photo row, whose PHOTO column holds
		// the image bytes.
		Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = context.getContentResolver().query(photoUri,
				new String[]{ ContactsContract.Contacts.Photo.PHOTO }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					// decodeStream returns null for bytes it cannot decode, so null means no
					// usable photo as well as no photo.
					return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
				}
			}
		} finally {
			// Once the cursor is open, finally closes it on every path, including the early
			// return.
			cursor.close();
		}
		return null;
	}

	// Load the contact image using the phone number
	public static Bitmap loadContactPhotoByNumber(Context context, String phone) {
		// Looks up the contact by number and loads the full image at PHOTO_URI through MediaStore.
		// Only a contact whose HAS_PHONE_NUMBER is "1" and whose photo URI is non-empty gives a
		// bitmap; any failure gives null.
		Bitmap result = null;
		try{
			Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phone));
			Cursor cursor = context.getContentResolver().query(
					contactUri, null, null, null, null);

			if (cursor == null) {
				result = null;
			}else {
				try {
					if (cursor.moveToFirst()) {
						String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

						if (hasPhoneNumber != null && hasPhoneNumber.equals("1") && photoUri != null && !photoUri.isEmpty()) {
							try {
								result = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUri));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								result = null;
							} catch (IOException e) {
								e.printStackTrace();
								result = null;
							}
						} else {
							result = null;
						}
					} else {
						result = null;
					}

				} finally {
					cursor.close();

				}
			}
			cursor.close();
		} catch(Exception e) {

		}
		return result;
	}

	
	/**
	 * Returns the display name for a numeric contact id. Returns null when the id does not parse,
	 * no row matches, or the query fails.
	 */
	public static String getContactNameById(final Context context,final String contactid) {
		 Cursor cursor = null;
			String contactname = null ;
		try {
			ContentResolver contentResolver = context
					.getContentResolver();
			Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, Long.parseLong((contactid)));
			String[] projection = new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME, };
			cursor = contentResolver
					.query(contactUri,
							projection, // columns
							null, // selection
							null, // selectionargs
							null); // order
			if (cursor == null) {
				return null;
			} else {
				if (cursor.moveToFirst()) {
						contactname = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					 Log.i("conactname",contactname);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		return contactname;
		} catch (Exception e) {
			return null;
		}

	}


	/**
	 * Returns null without querying when the number is null or empty. Otherwise it returns the
	 * display name of the first matching contact, or null when none matches or the query throws.
	 */
	public static String lookupContactName(final Context c, final String phoneNum) {
		Cursor cursor = null;
		String name = null;
		if (phoneNum != null) {
			if (phoneNum.isEmpty() == false) {

				try {
					ContentResolver contentResolver = c.getContentResolver();
					Uri uri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(phoneNum));
					String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,};
					cursor = contentResolver.query(uri,
							projection, // columns
							null, // selection
							null, // selectionargs
							null); // order
					if (cursor == null) {
						return null;
					} else {
						if (cursor.moveToFirst()) {
							name = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						} else {
							name = null; // Contact not found
						}
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				} catch (Exception e) {

				}
			}
		}

		return name;

	}


	/**
	 * Packs the three values in the order AppEventPostTask reads them and starts the task. The
	 * caller does not wait, and the reply is discarded. This class sends event "7" on low balance
	 * and events "14" and "15" from the support buttons.
	 */
	public static void postRequest(String mobilephone, String event, String message) {

		String[] strArr = new String[3];
		strArr[0] = mobilephone;
		strArr[1] = event;
		strArr[2] = message;
		new AppEventPostTask().execute(strArr);


	}

	/**
	 * Forwards [phone, event, message] to logAppEvent; onPostExecute is empty, so the reply is not
	 * used.
	 */
	private static class AppEventPostTask extends BackgroundTask<String[], Void, String> {


		@Override
		protected String doInBackground(String[] params) {

			return ServiceClient.logAppEvent(
					params[0], params[1], params[2]);

		}

		@Override
		protected void onPostExecute(String result) {
			// The result is not used
		}


	}


	// Countries sharing the +1 code get an area code so that their flag can be found
	public static String getCountryAreaCode(String countryName, String countryCode) {
		// Canada and Puerto Rico are matched ignoring case, but "USA" is matched case-sensitively,
		// so "usa" keeps the given code. Example: ("Canada", "1") gives "1403", and ("Mexico",
		// "52") stays "52".
		String countryNameLower =   countryName.toLowerCase();
		if (countryNameLower.contains("canada")) {
			countryCode = "1403";
		}
		else if (countryNameLower.contains("puerto rico")) {
			countryCode = "1787";
		}
		else if (countryName.contains("USA")) {
			countryCode = "1";
		}
		return countryCode;
	}

	// Checks whether a phone number label names a mobile number
	public static Boolean isMobileLabel(String label) {
		// A case-insensitive substring test: "Work Mobile" and "CELL" give TRUE, and "Home" gives
		// FALSE. A null label throws.
		if (label.toLowerCase().contains("mobile")) {
			return Boolean.TRUE;
		}
		if (label.toLowerCase().contains("cell")) {
			return Boolean.TRUE;
		}
		if (label.toLowerCase().contains("movil")) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	// Finds the flag drawable for a country, falling back to the "inoimage" drawable
	public static Integer getFlagResourceId(final Context context, String countryCode, String countryName) {

		// Builds the name "i" plus the code, e.g. "i44" for "44" or "i1403" for Canada, and asks
		// the resources for a drawable with that name.
		int resourceId =  0;

		String resourceName = "i";

		countryCode = AppHelper.getCountryAreaCode(countryName, countryCode);

		// Looked up before the try, so an error while building the name still returns the
		// fallback. If "inoimage" is also missing, getIdentifier yields 0.
		resourceId = context.getResources().getIdentifier("inoimage",  "drawable", context.getPackageName());
		try {
			resourceName = "i" + countryCode;
			resourceId = context.getResources().getIdentifier(resourceName,  "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name.
			if (resourceId == 0) {
				resourceId = context.getResources().getIdentifier("inoimage", "drawable", context.getPackageName());
			}
		} catch (Throwable e) {
		}
		return resourceId;
	}

	/**
	 * Support dialog with three buttons. The first calls the support number directly when
	 * CALL_PHONE is granted and otherwise shows the permission prompt. The second opens an email
	 * composer, and the third cancels. Both contact buttons log an app event first.
	 */
	public static void showSupportDialog(final Context context)
	{
		try {
			final Dialog dialog = new Dialog(context);

			dialog.setContentView(R.layout.alert_dialog_layout_multi_button);

			TextView tv = (TextView) dialog.findViewById(R.id.TextViewTitle);
			tv.setVisibility(View.VISIBLE);
			tv.setText(context.getString(R.string.support));
			dialog.setCancelable(true);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			TextView tv1 = (TextView) dialog.findViewById(R.id.TextView01);
			tv1.setVisibility(View.VISIBLE);
			// FROM_HTML_MODE_COMPACT needs the two-argument Html.fromHtml, which was added in API
			// 24.
			tv1.setText(Html.fromHtml(context.getString(R.string.support_body), Html.FROM_HTML_MODE_COMPACT));

			Button button01 = (Button) dialog.findViewById(R.id.Button01);
			button01.setVisibility(View.VISIBLE);
			button01.setText(context.getResources().getString(R.string.call_support ));
			button01.setOnClickListener(v -> {

				// check for permission
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
				) {

					try {
						// A failure in Facebook event logging is printed and does not block the
						// call.
						AppEventsLogger.newLogger(context).logEvent("Contact Support Phone");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						postRequest(loadMyPhoneDigits(context), "14", "");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// ACTION_CALL dials without asking the user again, which is why CALL_PHONE is
					// checked above.
					context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ context.getString(R.string.supportnumber))));

				} else {

					String message = context.getString(R.string.messageupdatesettings1) + " " + context.getString(R.string.permissionphone) + " " + context.getString(R.string.messageupdatesettings2);
					AppHelper.showPermissionRequestDialog(context, context.getString(R.string.titlesettings), message);

				}


			});

			Button button02 = (Button) dialog.findViewById(R.id.Button02);
			button02.setText(context.getResources().getString(R.string.email_support ));
			button02.setVisibility(View.VISIBLE);
			button02.setOnClickListener(v -> {

				try {
					postRequest(loadMyPhoneDigits(context), "15", "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// sending an email
				try
				{
					// getMyPhone returns null when no number is stored, and the body then reads
					// "My Phone Number: null".
					String message = "My Phone Number: " + getMyPhone(context);
					final Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String []{context.getString(R.string.supportemail)});
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobile App Inquiry");
					emailIntent.putExtra(Intent.EXTRA_TEXT, message);
					context.startActivity(emailIntent);
				}
				catch(Exception e)
				{
				}


			});

			Button button03 = (Button) dialog.findViewById(R.id.Button03);
			button03.setVisibility(View.VISIBLE);
			button03.setText(context.getString(R.string.buttonCancel));
			button03.setOnClickListener(v -> dialog.dismiss());
			dialog.show();
		}
		catch(Exception e) {
			final String exceptionMessage = e.getMessage();
			final Integer lineNumber = e.getStackTrace()[0].getLineNumber();
			Log.i("errormessage",exceptionMessage);
			new Thread("logErrorThread") {
				public void run() {
					Looper.prepare();
					ServiceClient.logError("","14",getClass().getName()+ "App Version: " + AppHelper.getAppVersion(context) + " Line Number: " + String.valueOf(lineNumber) + " Exception: " + exceptionMessage);
					Looper.loop();
				}
			}.start();
		}
	}

	// Returns the language code of the default locale
	public static String getLanguageCode() {

		// Returns only the language part of the default locale, e.g. "es" for Spanish in any
		// region. showTerms and showPrivacyPolicy branch on it.
		return Locale.getDefault().getLanguage();

	}

	public static String stripErrorPrefix(String errorMessage) {
		// Removes every backslash-n pair of characters, then only the first "ERROR". For example,
		// "ERROR: Card declined" gives ": Card declined". Real line breaks are kept.
		return errorMessage.replace("\\n", "").replaceFirst("ERROR", "");
	}

	public static String stripSuccessPrefix(String successMessage) {
		// Works the same way for "SUCCESS": "SUCCESS Saved" gives " Saved", with its leading space
		// kept.
		return successMessage.replace("\\n", "").replaceFirst("SUCCESS", "");
	}
	

	// Loading the push notification preference setting
	public static Boolean getPushStatus(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Defaults to false until setPushStatus runs.
		return preferences.getBoolean("pushstatus", false);
	}

	public static String getSmsActive(final Context context) {
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);

		return preferences.getString("smsactive", "");
	}

	public static String getSmsPrivacy(final Context context) {
		SharedPreferences preferences = PreferenceManager
			.getDefaultSharedPreferences(context);

		return preferences.getString("smsprivacy", "");
	}
	
	public static String getUserId(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		return preferences.getString("userid", "");
	}

	/**
	 * The value comes before the key in the arguments.
	 */
	public static void savePreference(final Context context, final String value, final String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String getPreference(final Context context, final String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Returns "" for a missing key. A key stored by a non-string setter, such as "pushstatus",
		// makes getString throw ClassCastException.
		return preferences.getString(key, "");
	}

	 /**
	  * Reads the URL's body as UTF-8 lines without their line endings and returns them, or null on
	  * any error. Callers run it on their own threads, because Android refuses network access on
	  * the main thread.
	  */
	 public static List<String> fetchLines(String urlText) {
		List<String> lines = new ArrayList<>();
	
		try {
			URL url = new URL(urlText);
	
			InputStream ins = url.openConnection().getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins, StandardCharsets.UTF_8));
	
			String linetext;
			while ((linetext = reader.readLine()) != null) {
				lines.add(linetext);
			}
	
			ins.close();
	
			return lines;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Picks the Spanish, French or English terms URL and built-in HTML by language. It then
	 * fetches on a new thread and shows the result through showHtmlDialog.
	 */
	public static void showTerms(final Context context) {
			Log.i("terms",getLanguageCode().toString());
			final String termsUrl, termsBody;
			if(getLanguageCode().equals("es")) {
				termsUrl = AppConfig.termsUrlEs;
				termsBody = AppConfig.termsHtmlEs;
			} else if(getLanguageCode().equals("fr")){
				termsUrl = AppConfig.termsUrlFr;
				termsBody = AppConfig.termsHtmlFr;
			}  else {
				termsUrl = AppConfig.termsUrlEn;
				termsBody = AppConfig.termsHtmlEn;
			}
			// The built-in copy has its [EMAIL] placeholder replaced with the support email
			// string.
			final String text = termsBody.replace("[EMAIL]",context.getString(R.string.supportemail));
			new Thread("getterms") {
				public void run() {
					String txt = "";
					// Looper.prepare lets this thread build the Dialog. Looper.loop afterwards
					// keeps the thread serving that dialog's messages.
					Looper.prepare();
						try {
							// Lines are joined with no separator, which HTML rendering tolerates.
							// A failed fetch returns null, so join throws, txt stays empty, and
							// the built-in copy is used.
							txt = TextUtils.join("", fetchLines(termsUrl));
						} catch (Exception e) {

						}
					if (txt.isEmpty()) {
						txt = text;
					}
					showHtmlDialog(context, context.getString(R.string.nav_terms),  Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT), context.getString(R.string.buttonOK));
						Looper.loop();
				}
			}.start();

	}

	/**
	 * Follows the same flow as showTerms, using the privacy URLs and HTML.
	 */
	public static void showPrivacyPolicy(final Context context) {
		final String urlText,bodyText;
		if(getLanguageCode().equals("es")) {
			urlText = AppConfig.privacyUrlEs;
			bodyText = AppConfig.privacyHtmlEs;

		} else if(getLanguageCode().equals("fr")){
			urlText = AppConfig.privacyUrlFr;
			bodyText = AppConfig.privacyHtmlFr;

		} else {
			urlText = AppConfig.privacyUrlEn;
			bodyText = AppConfig.privacyHtmlEn;
		}
		final String text = bodyText.replace("[EMAIL]",context.getString(R.string.supportemail));

		new Thread("getprivacy") {
			public void run() {
				String txt = "";
				Looper.prepare();
				try {

					txt = TextUtils.join("", fetchLines(urlText));

				} catch(Exception e) {

				}

				if (txt.isEmpty()) {
					txt = text;
				}
					showHtmlDialog(context, context.getString(R.string.nav_privacy),  Html.fromHtml(txt, Html.FROM_HTML_MODE_COMPACT), context.getString(R.string.buttonOK));
				Looper.loop();

			}
		}.start();

	}
	
	
	/**
	 * Takes the first letter of the first and last words, upper-cased: "john ronald smith" gives
	 * "JS" and "madonna" gives "M". A blank name splits into one empty word and gives "#". A null
	 * name throws.
	 */
	public static String getInitials(String firstlastname) {
			// get initials from name
			String[] components = firstlastname.trim().split("\\s+");
			String initials = "";

			if (components[0].length() > 0) {
				initials = components[0].substring(0,1).toUpperCase() ;
				if (components.length > 1) {
				int last = components.length - 1;
				initials = initials + components[last].substring(0,1).toUpperCase();
				}
			} else {
				initials = "#";
			}
			return initials;

	}

   /**
    * The context must be an Activity with an smsicon button. A zero unread count shows the plain
    * icon with no text. Otherwise the "new" icon carries the count, e.g. "3", with padding
    * (0,0,20,50) to place the number. Returns the count as text.
    */
   public static String updateSmsBadge(final Context context) {

      String unreadCount = "0";
      MessagingDatabase myMessageDB = new MessagingDatabase(context);
      Integer unreadIntegerCount = myMessageDB.getUnreadCount();
      unreadCount = Integer.toString(unreadIntegerCount);
      final Button smsIcon = ((Button)((Activity) context).findViewById(R.id.smsicon));
          if(unreadCount.equals("0")){
              // show default inbox image
              smsIcon.setBackgroundResource(R.drawable.icon_messaging_white);
              smsIcon.setPadding(0,0,0,0);
              smsIcon.setText("");
          } else {
              smsIcon.setBackgroundResource(R.drawable.icon_messaging_new_white);
              smsIcon.setPadding(0,0,20,50);
              smsIcon.setText(Integer.toString(unreadIntegerCount));
          }
      return unreadCount;
   }

	public static Date getPaymentDate(final Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String paymentdate = preferences.getString("paymentdate", "");

		// Null when no payment date was stored, or when the stored text no longer fits the pattern
		// used by setPaymentDate.
		if(paymentdate.isEmpty()) {
			return null;
		} else {
			try {
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				return df.parse(paymentdate);
			} catch(Exception e) {
				return null;
			}
		}

	}

	/**
	 * Sends an opt-in answer and reads a reply of the form "status,html message". Exactly two
	 * comma parts switch the dialog to close-only, and SUCCESSOPTIN or SUCCESSOPTOUT also saves
	 * the status. Any other reply brings back the yes and no buttons.
	 */
	private static class SmsOptinTask extends BackgroundTask<String[], Void, String> {

	
		private WeakReference<TextView> textView;
		private final WeakReference<Context> contextRef;

	    public SmsOptinTask(Context context, TextView balance) {
	    	this.textView = new WeakReference<>(balance);
			this.contextRef = new WeakReference<>(context);
	    
	    }
		  
		@Override
		protected String doInBackground(String[] params) {
	
			return ServiceClient.optInSmsShortcode(
					params[0], params[1], params[2]);


		}
		
		@Override
		protected void onPostExecute(String result) {

			  // parse it into the various strings required		 
				  
				List<String> item = null;
				 // A reply without a comma skips parsing and is shown as it is, e.g. "Timeout"
				 // appears in the message view.
				 if(result.contains(",") == true) {
				 
					item = Arrays.asList(result.split(","));
					int items = item.size();
					// A message that itself holds a comma splits into three or more parts and is
					// replaced by the generic error text.
					if(items != 2) {
					result = smsOptinContext.getString(R.string.found_error);

					} else {
						// SUCCESS
						smsYesButton.setVisibility(View.GONE);
						smsNoButton.setVisibility(View.GONE);
						smsCloseButton.setVisibility(View.VISIBLE);
						// The second part is rendered as HTML. Any first part, even one that is
						// not a success word, still hides yes and no here.
						smsOptinMessage.setText(Html.fromHtml(item.get(1), Html.FROM_HTML_MODE_COMPACT));
						
						// check for the consent to opt out
						switch(item.get(0).trim()) {
						
						// "out" and "in" are the values getSmsShortcodeOptinStatus later returns.
						// An opt-in also opens MainScreen.
						case "SUCCESSOPTOUT":
							// user opted out of the sms service
							setSmsShortcodeOptinStatus(smsOptinContext,"out");
					
							break;
							
						case "SUCCESSOPTIN":
							// user opted in to the sms service
							setSmsShortcodeOptinStatus(smsOptinContext,"in");
							Intent mainIntent = new Intent(contextRef.get(), MainScreen.class);
							contextRef.get().startActivity(mainIntent);
					
							break;
							
						}
						// Clearing result skips the reset block below, so the close-only state
						// stays.
						result = "";
					
						
					}
				 
					
				}
				 
			
			// Both buttons come back enabled, so the user can answer again after an error.
			if (!result.isEmpty()) {
				
			smsYesButton.setVisibility(View.VISIBLE);
			smsYesButton.setEnabled(true);

			smsNoButton.setVisibility(View.VISIBLE);
			smsNoButton.setEnabled(true);

			smsCloseButton.setVisibility(View.GONE);

			smsOptinMessage.setText(result);
			}

		}
	
	}

	/**
	 * Builds the opt-in dialog and stores its views in static fields for SmsOptinTask. Yes and No
	 * each disable both buttons and send [userId, phoneNumber, "yes" or "no"]. The close button
	 * stays hidden until a successful reply. Failures are swallowed.
	 */
	public static void showSmsOptinDialog(final Context context, String smsMessage, String userId, String phoneNumber, final Activity activity) {

		try {

			smsOptinContext = context;
			smsOptinDialog = new Dialog(context);
			smsOptinDialog.setContentView(R.layout.alert_dialog_layout_multi_button);

			TextView tv = (TextView) smsOptinDialog.findViewById(R.id.TextViewTitle);
			tv.setVisibility(View.VISIBLE);
			tv.setText(context.getString(R.string.titlesmsoptin));
			smsOptinDialog.setCancelable(true);
			smsOptinDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			smsOptinMessage = (TextView) smsOptinDialog.findViewById(R.id.TextView01);
			smsOptinMessage.setText(Html.fromHtml(smsMessage, Html.FROM_HTML_MODE_COMPACT));
			smsYesButton = (Button) smsOptinDialog.findViewById(R.id.Button01);
			smsYesButton.setVisibility(View.VISIBLE);
			smsYesButton.setText(context.getString(R.string.button_yes));

			smsNoButton = (Button) smsOptinDialog.findViewById(R.id.Button02);
			smsNoButton.setVisibility(View.VISIBLE);
			smsNoButton.setText(context.getString(R.string.button_no));


			smsCloseButton = (Button) smsOptinDialog.findViewById(R.id.Button03);
			smsCloseButton.setVisibility(View.GONE);
			smsCloseButton.setText(context.getString(R.string.buttonclose));
			// The close button gets the blue round background, so it looks like the other buttons
			// when it appears.
			smsCloseButton.setBackground(ContextCompat.getDrawable(context, R.drawable.alert_dialog_round_button_blue));

			smsYesButton.setOnClickListener(v -> {

				// Update status
				smsYesButton.setEnabled(false);
				smsNoButton.setEnabled(false);
				smsYesButton.setText(context.getString(R.string.buttonprocessing));

				String[] strArr = new String[3];
				strArr[0] = userId;
				strArr[1] = phoneNumber;
				strArr[2] = "yes";
				// The balance view is looked up on the given Activity and passed to the task with
				// the context.
				TextView balance = (TextView) activity.findViewById(R.id.balance_textview);
				new AppHelper.SmsOptinTask(context, balance).execute(strArr);
			});
			
			smsNoButton.setOnClickListener(v -> {

				// Update status
				smsYesButton.setEnabled(false);
				smsNoButton.setEnabled(false);
				smsNoButton.setText(context.getString(R.string.buttonprocessing));

				String[] strArr = new String[3];
				strArr[0] = userId;
				strArr[1] = phoneNumber;
				strArr[2] = "no";
				TextView balance = (TextView) activity.findViewById(R.id.balance_textview);

				new AppHelper.SmsOptinTask(context, balance).execute(strArr);
				});
			
			smsCloseButton.setOnClickListener(v -> {

				// Dismisses the dialog held in the static field, which is the one from the latest
				// showSmsOptinDialog call.
				smsOptinDialog.dismiss();

			});
			
			smsOptinDialog.show();
		}
		catch (Exception e) {
		}
	}



}
