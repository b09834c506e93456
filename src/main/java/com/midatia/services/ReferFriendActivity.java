/*
 * Shows a refer-a-friend screen that loads the user's referral record in the background and
 * reveals five share buttons only when the reply holds a usable referral code: email, SMS, the
 * Facebook share dialog, a Twitter app and the com.whatsapp package. Email and SMS go through the
 * system contact picker. onClick starts it with request code 87 or 86, and onActivityResult reads
 * the chosen contact, lists its addresses or numbers and launches a compose intent. Each channel
 * that starts logs a Refer_a_Friend analytics event and posts a request through AppHelper tagged
 * with the channel name. The message text takes the referral code and link from the shared
 * AppSession instance, which ReferralLoadTask passes the server fields to.
 */
package com.midatia.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.content.ContextCompat;

import com.midatia.services.task.BackgroundTask;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener. onCreate registers it on all five share buttons, and
 * onClick dispatches on the view id.
 */
public class ReferFriendActivity extends Activity implements View.OnClickListener {

    /**
     * Held statically so ReferralLoadTask can toggle it. onCreate replaces it with the current
     * layout's view each time the activity is created.
     */
    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar;

    /**
     * Set in onCreate. Each share path logs through it inside its own try block, so an analytics
     * failure does not stop the share or the report that follows.
     */
    private FirebaseAnalytics analytics;

    /**
     * Digits loaded in onCreate before ReferralLoadTask starts. They are sent with the referral
     * lookup, every share report and the error log.
     */
    String userPhone;

    /**
     * Holds the raw server reply, written by doInBackground before it is returned.
     */
    String referralResponse = "";
    /**
     * Stays empty unless onPostExecute rejects the reply or the referral code. Any non-empty value
     * triggers the error log and the account alert.
     */
    String errorMessage = "";

    String selectedEmail;
    /**
     * Rebuilt on every email pick, so the list dialog and its click handler index the same array.
     */
    String[] emailAddresses;
    String[] emailLabels;
    String selectedPhone;
    /**
     * Static so getContactData can expose the last picked contact. The SMS path reads numbers
     * through the getter and clears it after sending, while the email path leaves it set.
     */
    private static ContactInfo contactData;
    private Context context;

    private ImageButton emailButton;
    private ImageButton smsButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton whatsappButton;

    /**
     * Shared session object. The share messages read its referralCode and referralLink, and
     * ReferralLoadTask passes the parsed reply into it.
     */
    private AppSession referralInfo = AppSession.getInstance();

    public static ContactInfo getContactData() {
        return contactData;
    }

