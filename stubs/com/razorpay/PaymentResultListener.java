// Stand-in for Razorpay's PaymentResultListener (no Razorpay checkout here).
package com.razorpay;

/**
 * Told by Checkout how the payment ended: the payment id on success, an error code otherwise.
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
