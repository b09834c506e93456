package com.midatia.services;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend replacement on loopback, then SplashScreen under Robolectric; prints the
 * screen the app reaches and its visible text. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("Backend replacement at " + AppTestSupport.server().url());
        AppTestSupport.grantPermissions();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 5; i++) {
            Intent next = AppTestSupport.nextStarted();
            if (next == null) {
                break;
            }
            screen = AppTestSupport.open(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(AppTestSupport.visibleText(screen));
    }
}
