/*
 * Receives push payloads and splits them by data key. A payload carrying threadid is saved as a
 * message, acknowledged to the server on a background task, broadcast to the main screen and shown
 * as a thread notification. A payload carrying adid is shown as an ad notification and broadcast
 * with its title, body, alert flag and image. Both notification paths create the same
 * high-importance channel on Android O and later before posting, and each uses its parsed numeric
 * id as both the PendingIntent request code and the notification id. Token refreshes go to
 * registerDevice, which sends the token under the stored phone digits.
 */
package com.midatia.services.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.midatia.services.AppHelper;
import com.midatia.services.MidatiaApplication;
import com.midatia.services.MainScreen;
import com.midatia.services.MessagingDatabase;
import com.midatia.services.MessagingThread;
import com.midatia.services.R;
import com.midatia.services.ServiceClient;
import com.midatia.services.task.BackgroundTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Captured once, when the service instance is constructed, and used by registerDevice for each
     * of its AppHelper lookups.
     */
    private final Context appContext = MidatiaApplication.getAppContext();

    private String userId = "";
    /**
     * Set by registerDevice just before it starts the register thread; that thread reads this
     * field when it runs.
     */
    private String savedAccount = "";

    /**
     * Extra names put on the content intents and on the main_screen broadcast; the values threadid
     * and phonenumber also appear as literal payload keys in onMessageReceived.
     */
    public static String threadIdKey = "threadid";
    public static String phoneNumberKey = "phonenumber";
    public static String displayAlertKey = "displayalert";
    public static String messageTitleKey = "messagetitle";
    public static String messageBodyKey = "messagebody";
    public static String messageImageKey = "messageimage";

    /**
     * Builds a notification that opens MainScreen with the title, body, image URL and
     * display-alert flag as extras. adId must parse as an int because it serves as both the
     * request code and the notification id; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException before anything is posted.
     */
    private void showAdNotification(String messageBody, String messageTitle, String adId, String displayAlert, String imageUrl) {

        String channelId = getString(R.string.default_notification_channel_id);

        String channelName = getString(R.string.app_name);
        int notificationColor = ContextCompat.getColor(this, R.color.red);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        Intent contentIntent = new Intent(getApplicationContext(), MainScreen.class);
        contentIntent.putExtra(messageTitleKey, messageTitle);
        contentIntent.putExtra(messageBodyKey, messageBody);
        contentIntent.putExtra(messageImageKey, imageUrl);
        contentIntent.putExtra(displayAlertKey, displayAlert);

        // With CLEAR_TOP, an existing MainScreen on the back stack is brought forward and the
        // activities above it are closed, rather than another copy being stacked.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(adId), contentIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder;

        // From API 26 a notification needs a channel to be shown; creating a channel whose id
        // already exists keeps the settings the user changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelDescription = getString(R.string.channel_message);

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.RED);

            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.logo_alert_icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(channelId)
                    .setContentTitle(messageTitle)
                    .setAutoCancel(true)
                    .setContentIntent(contentPendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setColor(notificationColor) // used to tint the notification icon
                    .setContentText(messageBody)
                    .setWhen(System.currentTimeMillis());

        } else {

            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_alert_icon)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setColor(notificationColor) // used to tint the notification icon
                    .setDefaults(3)
                    .setContentIntent(contentPendingIntent);

        }

        // Reusing the id of an earlier notification replaces that notification instead of adding a
        // second one.
        notificationManager.notify(Integer.parseInt(adId), notificationBuilder.build());
    }

    /**
     * Uses the same channel setup as showAdNotification, but the notification opens
     * MessagingThread with the thread id and group numbers, and its title names the sender.
     * threadId must parse as an int, because it is both the request code and the notification id,
     * so each thread keeps a single notification that newer messages replace.
     */
    private void showMessageNotification(String messageBody, String messageTitle, String messageFromNumber, String threadId, String groupNumbers) {

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        Intent contentIntent = new Intent(getApplicationContext(), MessagingThread.class);
        contentIntent.putExtra(threadIdKey, threadId);
        contentIntent.putExtra(phoneNumberKey, groupNumbers);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentPendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(threadId), contentIntent, PendingIntent.FLAG_IMMUTABLE);

        // Falls back to the raw number when the lookup gives null, an empty string or the literal
        // text null.
        String contactName = AppHelper.lookupContactName(getBaseContext(), messageFromNumber);
        if(contactName == null || contactName.equals("null") || contactName.isEmpty()) {
            contactName = messageFromNumber;
        }

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.app_name);
        int notificationColor = ContextCompat.getColor(this, R.color.red);

        NotificationCompat.Builder notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelDescription = getString(R.string.channel_message);

            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.RED);

            notificationManager.createNotificationChannel(channel);

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.logo_alert_icon)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setChannelId(channelId)
                    .setContentTitle("Contoso Message from " + contactName)
                    .setAutoCancel(true)
                    .setContentIntent(contentPendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setColor(notificationColor) // used to tint the notification icon
                    .setContentText(messageBody)
                    .setWhen(System.currentTimeMillis());

        } else {

            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_alert_icon)
                    .setContentTitle("Contoso Message from " + contactName)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setColor(notificationColor) // used to tint the notification icon
                    .setDefaults(3)
                    .setContentIntent(contentPendingIntent);

        }

        notificationManager.notify(Integer.parseInt(threadId), notificationBuilder.build());

    }

    /**
     * Sends a broadcast with action main_screen carrying the four extras; the message path sends
     * it with all four empty, so receivers get no alert content from that call.
     */
    static void broadcastToMainScreen(Context context, String messageTitle, String messageBody, String displayAlert, String imageUrl) {
        // Create intent
        Intent intent = new Intent("main_screen");
        intent.putExtra(messageTitleKey, messageTitle);
        intent.putExtra(messageBodyKey, messageBody);
        intent.putExtra(messageImageKey, imageUrl);
        intent.putExtra(displayAlertKey, displayAlert);
        context.sendBroadcast(intent);
    }

    /**
     * threadid takes precedence: a payload carrying both threadid and adid only takes the message
     * path, and a payload with neither key does nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        if (data != null) {

            //MessageReceived
            if (data.containsKey("threadid")) {

                // Stamps the saved message with the device clock at receipt, formatted with the US
                // locale as month/day/year and a zero-padded 12-hour time with AM/PM.
                String todayDateString = new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US).format(new Date());
                AppHelper.findContactId(getBaseContext(), data.get("phonenumber"));
                // The save runs on the calling thread and comes before the server acknowledgement,
                // the broadcast and the notification.
                MessagingDatabase.saveMessage(getBaseContext(),
                        data.get("threadid"),
                        data.get("messageid"),
                        data.get("body"),
                        data.get("phonenumber"),
                        data.get("groupnumbers"),
                        data.get("fromnumber"),
                        "1",
                        data.get("userid"),
                        data.get("altuserid"),
                        todayDateString,
                        "0",
                        data.get("cost"));

                // The values are copied into an array because the anonymous thread can only read
                // effectively final locals; the phone number comes first and the message id
                // second, matching params[0] and params[1] in doInBackground.
                final String[] params = {data.get("phonenumber"), data.get("messageid")};
                // The thread's only job is to launch MessageReceivedTask, so onMessageReceived
                // goes on to the broadcast and notification without waiting for the server.
                Thread messageReceivedThread = new Thread("logErrorThread") {
                    @Override
                    public void run() {
                        new MessageReceivedTask().execute(params);
                    }
                };
                messageReceivedThread.start();
                broadcastToMainScreen(this, "", "", "", "");
                // Absent keys come back as null from data.get; threadid is known to be present
                // here, but a non-numeric value throws inside showMessageNotification after the
                // save and broadcast have already happened.
                showMessageNotification(data.get("body"), data.get("title"), data.get("fromnumber"), data.get("threadid"), data.get("groupnumbers"));

            } else if (data.containsKey("adid")) {

                // The notification is shown before the broadcast, so a non-numeric adid throws
                // before main_screen is ever sent.
                showAdNotification(data.get("body"), data.get("title"), data.get("adid"), data.get("displayalert"), data.get("image"));
                broadcastToMainScreen(this, data.get("title"), data.get("body"), data.get("displayalert"), data.get("image"));
            }

        }

    }

    /**
     * Reports MessageReceived to the server for the phone number and message id given in params;
     * the response string reaches onPostExecute, which does nothing with it.
     */
    private class MessageReceivedTask extends BackgroundTask<String[], Void, String> {

        @Override
        protected String doInBackground(String[] params) {

            return ServiceClient.smsManager(params[0],
                    "MessageReceived", "", "", "", "", params[1], "");

        }

        @Override
        protected void onPostExecute(String result) {

        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        registerDevice(token);
    }

    /**
     * Sends the token to the server as "RegisterDevice" under savedAccount, on a separate thread;
     * nothing is sent while no phone number is stored.
     */
    public void registerDevice(final String token) {

        userId = AppHelper.getUserId(appContext);

        // loadMyPhoneDigits is read up to three times; a null or empty result ends the call before
        // any thread starts.
        if(AppHelper.loadMyPhoneDigits(appContext) == null || AppHelper.loadMyPhoneDigits(appContext).isEmpty()){
            return;
        }
        savedAccount = AppHelper.loadMyPhoneDigits(appContext);

        // The try covers only creating and starting the thread; anything thrown inside smsManager
        // happens on that thread and is not caught here.
        try {
            Thread registerThread = new Thread() {
                @Override
                public void run() {
                    ServiceClient.smsManager(savedAccount, "RegisterDevice", token, "", "", "", "", "");
                }
            };
            registerThread.start();
        } catch (Exception ex) {

            String exceptionMessage = ex.getMessage();
            // Element 0 of the stack trace is the frame that threw; lineNumber and
            // exceptionMessage are effectively final, so the anonymous thread below can read them.
            Integer lineNumber = ex.getStackTrace()[0].getLineNumber();

            Thread errorThread = new Thread("logErrorThread") {
                @Override
                public void run() {
                    // The error thread's own class name identifies the source of the report
                    ServiceClient.logError("", "18", getClass().getName() + "App Version: " + AppHelper.getAppVersion(appContext) + " Line Number: " + lineNumber.toString() + " Exception: " + exceptionMessage);
                }
            };
            errorThread.start();
        }

    }

}
