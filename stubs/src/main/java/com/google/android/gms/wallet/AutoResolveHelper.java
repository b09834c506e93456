// Stand-in for Play services wallet AutoResolveHelper: shows the "payment sheet" of a loadPaymentData
// task and delivers its answer to the activity's onActivityResult on the main thread: RESULT_OK with
// the PaymentData when the task has one, else RESULT_CANCELED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        final int resultCode;
        final Intent data;
        if (task.isSuccessful() && task.getResult() instanceof PaymentData) {
            resultCode = Activity.RESULT_OK;
            data = new Intent().putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) task.getResult()).toJson());
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // onActivityResult is protected in Activity; the framework calls it the same way.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The error status an RESULT_ERROR intent carries; this stand-in never sends one, so null. */
    public static Status getStatusFromIntent(Intent data) {
        return null;
    }
}
