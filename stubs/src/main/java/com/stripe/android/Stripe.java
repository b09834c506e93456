// Stand-in for Stripe Android Stripe. Stripe's servers are not reached from here, so
// createPaymentMethod fails (onError) unless a test sets the id of the payment method to create with
// setTestPaymentMethodId; confirmPayment sends nothing.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

public class Stripe {
    private static volatile String testPaymentMethodId;

    public Stripe(Context context, String publishableKey) {
    }

    /** For tests only: the id createPaymentMethod succeeds with; null (the default) makes it fail. */
    public static void setTestPaymentMethodId(String paymentMethodId) {
        testPaymentMethodId = paymentMethodId;
    }

    public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
        String id = testPaymentMethodId;
        if (id == null) {
            callback.onError(new Exception("Stripe API is not reachable"));
            return;
        }
        callback.onSuccess(new PaymentMethod(id, new PaymentMethod.BillingDetails(params.email, params.name)));
    }

    /** The library would confirm with Stripe and report through onActivityResult, which the app does not read. */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams, String stripeAccountId) {
    }
}
