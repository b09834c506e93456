// Stand-in for Stripe Android PaymentMethodCreateParams: the billing email and name taken from a Google
// Pay PaymentData JSON, to create a payment method with.
package com.stripe.android.model;

import org.json.JSONObject;

public class PaymentMethodCreateParams {
    public final String email;
    public final String name;

    private PaymentMethodCreateParams(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public static PaymentMethodCreateParams createFromGooglePay(JSONObject googlePayPaymentData) {
        JSONObject info = googlePayPaymentData.optJSONObject("paymentMethodData");
        info = info == null ? null : info.optJSONObject("info");
        JSONObject billingAddress = info == null ? null : info.optJSONObject("billingAddress");
        return new PaymentMethodCreateParams(
                googlePayPaymentData.optString("email", null),
                billingAddress == null ? null : billingAddress.optString("name", null));
    }
}
