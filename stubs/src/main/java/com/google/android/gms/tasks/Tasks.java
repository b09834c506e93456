// Stand-in for Play services tasks Tasks: makes completed Task objects.
package com.google.android.gms.tasks;

public class Tasks {

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }
}