    /**
     * Returns to the main screen once the account-access alert is acknowledged.
     */
    private void finishAfterAlert(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, MainScreen.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainScreen forward and closes activities
        // above it in the task. Together with finish(), back does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the payment screen and keeps this one on the back stack, unlike openMainScreen, which
     * finishes it.
     */
    private void openPaymentType(View view) {
        Intent intent = new Intent(context, PaymentType.class);
        startActivity(intent);
    }

    private void openMainScreen(View view) {
        Intent intent = new Intent(context, MainScreen.class);
        context.startActivity(intent);
        finish();
    }

    /**
     * Blocks the screen with a non-cancelable alert whose only button leads to MainScreen through
     * finishAfterAlert. Any exception while building or showing the dialog is only logged at info
     * level, and the user stays here.
     */
    public void showAccountAccessError() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to access referral account. Please contact support")
                    .setCancelable(false)
                    .setTitle("Account Access Issue")
                    .setPositiveButton("OK",
                            (dialog, which) -> finishAfterAlert(dialog, which));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Log.i("refer friend alert dialog error", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Handles contact picker results. Code 87 is the email flow and 86 the SMS flow, matching
        // the codes onClick passes to startActivityForResult. Other codes and cancelled picks do
        // nothing.
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case 87:
                if (resultCode == RESULT_OK) {
                    // This local Uri shadows the static field of the same name, so the
                    // class-qualified assignment below is what stores the loaded contact.
                    Uri contactData = data.getData();

                    ReferFriendActivity.contactData = ContactInfo.loadContact(getResources(), getContentResolver(), contactData);

                    AlertDialog.Builder emailListDialog = new AlertDialog.Builder(this);
                    // The last path segment of the picked contact URI is used as the contact id in
                    // the email query.
                    String id = contactData.getLastPathSegment();

                    // Query email table
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{String.valueOf(id)}, null);

                    // The loop below starts at the first row. With no rows, isAfterLast is already
                    // true and both lists stay empty.
                    emails.moveToFirst();

                    // Temp holders
                    ArrayList<String> emailsList = new ArrayList<>();
                    ArrayList<String> labelList = new ArrayList<>();

                    // Iterate through all results and save email and label in temp array lists
                    while (!emails.isAfterLast()) {
                        // Each row adds its DATA1 address and DATA2 type value together, so the
                        // two lists stay the same length and order.
                        emailsList.add(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
                        labelList.add(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2)));
                        emails.moveToNext();
                    }

                    emails.close();

                    // Transfer arraylist items to string arrays
                    emailAddresses = new String[emailsList.size()];
                    // toArray fills the presized array and returns it, so the field ends up
                    // holding the list's contents in order.
                    emailAddresses = emailsList.toArray(emailAddresses);

                    emailLabels = new String[labelList.size()];
                    emailLabels = labelList.toArray(emailLabels);

                    // Set dialog title
                    if (emailAddresses.length == 0) emailListDialog.setTitle("No Email Addresses");
                    else {
                        emailListDialog.setTitle("Choose Email Address");
                    }

                    // Show list of email addresses
                    emailListDialog.setItems(emailAddresses, new DialogInterface.OnClickListener() {
                        @SuppressLint("IntentReset")
                        public void onClick(DialogInterface dialog, int which) {
                            // Get selected email address
                            selectedEmail = emailAddresses[which];

                            // ACTION_SENDTO with a mailto: URI targets mail apps. Because setData
                            // runs after setType and clears the type, the intent is matched by its
                            // mailto: data alone, and the IntentReset lint warning is suppressed
                            // above. The body joins the prefix, share URL, suffix and referral
                            // code with single spaces.
                            Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);

                            sendEmailIntent.setType("text/html");
                            sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referfriend_subject));
                            sendEmailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referfriend_body_prefix) + " " + AppConfig.shareUrl + " " + getString(R.string.referfriend_body_suffix) + " " + referralInfo.referralCode);
                            sendEmailIntent.setData(Uri.parse("mailto:" + selectedEmail));

                            startActivity(sendEmailIntent);

                            try {
                                Bundle params = new Bundle();
                                params.putString("event", "email");
                                analytics.logEvent("Refer_a_Friend", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Reports the share with the user's phone, the fixed value "13"
                                // and the channel name. A failure is only printed and does not
                                // affect the composer already opened.
                                AppHelper.postRequest(userPhone, "13", "email");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // With no addresses the dialog shows only its title, so the block below
                    // dismisses it on its own after 1000 ms.
                    final AlertDialog dialog = emailListDialog.create();
                    dialog.show();

                    if (emailAddresses.length == 0) {

                        try {
                            final Handler handler = new Handler();
                            final Runnable runnable = () -> {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            };

                            // Removing the callback on any dismissal stops the delayed runnable
                            // once the user has closed the dialog.
                            dialog.setOnDismissListener(dialog1 -> handler.removeCallbacks(runnable));

                            handler.postDelayed(runnable, 1000);
                        } catch (Exception e) {
                            Log.i("refer friend email error", String.valueOf(e.getMessage()));
                        }
                    }

                }
                break;
            case 86:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    ReferFriendActivity.contactData = ContactInfo.loadContact(getResources(), getContentResolver(), contactData);

                    AlertDialog.Builder phoneListDialog = new AlertDialog.Builder(this);

                    // The dialog shows phone entries but dials numbers[which]. Both lists must keep
                    // the same order and length, or the tapped entry sends to a different number.
                    String[] numbers = getContactData().getPhoneNumbers().toArray(new String[0]);
                    String[] entries = getContactData().getPhoneEntries().toArray(new String[0]);

                    // Set dialog title
                    if (numbers.length == 0) phoneListDialog.setTitle("No Phone Numbers");
                    else
                        phoneListDialog.setTitle("Choose number");

                    // Show list of phone numbers
                    phoneListDialog.setItems(entries, new DialogInterface.OnClickListener() {
                        @SuppressLint("IntentReset")
                        public void onClick(DialogInterface dialog, int which) {
                            // Get selected phone number
                            selectedPhone = numbers[which];

                            // Get default Messaging App package
                            String defaultApplicationPackageName = Telephony.Sms.getDefaultSmsPackage(getBaseContext());

                            final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                            // As in the email path, setData clears the type set here, so the
                            // smsto: URI alone selects the handler.
                            smsIntent.setType("text/plain");
                            smsIntent.setData(Uri.parse("smsto:" + selectedPhone));
                            // The sms_body extra carries the same referral text as the email body
                            // for messaging apps that read it.
                            smsIntent.putExtra("sms_body", getString(R.string.referfriend_body_prefix) + " " + AppConfig.shareUrl +
                                    " " + getString(R.string.referfriend_body_suffix) + " " + referralInfo.referralCode);

                            // getDefaultSmsPackage returns null when there is no default SMS app.
                            // The package then stays unset, and the system picks among the apps
                            // that handle smsto:.
                            if (defaultApplicationPackageName != null) {
                                // Set package
                                smsIntent.setPackage(defaultApplicationPackageName);
                            }

                            startActivity(smsIntent);

                            try {
                                Bundle params = new Bundle();
                                params.putString("event", "sms");
                                analytics.logEvent("Refer_a_Friend", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                AppHelper.postRequest(userPhone, "13", "sms");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Clears the picked contact only after the message intent has been
                            // launched and reported.
                            ReferFriendActivity.contactData = null;
                        }
                    });

                    final AlertDialog dialog = phoneListDialog.create();
                    dialog.show();


                    // Uses the same 1000 ms auto-dismiss as the email path when the contact has no
                    // numbers, without the surrounding try block.
                    if (numbers.length == 0) {
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        };

                        dialog.setOnDismissListener(dialog1 -> handler.removeCallbacks(runnable));

                        handler.postDelayed(runnable, 1000);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each id is tested with its own if. A click carries one id, so at most one branch runs.
        // The share buttons stay GONE until ReferralLoadTask accepts a referral code, so no branch
        // can fire before that.
        int id = v.getId();

        if (id == R.id.referfriend_email_button) {
            // The contacts permission is only checked here, never requested. When it is missing,
            // AppHelper shows a dialog built from the settings strings instead of opening the
            // picker.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                // Request code 87 routes the picked contact to the email branch of
                // onActivityResult.
                startActivityForResult(contactPickerIntent, 87);
            } else {
                String message = getString(R.string.messageupdatesettings1) + " " + getString(R.string.permissioncontacts) + " " + getString(R.string.messageupdatesettings2);
                AppHelper.showPermissionRequestDialog(context, getString(R.string.titlesettings), message);
            }
        }
        if (id == R.id.referfriend_sms_button) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

                // Request code 86 routes the picked contact to the SMS branch of onActivityResult.
                startActivityForResult(contactPickerIntent, 86);
            } else {
                String message = getString(R.string.messageupdatesettings1) + " " +
                        getString(R.string.permissioncontacts) + " " + getString(R.string.messageupdatesettings2);
                AppHelper.showPermissionRequestDialog(context, getString(R.string.titlesettings), message);
            }
        }
        if (id == R.id.referfriend_fb_button) {
            // The share uses the session's referralLink as the content URL and the same referral
            // text as the other channels as its quote.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(referralInfo.referralLink))
                    .setContentTitle(getString(R.string.referfriend_subject))
                    .setQuote(getString(R.string.referfriend_body_prefix) + " " + AppConfig.shareUrl + " " + getString(R.string.referfriend_body_suffix) + " " + referralInfo.referralCode)
                    .build();
            FacebookDialogBase dialog = new com.facebook.share.widget.ShareDialog(this);

            // canShow reports whether the share dialog can present link content. Only then is it
            // shown and the share reported; otherwise a toast is shown and nothing is logged.
            if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
                dialog.show(content);

                try {
                    Bundle params = new Bundle();
                    params.putString("event", "facebook");
                    analytics.logEvent("Refer_a_Friend", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppHelper.postRequest(userPhone, "13", "facebook");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast toast = Toast.makeText(getBaseContext(), "Facebook is not installed.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        if (id == R.id.referfriend_twitter_button) {

            // Built as a generic text share and pinned below to a matching activity. Its text uses
            // AppConfig.playStoreUrl, where the other channels use AppConfig.shareUrl.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referfriend_subject));
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.referfriend_body_prefix) + " " + AppConfig.playStoreUrl + " " + getString(R.string.referfriend_body_suffix) + " " + referralInfo.referralCode);

            // Works as a flag that becomes "yes" only after a matching activity has been set as
            // the target.
            String isTwitterInstalled = "no";

            // Created up front but shown only when no matching activity is found.
            Toast toast = Toast.makeText(getBaseContext(), "Twitter is not installed.", Toast.LENGTH_SHORT);

            // Lists the activities that accept this text share. The first one whose package starts
            // with com.twitter.android becomes the explicit target, and the loop stops. For
            // example, with matches from a mail app and com.twitter.android, only the latter is
            // used.
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    isTwitterInstalled = "yes";
                    break;
                }
            }

            if (isTwitterInstalled.equals("yes")) {
                startActivity(i);

                try {
                    Bundle params = new Bundle();
                    params.putString("event", "twitter");
                    analytics.logEvent("Refer_a_Friend", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppHelper.postRequest(userPhone, "13", "twitter");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                toast.show();
            }
        }
        if (id == R.id.referfriend_wapp_button) {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Restricts the share to the com.whatsapp package. If it is absent, startActivity
            // throws ActivityNotFoundException, and the outer catch turns that into a toast, so
            // analytics and the report run only after a successful start.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referfriend_body_prefix) + " " + AppConfig.shareUrl + " " + getString(R.string.referfriend_body_suffix) + " " + referralInfo.referralCode);

            try {
                startActivity(waIntent);

                try {
                    Bundle params = new Bundle();
                    params.putString("event", "whatsapp");
                    analytics.logEvent("Refer_a_Friend", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppHelper.postRequest(userPhone, "13", "whatsapp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException ex) {

                Toast toast = Toast.makeText(getBaseContext(), "Whatsapp is not installed.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refer_friend);

        // Get context
        context = this;

        // Progress bar
        progressBar = findViewById(R.id.progress);
        // Hidden until ReferralLoadTask's onPreExecute shows it.
        progressBar.setVisibility(View.INVISIBLE);

        LinearLayout rechargeBalanceBtn = findViewById(R.id.recharge_balance);
        rechargeBalanceBtn.setOnClickListener(this::openPaymentType);

        analytics = FirebaseAnalytics.getInstance(this);

        // Nav bar
        NavigationView navigationView = findViewById(R.id.navigation_view);
        // A null tint list shows the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        DrawerLayout navigationHolder = findViewById(R.id.drawerLayout);
        AppHelper.setupNavigation(this, navigationHolder, navigationView,
                findViewById(R.id.navigation_footer),
                findViewById(R.id.sidenavExit), this);

        ImageButton menuBtn = findViewById(R.id.menu_button);
        // Unchecks every menu item before opening the drawer from the end side, so no entry
        // appears selected on this screen.
        menuBtn.setOnClickListener(view -> {
            int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                navigationView.getMenu().getItem(i).setChecked(false);
            }

            navigationHolder.openDrawer(Gravity.END);
        });

        // Starts AppHelper's balance load for this activity, alongside the referral load started
        // at the end of onCreate.
        AppHelper.BalanceLoadTask balanceTask = new AppHelper.BalanceLoadTask(this);
        balanceTask.start();

        ImageButton dciBtn = findViewById(R.id.main_dci_title);
        dciBtn.setOnClickListener(this::openMainScreen);

        emailButton = findViewById(R.id.referfriend_email_button);
        emailButton.setOnClickListener(this);

        smsButton = findViewById(R.id.referfriend_sms_button);
        smsButton.setOnClickListener(this);

        facebookButton = findViewById(R.id.referfriend_fb_button);
        facebookButton.setOnClickListener(this);

        twitterButton = findViewById(R.id.referfriend_twitter_button);
        twitterButton.setOnClickListener(this);

        whatsappButton = findViewById(R.id.referfriend_wapp_button);
        whatsappButton.setOnClickListener(this);

        // All five share buttons start hidden. Only ReferralLoadTask shows them, and only after it
        // finds a non-blank referral code in referralInfo.
        emailButton.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        twitterButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.GONE);
        whatsappButton.setVisibility(View.GONE);

        ImageView referFriendBackground = findViewById(R.id.referfriendbackground);

        String languageCode = AppHelper.getLanguageCode();

        // Chooses the background by language code. "es" and "fr" have their own drawables, and any
        // other code uses the default one.
        switch (languageCode) {
            case "es":
                referFriendBackground.setImageResource(R.drawable.refer_a_friend_background_es);
                break;
            case "fr":
                referFriendBackground.setImageResource(R.drawable.refer_a_friend_background_fr);
                break;
            default:
                referFriendBackground.setImageResource(R.drawable.refer_a_friend_background);
                break;
        }

        // Subscribes to the messaging topic for the same language, falling back to All_en.
        // getLanguageCode is called again for each comparison.
        if (AppHelper.getLanguageCode().equals("es"))
            FirebaseMessaging.getInstance().subscribeToTopic("All_es");
        else if (AppHelper.getLanguageCode().equals("fr"))
            FirebaseMessaging.getInstance().subscribeToTopic("All_fr");
        else
            FirebaseMessaging.getInstance().subscribeToTopic("All_en");

        // Get user Phone
        userPhone = AppHelper.loadMyPhoneDigits(this);

        // Started last so that userPhone is already set when doInBackground sends it.
        ReferralLoadTask referralTask = new ReferralLoadTask();
        referralTask.start();
    }

    /**
     * Shows the progress bar, calls ServiceClient.referManager with the user's phone and fixed
     * arguments, and then parses the reply. It either reveals the share buttons or logs an error
     * and shows the account alert.
     */
    private class ReferralLoadTask extends BackgroundTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void nothing) {
            // Arguments after the phone are fixed: "get", "3" and four empty strings.
            referralResponse = ServiceClient.referManager(userPhone, "get",
                    "3", "", "", "", "");

            return referralResponse;
        }

        @Override
        protected void onPostExecute(String responseString) {

            // Rejects null, "null", blank, "0" and replies of fewer than 8 fields. Only the "0"
            // check compares the untrimmed string.
            if (responseString != null && !responseString.trim().equals("null") && responseString.trim().length() > 0 && !responseString.equals("0") && responseString.split(",", -1).length >= 8) {
                // Expects at least 8 comma-separated fields in fixed order, e.g.
                // "AB12,f,t,g,555,1,x,4" gives code "AB12" and count "4". Empty trailing fields
                // are kept, so "AB12,,,,,,," yields eight entries.
                List<String> referralData = Arrays.asList(responseString.split(",", -1));

                String referralCode = referralData.get(0);
                String facebookToken = referralData.get(1);
                String twitterToken = referralData.get(2);
                String googleToken = referralData.get(3);
                String accountNumber = referralData.get(4);
                String refStatus = referralData.get(5);
                String linkedDateTime = referralData.get(6);
                String referralCount = referralData.get(7);

                // Passes the fields in a different order from the reply: phone, account number,
                // status, linked time, code, then the three tokens.
                referralInfo.loadReferralInfo(userPhone, accountNumber, refStatus, linkedDateTime, referralCode, facebookToken, twitterToken, googleToken);

                // The code is checked again after it has been loaded into the session. A null,
                // "null" or blank code sets errorMessage and keeps the buttons hidden. For
                // example, "AB12,f,t,g,555,1,x,4" passes, while ",f,t,g,555,1,x,4" gives an empty
                // code and fails.
                if (!(referralInfo.referralCode != null && !referralInfo.referralCode.trim().equals("null") && referralInfo.referralCode.trim().length() > 0)) {
                    errorMessage = "No referral code found";
                } else {
                    emailButton.setVisibility(View.VISIBLE);
                    smsButton.setVisibility(View.VISIBLE);
                    twitterButton.setVisibility(View.VISIBLE);
                    facebookButton.setVisibility(View.VISIBLE);
                    whatsappButton.setVisibility(View.VISIBLE);
                }
            } else {
                errorMessage = "No user found";
            }

            // errorMessage is non-empty only when one of the two checks above failed. The
            // ServiceClient call runs on a separate thread, and the alert is shown right away on
            // this one.
            if (!errorMessage.isEmpty()) {
                new Thread("logErrorThread") {
                    public void run() {
                        // getClass() inside this anonymous Thread gives the anonymous class, and
                        // its name is joined directly to errorMessage.
                        ServiceClient.logError(userPhone, "14", getClass().getName() + errorMessage);
                    }
                }.start();

                showAccountAccessError();
            }

            // Hidden on every outcome, after any alert has been requested.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
