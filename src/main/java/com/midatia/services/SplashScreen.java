/*
 * Launcher activity that shows the app version, logs an app-open analytics event, checks for a
 * network, requests runtime permissions and then routes the user after a 500 ms delay. Routing
 * reads the stored phone digits and pin through AppHelper. With no phone number it opens
 * StartScreen. With no pin it runs LoginCheckTask, which asks the server about the number and
 * opens LoginScreen. With a pin it starts DeviceRegistrationTask to put connection info into
 * AppSession, registers the Firebase token and opens MainScreen. onCreate must run first, because
 * it sets the static appContext that routing and LoginCheckTask depend on.
 */
package com.midatia.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.midatia.services.task.BackgroundTask;
import com.midatia.services.fcm.MyFirebaseMessagingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
* Main (Launcher) Activity
* 
* Startup screen which will check if the user is logged in and routes him
* appropriately, if not registered it will go to start screen, if registered
* and logged out it will go to login screen, otherwise it'll go to the main
* screen.
*
*/
public class SplashScreen extends Activity
{
    /**
    * Static variable that holds a reference to the activity context. Accessible
    * to caller's context without requiring an instance of this class.
    */
    private static Context appContext;
    
    /**
    * Constant value for receiving permission request callback
    */
    private final int permissionRequestCode = 123;
    
    /**
     *
     * Checks if required runtime permission has been granted, if not adds it
     * to the list of permissions to request.
     *
     * @param permissionsNeeded
     * @param permission
     * @return
     */
    private boolean checkPermission(List<String> permissionsNeeded,
                                    String permission)
    {
        // Returns false only when the permission is missing and the system reports that no
        // rationale should be shown. That is the case before the first request and after the user
        // asked not to be asked again. A missing permission is added to the list whatever the
        // return value.
        boolean retVal;
        
        // checkSelfPermission returns PERMISSION_GRANTED when the permission is held; any
        // other value, such as PERMISSION_DENIED, counts as missing.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // The list is filled as a side effect, so the caller requests every missing permission
            // even when this method returns true.
            permissionsNeeded.add(permission);
            
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                retVal = false;
            else
                retVal = true;
        }
        else
        {
            retVal = true;
        }
        
