package com.midatia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by what is stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.grantPermissions();
    }

    @Test
    public void nothingStoredOpensStartScreen() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(StartScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedPhoneAndPinOpenMainScreen() {
        AppHelper.setMyPhone(context, "5551230000");
        AppHelper.setPin(context, "1234");
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(MainScreen.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    /** The runtime notification permission is among those asked for. */
    @Test
    public void asksForNotificationPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(java.util.Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }
}
