// Stand-in for Play services wallet PaymentsClient. There are no Google Play services here, so Google
// Pay is not ready (the isReadyToPay task fails) and its payment sheet is cancelled, unless a test sets
// them with setTestReadyToPay / setTestPaymentData.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static volatile boolean testReadyToPay;
    private static volatile String testPaymentDataJson;

    /** For tests only: true makes isReadyToPay answer true. */
    public static void setTestReadyToPay(boolean ready) {
        testReadyToPay = ready;
    }

    /** For tests only: the PaymentData JSON the payment sheet returns; null (the default) cancels it. */
    public static void setTestPaymentData(String paymentDataJson) {
        testPaymentDataJson = paymentDataJson;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        if (testReadyToPay) {
            return Tasks.forResult(true);
        }
        return Tasks.forException(new Exception("Google Pay is not available (no Google Play services)"));
    }

    /**
     * The task holds the payment the sheet would return (a test's), or fails as a cancelled sheet;
     * AutoResolveHelper.resolveTask turns it into the activity result.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String json = testPaymentDataJson;
        if (json != null) {
            return Tasks.forResult(PaymentData.fromJson(json));
        }
        return Tasks.forException(new Exception("Payment sheet cancelled"));
    }
}
