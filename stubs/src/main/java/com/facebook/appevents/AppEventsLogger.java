// Stand-in for Facebook SDK AppEventsLogger: keeps every logged app event (name and parameters) in
// memory in loggedEvents and sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    /** Events logged, oldest first: (name, parameters); a value to sum is kept as "_valueToSum". */
    public static final List<Pair<String, Bundle>> loggedEvents = new CopyOnWriteArrayList<>();

    /**
     * A new GUID is made each time this class loads, while the real SDK keeps the device GUID in
     * shared preferences across launches.
     */
    private static final String anonymousAppDeviceGUID = "XZ" + UUID.randomUUID();

    public static void activateApp(Application application) {
        loggedEvents.add(new Pair<>("fb_mobile_activate_app", null));
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static String getAnonymousAppDeviceGUID(Context context) {
        return anonymousAppDeviceGUID;
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new Pair<>(eventName, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putDouble("_valueToSum", valueToSum);
        loggedEvents.add(new Pair<>(eventName, params));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle params = new Bundle();
        params.putString("fb_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", purchaseAmount.doubleValue(), params);
    }
}
