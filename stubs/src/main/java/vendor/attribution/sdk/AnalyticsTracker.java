// Stand-in for the attribution SDK's AnalyticsTracker: keeps tracked event names in memory in
// trackedEvents and sends nothing.
package vendor.attribution.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsTracker {

    public static final List<String> trackedEvents = new CopyOnWriteArrayList<>();

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance(Context context) {
        return instance;
    }

    public void trackEvent(String eventName) {
        trackedEvents.add(eventName);
    }
}
