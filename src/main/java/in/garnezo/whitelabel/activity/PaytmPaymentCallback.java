/*
 * Receives the payment gateway SDK's callbacks for a CartActivity checkout and reports each
 * outcome through the activity's paymentHelper, keyed by its current orderId and the gateway name
 * "paytm". A transaction response leads to verifyTransaction. UI errors, client authentication
 * failures, web page load errors and back-press cancellation are each recorded by
 * markTransactionError with their own code, 1001 to 1004. A missing network only shows a toast.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.util.Log;

import app.presenter.AppUtils;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

class PaytmPaymentCallback implements PaytmPaymentTransactionCallback {
    final CartActivity activity;

    PaytmPaymentCallback(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Log.d("LOG", "Payment someUIErrorOccurred : " + inErrorMessage);
        activity.paymentHelper.markTransactionError(activity.orderId, "paytm", 1001, inErrorMessage);
    }

    @Override
    public void networkNotAvailable() {
        String errorMessage;
        // Connectivity is checked here to choose between a no-network message and a generic retry
        // message; no transaction error is recorded in either case.
        if (!AppUtils.isNetworkAvailable(activity.context))
            errorMessage = "No Network.Please try later.";
        else
            errorMessage = "Please try again";
        activity.showToast(errorMessage);
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
        activity.paymentHelper.verifyTransaction(activity.orderId, "paytm", " ", " ");
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        activity.paymentHelper.markTransactionError(activity.orderId, "paytm", 1002, inErrorMessage);
    }

    @Override
    public void onErrorLoadingWebPage(int inResponseCode, String inMessage, String inBundle) {
        try {
            activity.paymentHelper.markTransactionError(activity.orderId, "paytm", 1003, inMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressedCancelTransaction() {
        // The toast is shown before the error report, so the user is asked to retry even if
        // markTransactionError throws, which the catch then only logs.
        try {
            activity.showToast("Please try again");
            activity.paymentHelper.markTransactionError(activity.orderId, "paytm", 1004, "android paytm back pressed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
