/*
 * Registers the current Firebase push token with Localytics and with the app's own service.
 * onTokenRefresh runs when Firebase issues a new token and uses the service itself as the context.
 * refreshToken does the same for callers that pass their own context. Both hand off to
 * registerDevice, which sends the token on a new thread. The storeId field is shared between
 * registerDevice and its thread.
 */
package com.midatia.services.fcm;

import android.content.Context;
import android.util.Log;

import com.midatia.services.AppHelper;
import com.midatia.services.ServiceClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.localytics.androidx.Localytics;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	private void registerDevice(final String refreshedToken, final Context context) {
		// The thread reads the field when it runs rather than a captured copy, so it sends
		// whatever storeId holds at that moment.
		storeId = AppHelper.loadMyPhoneDigits(context);
		try {
			Thread registerDevice = new Thread() {
				@Override
				public void run() {
					ServiceClient.smsManager(storeId,
							"RegisterDevice", refreshedToken, "", "", "", "", "");
				}
			};
			registerDevice.start();
		} catch (Exception ex) {
			final String exceptionMessage = ex.getMessage();
			// Takes the line number from the top stack frame of the caught exception and reports
			// it in the error log.
			final Integer ln = ex.getStackTrace()[0]
					.getLineNumber();

			Thread logger = new Thread("logErrorThread") {
				@Override
				public void run() {
					ServiceClient.logError(
							"",
							"14",
							getClass()
							.getName()
							+ "App Version: "
							+ AppHelper
							.getAppVersion(context)
							+ " Line Number: "
							+ ln.toString()
							+ " Exception: "
							+ exceptionMessage);
				}
			};
			logger.start();
		}
	}

	private String storeId = "";

	public void refreshToken(Context context) {
		try {
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			Localytics.setPushRegistrationId(refreshedToken);
			Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
			registerDevice(refreshedToken, context);
		} catch (Exception e) {
			Log.i("FirebaseError", "Token Refresh");
		}
	}

	@Override
	public void onTokenRefresh() {
		try {
			// Get updated InstanceID token.
			String refreshedToken = FirebaseInstanceId.getInstance().getToken();
			Localytics.setPushRegistrationId(refreshedToken);
			Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
			// The service itself is the context used to load the store id.
			registerDevice(refreshedToken, this);
		} catch (Exception e) {
			Log.i("FirebaseError", "Token Refresh");
		}

	}

}
