// Stand-in for Paytm's PaytmPaymentTransactionCallback (no Paytm gateway here).
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * How a Paytm transaction ended, as PaytmPGService reports it.
 */
public interface PaytmPaymentTransactionCallback {
    void someUIErrorOccurred(String inErrorMessage);

    void networkNotAvailable();

    void onTransactionResponse(Bundle inResponse);

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();
}
