// Stand-in for Firebase Crashlytics FirebaseCrashlytics: keeps the recorded exceptions in memory in
// recordedExceptions and sends nothing.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {

    public static final List<Throwable> recordedExceptions = new CopyOnWriteArrayList<>();

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }
}