        return retVal;
    }

    /**
     * Checks if registration token is available in key value store, if so will
     * go to main screen, else will go to start screen
     */
    private void routeToNextScreen()
    {
        // Reads from the static appContext set in onCreate; a null result means no number is
        // stored, so the user is sent to the registration start screen.
        String phoneNumber = AppHelper.loadMyPhoneDigits(appContext);

        if (phoneNumber == null)
        {
            Intent startScreenIntent = new Intent(appContext,
                                                  StartScreen.class);
            startActivity(startScreenIntent);
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
            return;
        }
        else
        {
            if (AppHelper.loadMyPhoneDigits(appContext) == null)
            {
                Intent startScreenIntent = new Intent(appContext,
                                                      StartScreen.class);
                startActivity(startScreenIntent);
                finish();
                return;
            }
            else
            {
                //checks if device_pin is stored, if not checks the registration and goes to the login screen

                String storedPin = AppHelper.getPin(getApplicationContext());

                // Without a stored pin the server check runs asynchronously, and the task, not
                // this method, opens LoginScreen and finishes the activity. This branch therefore
                // returns without calling finish.
                if (storedPin == null) {

                    // The task keeps only a weak reference to this activity, so a pending network
                    // call does not keep it alive.
                    LoginCheckTask loginCheckTask = new LoginCheckTask(this);
                    loginCheckTask.execute(phoneNumber);
                    return;
                }
                else
                {
                    Log.i("getpin", AppHelper.getPin(getApplicationContext()));

                    // Started without an argument. Its onPostExecute is empty, so the navigation
                    // below does not wait for the connection info to reach AppSession.
                    new DeviceRegistrationTask(this).start(); //gets the connection info

                    // permit us to send the fcm instance token
                    try
                    {
                        // Fetching the token is asynchronous, so the listener may run after
                        // MainScreen has already been started. A failed fetch returns silently,
                        // and a successful one hands the token to registerDevice on a newly
                        // created MyFirebaseMessagingService.
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(task ->
                                {
                                    if (!task.isSuccessful())
                                    {
                                        return;
                                    }

                                    // Get new Instance ID token
                                    String token = Objects.requireNonNull(task.getResult());

                                    MyFirebaseMessagingService fcm =
                                            new MyFirebaseMessagingService();
                                    fcm.registerDevice(token);
                                });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(this, MainScreen.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainScreen in the task is brought
                    // forward and any activities above it are closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
        // Reached only from the stored-pin branch, since the start-screen and login-check branches
        // return early; the login check task finishes this activity once the server replies.
        finish();
        
        // Runs only on the stored-pin path, straight after finish, so the fade animations apply to
        // the switch from the splash to MainScreen.
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }
    
    /**
     * Determines if required permission has been granted, if not prompts user
     * to grant required permissions
     */
    private void requestMissingPermissions()
    {
        // permissionsNeeded collects every missing permission for the system request.
        // permissionsContent collects readable labels only for those where checkPermission
        // returned false.
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsContent = new ArrayList<>();
        
        if (!checkPermission(permissionsNeeded,
                             Manifest.permission.POST_NOTIFICATIONS))
        {
            permissionsContent.add("Push Notifications");
        }
        
        if (!checkPermission(permissionsNeeded,
                             Manifest.permission.READ_PHONE_STATE))
        {
            permissionsContent.add("Phone Dialer");
        }

        if (!checkPermission(permissionsNeeded,
                             Manifest.permission.READ_CONTACTS))
        {
            permissionsContent.add("Read Contacts");
        }

        if (!checkPermission(permissionsNeeded,
                             Manifest.permission.WRITE_CONTACTS))
        {
            permissionsContent.add("Write Contacts");
        }

        if (!checkPermission(permissionsNeeded,
                             Manifest.permission.CALL_PHONE))
        {
            permissionsContent.add("Initiate a Phone Call");
        }
        
        // When anything is missing, the system dialog is shown and its answer comes back to
        // onRequestPermissionsResult under permissionRequestCode, which schedules routing. When
        // nothing is missing, routing is scheduled here, so each path leads to exactly one routing
        // call.
        if (permissionsNeeded.size() > 0)
        {
            if (permissionsContent.size() > 0)
            {
                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(
                                new String[permissionsNeeded.size()]),
                        permissionRequestCode);
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(
                                new String[permissionsNeeded.size()]),
                        permissionRequestCode);
            }
        }
        else
        {
            scheduleRouting();
        }
    }
    
    /**
    * Routes to the next screen after a short delay.
    */
    public void scheduleRouting()
    {
        // The no-argument Handler binds to the calling thread's looper. Both callers run on the
        // main thread, so routeToNextScreen runs there 500 ms later and can start activities.
        new Handler().postDelayed(this::routeToNextScreen, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splash);
        
        // Must be set before routing is scheduled below, because routeToNextScreen and
        // LoginCheckTask.onPostExecute read this static field.
        appContext = this;
        PackageInfo pInfo;
        String versionName;
        int versionCode;
        TextView versionNum;
        String fullVersion;
        
        //Initialize Firebase Analytics
        
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Collection is switched on and an app_open event is logged on every creation of this
        // activity, including after a configuration change.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.logEvent("app_open", null);
        
        //shows and stores the version
        try
        {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

            versionNum = findViewById(R.id.version_number);
            // The label has the form V<versionName> (<versionCode>), and the same string is stored
            // for the error reports, which read it back with AppHelper.getAppVersion.
            fullVersion = "V" + versionName + " (" + versionCode + ")";
            versionNum.setText(fullVersion);

            AppHelper.setAppVersion(this, fullVersion);//sets the version number
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the label and the stored version are left unset, and
            // startup continues to the network check.
            e.printStackTrace();
        }
        
        // Without a network, no permissions are requested and no routing is scheduled; the user is
        // left with the dialog that AppHelper builds.
        if (MainScreen.isNetworkAvailable(this))
        {
            requestMissingPermissions(); //checks/requests required permissions
        }
        else
        {
            AppHelper.showExitDialog(this, getString(R.string.titlealert),
                            getString(R.string.no_internet),
                            getString(R.string.buttonclose), SplashScreen.this);
        }
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        // Only replaces the intent returned by getIntent; routing is not run again for the new
        // intent.
        setIntent(intent);                  
    }
    
    /**
     * Request permission callback to check if user granted requested runtime
     * permissions and schedule next route.
     */
    @Override
    public void onRequestPermissionsResult(int requestCodeReturn,
                                           String[] permissions,
                                           int[] grantResults) {
        Map<String, Integer> perms;
        
        // Only answers to this activity's own request are handled here; any other request code
        // goes to the default handling.
        if (requestCodeReturn == permissionRequestCode)
        {
            // Initialize the map with the requested permissions
            perms = new HashMap<>();
            // Each requested permission starts as granted, then the loop below overwrites entries
            // with the user's answers. Permissions the system did not report keep the granted
            // default.
            perms.put(Manifest.permission.POST_NOTIFICATIONS,
                      PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE,
                      PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CONTACTS,
                      PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CONTACTS,
                      PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CALL_PHONE,
                      PackageManager.PERMISSION_GRANTED);
            
            // Fill with actual results from user
            for (int index = 0; index < permissions.length; index++)
                perms.put(permissions[index], grantResults[index]);
            
            // Routing is scheduled whatever the user chose, so a denied permission never blocks
            // navigation.
            scheduleRouting();
        }
        else
        {
            super.onRequestPermissionsResult(requestCodeReturn, permissions,
                                             grantResults);
        }
    }

    /**
    * Fetches the connection info for the registered number and stores it in
    * the session.
    */
    private static class DeviceRegistrationTask
            extends BackgroundTask<Void, Void, String>
    {
        /**
         * Weak so the task does not keep the activity alive; get() returns null once the activity
         * has been collected.
         */
        private final WeakReference<SplashScreen> activityRef;
        
        public DeviceRegistrationTask(SplashScreen activity)
        {
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        protected String doInBackground(Void params)
        {
            String responseText;
            
            try
            {
                // The result is either a comma-separated list of connection fields or a reply
                // without commas, which is treated as "no connection info".
                responseText = ServiceClient.connectionRequest(AppHelper.loadMyPhoneDigits(activityRef.get()), "get", "3", "", "", "", "");
                
                if (responseText.contains(","))
                {
                    List<String> responseArray;
                    String connectIPin;
                    String connectIP;
                    String connectPortin;
                    String connectPort;
                    String sourceIPin;
                    String sourcePortin;
                    String sourceIP;
                    String sourcePort;
                    
                    // Field positions are fixed. Indices 0 to 3 are the connect in-IP, IP, in-port
                    // and port. Index 4 is the source in-port, before index 5, the source in-IP,
                    // then 6 is the source IP and 7 the source port. For "a,b,c,d,e,f,g,h",
                    // connectIPin is a, sourcePortin is e and sourceIPin is f. A reply with fewer
                    // than eight fields throws in the get calls and ends in the catch block below.
                    responseArray = Arrays.asList(responseText.split(","));
                    
                    connectIPin = responseArray.get(0);
                    connectIP = responseArray.get(1);
                    connectPortin = responseArray.get(2);
                    connectPort = responseArray.get(3);
                    sourcePortin = responseArray.get(4);
                    sourceIPin = responseArray.get(5);
                    sourceIP = responseArray.get(6);
                    sourcePort = responseArray.get(7);
                    
                    AppSession.getInstance()
                      .setConnectionInfo(AppHelper.loadMyPhoneDigits(activityRef.get()), sourcePortin,
                                     sourceIPin, sourceIP,
                                     connectIPin, connectIP,
                                     connectPortin, connectPort);
                }
                else
                {
                    // A reply without commas still records the phone number in the session, with
                    // every connection field blank.
                    AppSession.getInstance().setConnectionInfo(AppHelper.loadMyPhoneDigits(activityRef.get()),
                                     "", "", "", "",
                                     "", "", "");
                }
                
                // Any reply that does not throw yields "registered", whether or not connection
                // info came back.
                responseText = "registered";
            }
            catch (Exception error)
            {
                String errorMessage = error.getMessage();
                // The line is taken from the top stack frame, which is where the exception was
                // thrown and may lie inside ServiceClient rather than in this task.
                Integer errorLine = error.getStackTrace()[0].getLineNumber();
                
                Log.i("Error: ", String.valueOf(error.getMessage()));
                
                FirebaseCrashlytics.getInstance().recordException(error);
                
                try
                {
                    // The failure is reported to Crashlytics and to the server with code "14". A
                    // failure of the report itself is also recorded, so no exception leaves
                    // doInBackground.
                    ServiceClient.logError(AppHelper.loadMyPhoneDigits(activityRef.get()), "14",
                                     getClass().getName() + "App Version: " +
                                     AppHelper.getAppVersion(activityRef.get()) +
                                     " Line Number: " +
                                     errorLine.toString() +
                                     " Exception: " + errorMessage);
                }
                catch (Exception error2)
                {
                    Log.i("Error: ", String.valueOf(error2.getMessage()));
                    
                    FirebaseCrashlytics.getInstance().recordException(error2);
                }

                responseText = "register error";
            }

            return responseText;
        }
        
        /**
         * The result is not used; the activity has already moved on to MainScreen.
         */
        @Override
        protected void onPostExecute(String responseText)
        {

        }
    }

    /**
    * Checks registration of the user's phone number and opens the login
    * screen.
    */
    private static class LoginCheckTask
                extends BackgroundTask<String, Void, Boolean>
    {
        private final WeakReference<SplashScreen> activityRef;

        public LoginCheckTask(SplashScreen activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(String inPhoneNumber)
        {
            // The server answer is passed through unchanged; onPostExecute treats null as a failed
            // request.
            return ServiceClient.checkRegistration(inPhoneNumber);
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            Intent intent;

            // Any non-null answer, true or false, is forwarded as the need_register extra, and
            // LoginScreen decides what to show from it.
            if (result != null)
            {
                intent = new Intent(appContext,
                        LoginScreen.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("need_register", result);

                activityRef.get().startActivity(intent);
                activityRef.get().finish();
            }
            else
            {
                // On a null answer the splash stays open behind the error dialog, and no further
                // routing is scheduled.
                AppHelper.showConfirmDialog(activityRef.get(), activityRef.get().getString(R.string.titlealert), activityRef.get().getString(R.string.server_response_error));
            }
        }
    }

}
