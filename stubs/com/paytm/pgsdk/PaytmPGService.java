// Stand-in for Paytm's PaytmPGService (no Paytm gateway here): a transaction is left unpaid unless a test pays it.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Opens no payment page. Each transaction answers its callback on the main thread with
 * onBackPressedCancelTransaction (the user left without paying) unless a test has called
 * setTestPayment(true), in which case that one transaction answers onTransactionResponse with the
 * order's id and amount.
 */
public class PaytmPGService {
    private static boolean testPaid;

    private PaytmOrder order;

    /**
     * Only tests call this: true makes the next transaction paid. False, the default, leaves
     * transactions unpaid.
     */
    public static void setTestPayment(boolean paid) {
        testPaid = paid;
    }

    public static synchronized PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public synchronized void initialize(PaytmOrder inOrder, PaytmClientCertificate inCertificate) {
        order = inOrder;
    }

    /**
     * Ignores the context and both flags, which the real service uses to open its payment page.
     */
    public synchronized void startPaymentTransaction(Context inCtxt, boolean inIsRequiredSendAllParams,
            boolean inIsRequiredEnableAssist, final PaytmPaymentTransactionCallback inPaymentTransactionCallback) {
        final boolean paid = testPaid && order != null;
        testPaid = false;
        final Bundle response = new Bundle();
        if (paid) {
            Map<String, String> params = order.getRequestParamMap();
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("MID", params.get("MID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
            response.putString("STATUS", "TXN_SUCCESS");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    inPaymentTransactionCallback.onTransactionResponse(response);
                } else {
                    inPaymentTransactionCallback.onBackPressedCancelTransaction();
                }
            }
        });
    }
}
