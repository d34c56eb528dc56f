// Stand-in for Paytm's PaytmOrder (no Paytm gateway here).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed order parameters (MID, ORDER_ID, TXN_AMOUNT, ...) a transaction is started with.
 */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> inRequestParamMap) {
        requestParamMap = new HashMap<>(inRequestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
