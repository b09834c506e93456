package com.localytics.androidx;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 *  Receives Firebase token refreshes and hands the new push token to Localytics.
 */

@SDK(5.0)
public class FirebaseTokenService extends FirebaseInstanceIdService
{

	/**
	 * MarketingLogger for this class.
	 */
	MarketingLogger logger = MarketingLogger.get(LocalyticsManager.getInstance());

	@Override
	public void onTokenRefresh()
	{
		// Catches Throwable, so even Errors from the SDK are only logged and the service returns
		// normally.
		try
		{
			// Get updated InstanceID token.
			String token = FirebaseInstanceId.getInstance().getToken();
			logger.log(Logger.LogLevel.INFO, "FirebaseTokenService got new push token: " + token);

			// integrate runs before the ID is set, so the token is set on an integrated instance.
			Localytics.integrate(getApplicationContext());
			Localytics.setPushRegistrationId(token);
		}
		catch (Throwable t)
		{
			logger.log(Logger.LogLevel.ERROR, "FirebaseTokenService failed to retrieve push token.", t);
		}
	}
}
