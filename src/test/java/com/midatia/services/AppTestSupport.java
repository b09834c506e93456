package com.midatia.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatia.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests and the start: the backend replacement in-process, and following the app's screens. */
public final class AppTestSupport {
    private static BackendServer server;

    private AppTestSupport() {}

    /** Starts the replacement once per JVM, resets its state and points the app at it. */
    public static BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        server.reset();
        AppConfig.serviceUrl = server.url();
        return server;
    }

    /** Points the app at a loopback port where nothing listens. */
    public static void closeServer() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            AppConfig.serviceUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** A signed-in user: the replacement reset, phone 5551230000, PIN 1234 and userid 1001 stored. */
    public static BackendServer signedIn() {
        BackendServer backend = server();
        Context context = RuntimeEnvironment.getApplication();
        AppHelper.setMyPhone(context, "5551230000");
        AppHelper.setPin(context, "1234");
        AppHelper.setUserId(context, "1001");
        return backend;
    }

    /** The user's answer to SplashScreen's permission prompt: every permission it asks for is granted. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Lets time pass on the main looper until the condition holds or ten seconds pass; background tasks post back to it. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Waits for the next screen of this app that is started; intents for other apps are passed over. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0] != null && next[0].getComponent() != null ? next[0] : null;
    }

    /** Waits for the next started intent with this action; others are passed over. */
    public static Intent nextIntent(String action) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && action.equals(next[0].getAction()));
        assertNotNull(next[0]);
        return next[0];
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible text of a screen, one line per shown TextView (buttons included). */
    public static String visibleText(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** The visible text of a view and its children, one line per shown TextView. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** Waits for a shown dialog whose visible text contains the given text. */
    public static Dialog dialogWith(String wanted) {
        final Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && visibleText(dialog.getWindow().getDecorView()).contains(wanted)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no dialog with " + wanted, found[0]);
        return found[0];
    }

    /** How many of the dialogs shown so far hold the given text. */
    public static int dialogsWith(String wanted) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += visibleText(dialog.getWindow().getDecorView()).contains(wanted) ? 1 : 0;
        }
        return count;
    }

    /** Waits for the rate dialog (layout alert_dialog_layout_checkrates). */
    public static Dialog rateDialog() {
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtCurrentRate) != null));
        return ShadowDialog.getLatestDialog();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
