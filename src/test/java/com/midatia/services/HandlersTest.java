package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.localytics.androidx.FirebaseTokenService;
import com.localytics.androidx.Localytics;
import com.localytics.androidx.ReferralReceiver;
import com.midatia.backend.BackendServer;
import com.midatia.services.fcm.MyFirebaseInstanceIDService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.attribution.sdk.InstallReferrerReceiver;

/** The handlers the system calls: install referrer and token refresh. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.signedIn();
        Localytics.setPushRegistrationId(null);
    }

    /** The INSTALL_REFERRER broadcast reaches MyReferralReceiver, which forwards it to both SDK receivers. */
    @Test
    public void installReferrerIsForwarded() {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReferralReceiver.referrers.contains("utm_source=test"));
        assertTrue(InstallReferrerReceiver.referrers.contains("utm_source=test"));
    }

    /** A token refresh registers the token for the stored account and gives it to Localytics. */
    @Test
    public void tokenRefreshRegistersDevice() {
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertHandlesTokenRefresh(MyFirebaseInstanceIDService.class);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(AppTestSupport.idleUntil(() -> token.equals(server.tokenOf("5551230000"))));
        assertEquals(token, Localytics.getPushRegistrationId());
    }

    /** The Localytics token service gives the token to Localytics only. */
    @Test
    public void localyticsTokenServiceSetsPushId() {
        String token = FirebaseInstanceId.getInstance().getToken();
        assertHandlesTokenRefresh(FirebaseTokenService.class);
        Robolectric.buildService(FirebaseTokenService.class).create().get().onTokenRefresh();
        assertEquals(token, Localytics.getPushRegistrationId());
        assertEquals("", server.tokenOf("5551230000"));
    }

    /** The manifest declares the service for the token-refresh action, so the system can start it. */
    private void assertHandlesTokenRefresh(Class<?> service) {
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        assertTrue(context.getPackageManager().queryIntentServices(refresh, 0).stream()
                .anyMatch(r -> r.serviceInfo.name.equals(service.getName())));
    }
}
