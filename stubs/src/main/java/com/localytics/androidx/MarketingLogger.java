// Stand-in for Localytics SDK MarketingLogger: writes the SDK's marketing messages to the Android log.
package com.localytics.androidx;

import android.util.Log;

class MarketingLogger {
    private static final String TAG = "Localytics";

    static MarketingLogger get(LocalyticsManager manager) {
        return new MarketingLogger();
    }

    void log(Logger.LogLevel level, String message) {
        log(level, message, null);
    }

    void log(Logger.LogLevel level, String message, Throwable t) {
        if (level == Logger.LogLevel.ERROR) {
            Log.e(TAG, message, t);
        } else {
            Log.i(TAG, message, t);
        }
    }
}
