/*
 * Checks that each entry point sends the device's messaging token to the server for ACCOUNT. The
 * entry points are SplashScreen with a PIN stored, PinRequestActivity in sign-in mode, MainScreen,
 * and the messaging service's onNewToken callback. setUp stores the phone number the token is sent
 * for. Each test then polls until the server's tokenOf returns the expected token, because sending
 * happens in the background.
 */
package com.midatia.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.midatia.backend.BackendServer;
import com.midatia.services.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token reaches the server as RegisterDevice for the stored account. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private static final String ACCOUNT = "5551230000";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance from FirebaseMessaging; this is the value each screen is
     * expected to send.
     */
    private final String token = FirebaseMessaging.getInstance().getToken().getResult();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.grantPermissions();
        AppHelper.setMyPhone(context, ACCOUNT);
    }

    @Test
    public void splashScreenWithPinRegistersToken() {
        AppHelper.setPin(context, "1234");
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertTrue(AppTestSupport.idleUntil(() -> token.equals(server.tokenOf(ACCOUNT))));
    }

    @Test
    public void pinScreenRegistersToken() {
        // need_register false opens the PIN screen in sign-in mode. Just opening it sends the
        // token, with no PIN typed.
        AppTestSupport.open(new Intent(context, PinRequestActivity.class).putExtra("need_register", false));
        assertTrue(AppTestSupport.idleUntil(() -> token.equals(server.tokenOf(ACCOUNT))));
    }

    @Test
    public void mainScreenRegistersToken() {
        AppHelper.setPin(context, "1234");
        AppTestSupport.open(new Intent(context, MainScreen.class));
        assertTrue(AppTestSupport.idleUntil(() -> token.equals(server.tokenOf(ACCOUNT))));
    }

    @Test
    public void newTokenIsRegistered() {
        // The service is created and its callback called directly with a new value, which must
        // replace what the server stored.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("refreshed-token");
        assertTrue(AppTestSupport.idleUntil(() -> "refreshed-token".equals(server.tokenOf(ACCOUNT))));
    }
}
