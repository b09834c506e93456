/*
 * Activity whose onCreate stores an intent for CallerIDTelephonyListener and its own context in
 * static fields; its public static callerId is the text PhoneCallListener shows when a call goes
 * off-hook.
 */
package com.midatia.services.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midatia.services.R;
import com.midatia.services.service.services.CallerIDTelephonyListener;

public class SettingsActivity extends Activity{

    private static String className = SettingsActivity.class.getName();
    /**
     * Starts empty, and PhoneCallListener shows nothing while it stays empty.
     */
    public static String callerId = "";
    private static Context activityContext;

    private static Intent listenerIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getResources().getString(R.string.pref_key);

        listenerIntent = new Intent(this, CallerIDTelephonyListener.class);
        activityContext =  SettingsActivity.this;

    }


}
