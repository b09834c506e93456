/*
 * Reacts to call-state changes. When a call goes off-hook and SettingsActivity.callerId is
 * non-empty, it shows a long toast of MainScreen.callingMessage and callerId, prefixed with the
 * long app name. Idle and ringing states only set callIdle. The toast uses the service set through
 * setService as its context and falls back to the static appContext.
 */
package com.midatia.services.service.services;

import android.app.Service;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.midatia.services.MainScreen;
import com.midatia.services.R;
import com.midatia.services.service.ui.SettingsActivity;

public class PhoneCallListener extends PhoneStateListener {

    private boolean callIdle;
    private String lastCaller = "";

    private Service service;

    /**
     * Holds the latest toast; each new toast replaces this reference without cancelling the
     * earlier one.
     */
    private Toast toast;
    private static Context appContext;

    private void showToast(String message) {
        Context context = appContext;
        // The service takes priority over appContext whenever setService has been called.
        if (service != null) {
            context = service;
        }

        if (context != null) {
            try {
                toast = Toast.makeText(context, service.getString(R.string.app_name_long) + "\n" + message, Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                Log.i("makeToast error: ", String.valueOf(e.getMessage()));
            }
        }
    }

    public void setService(Service service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                callIdle = true;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                callIdle = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {
                    // callerId is a static field of SettingsActivity; if it is null, the
                    // NullPointerException is caught and no toast is shown.
                    if (SettingsActivity.callerId.isEmpty() == false) {
                        showToast(MainScreen.callingMessage + ": " + SettingsActivity.callerId);
                    }
                } catch (NullPointerException e) {}
                break;
            default:
                break;
        }

    }

}
