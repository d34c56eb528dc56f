// Stand-in for Paytm's PaytmClientCertificate (no Paytm gateway here); the app passes none.
package com.paytm.pgsdk;

/**
 * The optional client certificate of PaytmPGService.initialize.
 */
public class PaytmClientCertificate {
}
