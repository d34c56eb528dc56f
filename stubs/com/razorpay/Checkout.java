// Stand-in for Razorpay's Checkout (no Razorpay checkout here): a checkout is left unpaid unless a test pays it.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Opens no payment page. Each open() answers the activity, when it is a PaymentResultListener,
 * on the main thread: with onPaymentError(PAYMENT_CANCELED, ...) unless a test has called
 * setTestPayment, in which case that one checkout succeeds with the given payment id.
 */
public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private static String testPaymentId;

    /**
     * Only tests call this: the next open() pays with this payment id. Null, the default, leaves
     * checkouts unpaid.
     */
    public static void setTestPayment(String razorpayPaymentId) {
        testPaymentId = razorpayPaymentId;
    }

    public static void preload(Context context) {
    }

    /**
     * Ignored here; the real checkout shows this image on its payment page.
     */
    public void setImage(int drawableRes) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String paymentId = testPaymentId;
        testPaymentId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user");
                }
            }
        });
    }
}
