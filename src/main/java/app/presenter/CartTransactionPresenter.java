/*
 * Sends buy-now transaction requests (initialize, verify, record a payment error) and a
 * purchases-list request through one ApiRequest, and routes each reply back to the hosting
 * Activity by the tag string given with the request. A missing response, a false or absent status,
 * or a network error leads to the matching callback with null, so the Activity can treat null as
 * failure. The Activity is cast to CartActivity for the three transaction tags and to
 * MyPurchasesActivity for the purchases tag, so each request must come from a presenter built with
 * an Activity of the matching type.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;

import in.garnezo.whitelabel.activity.CartActivity;
import in.garnezo.whitelabel.activity.MyPurchasesActivity;

import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartTransactionPresenter implements ResponseListener {

    /**
     * One request helper serves every call here; it is built with this presenter as its listener,
     * so replies reach onResponse and onError.
     */
    private final ApiRequest volleyHelper;
    private Context context;
    private Activity activity;

    public CartTransactionPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        // context and activity are the same object, and the helper needs the context at
        // construction.
        volleyHelper = new ApiRequest(context, this);
    }

    /**
     * Posts the values as form fields; integer amounts are sent as decimal strings, e.g.
     * totalAmount 499 goes as "499".
     */
    public void initTransaction(String itemId, String itemType, String cartId, int totalAmount, int totalDiscount, int walletCredit, String paymentGateway) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("item_id", itemId);
            map.put("item_type", itemType);
            map.put("cart_id", cartId);
            map.put("total_amount", String.valueOf(totalAmount));
            map.put("total_discount", String.valueOf(totalDiscount));
            map.put("wallet_credit_to_use", String.valueOf(0));
            map.put("payment_gateway", paymentGateway);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.exam-portal.example/v2/cart/buynow/transaction/init?platform=android";
        // The tag must match the string tested in onResponse and onError exactly, ignoring case,
        // or the reply reaches no callback; null is passed for the headers.
        volleyHelper.postData(url, "init.transaction.volley.tag", map, null);
    }

    public void verifyTransaction(String cartTransactionId, String paymentGateway, String razorPayOrderId, String razorpayPaymentId) {

        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("transaction_id", cartTransactionId);
            map.put("payment_gateway", paymentGateway);
            // The order and payment ids are added only for the one gateway name checked here,
            // compared ignoring case; a null paymentGateway throws here, is logged, and the
            // request is still sent with only the first two fields.
            if (paymentGateway.equalsIgnoreCase("razorpay")) {
                map.put("razorpay_order_id", razorPayOrderId);
                map.put("razorpay_payment_id", razorpayPaymentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.exam-portal.example/v2/cart/buynow/transaction/verify";
        volleyHelper.postData(url, "verify.transaction.volley.tag", map, null);
    }

    /**
     * Records a failed payment with the server; the code is sent as a string, e.g. -1 becomes
     * "-1".
     */
    public void markTransactionError(String cartTransactionId, String paymentGateway, int errorCode, String error) {

        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("transaction_id", cartTransactionId);
            map.put("payment_gateway", paymentGateway);
            map.put("error_code", String.valueOf(errorCode));
            map.put("error_description", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.exam-portal.example/v2/cart/buynow/transaction/error";
        volleyHelper.postData(url, "mark.transaction.error.volley.tag", map, null);
    }

    /**
     * Fetched with getData passing false, unlike the attempt and question loaders which pass
     * true.
     */
    public void loadMyPurchases(int limit) {
        // The limit goes into the record query value, e.g. 10 gives record=10.
        String url = "https://api.exam-portal.example/v1/candidate/mypurchases?record=" + limit;
        volleyHelper.getData(url, false, "load.mypurchases.volley.tag");
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        if (tag.equalsIgnoreCase("init.transaction.volley.tag")) {
            try {
                // Success needs a "status" key that reads as true; otherwise the Activity gets
                // null. A status that cannot be read as a boolean throws JSONException, which is
                // only logged, so in that case no callback is made.
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((CartActivity) activity).onTransactionInitialized(null);
                    return;
                }
                ((CartActivity) activity).onTransactionInitialized(response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase("verify.transaction.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((CartActivity) activity).onPaymentSucceeded(null);
                    return;
                }
                ((CartActivity) activity).onPaymentSucceeded(response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase("mark.transaction.error.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((CartActivity) activity).onPaymentFailed(null);
                    return;
                }
                ((CartActivity) activity).onPaymentFailed(response);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase("load.mypurchases.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((MyPurchasesActivity) activity).onPurchasesLoaded(null);
                    return;
                }
                ((MyPurchasesActivity) activity).onPurchasesLoaded(response);
            } catch (JSONException e) {
                // Unlike the transaction branches, this branch also reports null when parsing
                // throws, so MyPurchasesActivity hears back on every response that reaches it.
                e.printStackTrace();
                ((MyPurchasesActivity) activity).onPurchasesLoaded(null);
            } catch (Exception e) {
                e.printStackTrace();
                ((MyPurchasesActivity) activity).onPurchasesLoaded(null);
            }
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Network failures map each known tag to its usual callback with null; any other tag is
        // ignored.
        if (tag.equalsIgnoreCase("init.transaction.volley.tag")) {
            ((CartActivity) activity).onTransactionInitialized(null);
        } else if (tag.equalsIgnoreCase("verify.transaction.volley.tag")) {
            ((CartActivity) activity).onPaymentSucceeded(null);
        } else if (tag.equalsIgnoreCase("mark.transaction.error.volley.tag")) {
            ((CartActivity) activity).onPaymentFailed(null);
        } else if (tag.equalsIgnoreCase("load.mypurchases.volley.tag")) {
            ((MyPurchasesActivity) activity).onPurchasesLoaded(null);
        }
    }

    @Override
    public void init() {

    }
}
