/*
 * Hands each broadcast, unchanged, first to the Localytics referral receiver and then to the
 * attribution SDK's install referrer receiver, creating a fresh instance of each per broadcast.
 */
package com.midatia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.localytics.androidx.ReferralReceiver;

import vendor.attribution.sdk.InstallReferrerReceiver;

public class MyReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReferralReceiver referralReceiver  = new ReferralReceiver();
        referralReceiver.onReceive(context, intent);

        InstallReferrerReceiver installReferrerReceiver =  new InstallReferrerReceiver();
        installReferrerReceiver.onReceive(context, intent);
    }
}
