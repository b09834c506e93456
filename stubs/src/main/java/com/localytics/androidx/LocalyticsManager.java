// Stand-in for Localytics SDK LocalyticsManager: the SDK's single instance, which its loggers belong to.
package com.localytics.androidx;

class LocalyticsManager {
    private static final LocalyticsManager instance = new LocalyticsManager();

    static LocalyticsManager getInstance() {
        return instance;
    }
}
