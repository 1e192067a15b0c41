package com.paypal.android.sdk.payments;

/** Test helper: the confirmation PayPal's PaymentActivity hands back (its constructors are package-private). */
public class TestConfirmation {
    public static PaymentConfirmation approved(String paymentId) {
        return new PaymentConfirmation("live", null,
                new ProofOfPayment("approved", paymentId, "2024-01-01T00:00:00Z", "sale", "TX-" + paymentId));
    }
}
