// Stand-in for Stripe Android PaymentMethod: its id and billing details.
package com.stripe.android.model;

/**
 * Holds only an id and billing email and name, unlike Stripe's fuller class.
 */
public class PaymentMethod {
    public final String id;
    public final BillingDetails billingDetails;

    public PaymentMethod(String id, BillingDetails billingDetails) {
        this.id = id;
        this.billingDetails = billingDetails;
    }

    public static class BillingDetails {
        public final String email;
        public final String name;

        public BillingDetails(String email, String name) {
            this.email = email;
            this.name = name;
        }
    }
}
