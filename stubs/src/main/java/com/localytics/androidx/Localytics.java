// Stand-in for Localytics SDK Localytics: keeps tagged events (name and attributes) in memory in
// taggedEvents, and the push registration id, and sends nothing.
package com.localytics.androidx;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Localytics {

    public static final List<Pair<String, Map<String, String>>> taggedEvents = new CopyOnWriteArrayList<>();

    private static volatile String pushRegistrationId;

    /**
     * Does nothing here, unlike the library, which starts its SDK with this call.
     */
    public static void integrate(Context context) {
    }

    public static void setPushRegistrationId(String registrationId) {
        pushRegistrationId = registrationId;
    }

    public static String getPushRegistrationId() {
        return pushRegistrationId;
    }

    public static void tagEvent(String eventName) {
        tagEvent(eventName, null);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        taggedEvents.add(new Pair<>(eventName, attributes));
    }

    public static void tagCompletedCheckout(Long totalPrice, Long itemCount, Map<String, String> attributes) {
        Map<String, String> all = attributes == null ? new HashMap<>() : new HashMap<>(attributes);
        all.put("Total Price", String.valueOf(totalPrice));
        all.put("Item Count", String.valueOf(itemCount));
        tagEvent("Localytics Completed Checkout", all);
    }
}
