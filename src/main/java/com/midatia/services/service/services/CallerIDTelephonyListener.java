/*
 * Runs as a service that registers a PhoneCallListener for call-state changes when it is created
 * and removes that registration when it is destroyed. startListening hands the listener this
 * service, so its toasts use the service as their context. An exception during setup is reported
 * to the server on a separate thread instead of propagating out of onCreate.
 */
package com.midatia.services.service.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.midatia.services.AppHelper;
import com.midatia.services.ServiceClient;

public class CallerIDTelephonyListener extends Service {

    private PhoneCallListener phoneListener;
    private TelephonyManager telephonyManager;

    private void startListening(){

        try {

            phoneListener = new PhoneCallListener();
            phoneListener.setService(this);
            telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception ex) {

            String exceptionMessage = ex.getMessage();
            // Element 0 of the stack trace is the frame that threw; both captured values are
            // effectively final, so the error thread can read them.
            Integer lineNumber = ex.getStackTrace()[0].getLineNumber();

            Thread errorThread = new Thread("logErrorThread") {
                @Override
                public void run() {
                    // The error thread's own class name identifies the source of the report
                    ServiceClient.logError("", "14", getClass().getName() + "App Version: " + AppHelper.getAppVersion(getApplicationContext()) + " Line Number: " + lineNumber.toString() + " Exception: " + exceptionMessage);
                }
            };
            errorThread.start();

        }

    }

    private void stopListening(){

        // LISTEN_NONE with the same listener instance removes the registration made in
        // startListening.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startListening();
    }

    @Override
    public void onDestroy() {
        stopListening();
    }

}
