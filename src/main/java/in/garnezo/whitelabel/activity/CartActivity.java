package in.garnezo.whitelabel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.model.ItemEntry;
import app.model.SectionGroup;
import app.presenter.AppUtils;
import app.presenter.CartTransactionPresenter;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a subscription plan from a cart passed in the intent and takes payment for it through
 * Paytm or Razorpay. onCreate binds views, then showCart copies the plan id, name, price, tax and
 * validity into fields. makePayment picks the gateway from the tapped view and asks
 * CartTransactionPresenter to start a transaction. onTransactionInitialized stores the server
 * order id and hands the gateway parameters to startPaytmPayment or startRazorpayCheckout.
 * Razorpay results come back through PaymentResultListener and go to the presenter for
 * verification or error marking, and onPaymentSucceeded and onPaymentFailed update tracking, the
 * user's subscription flag and the screen.
 */
public class CartActivity extends BaseDrawerActivity implements PaymentResultListener {
    Context context;
    CartTransactionPresenter paymentHelper;
    private CircularProgressView progressView;
    private TextView noDataText;
    private LinearLayout content;
    private SectionGroup cart;
    private MyTextView itemNameText;
    private MyTextView priceText;
    private MyTextView finalPriceText;
    private MyTextView payableAmountText;
    private RelativeLayout razorpayButton;
    private ImageView paytmButton;
    /**
     * Gateway for the next transaction; makePayment overwrites it, and onTransactionInitialized
     * and the tracking calls read it. It starts as "paytm".
     */
    private String paymentMethod = "paytm";
    /**
     * Set from the Razorpay order response in startRazorpayCheckout; onPaymentSuccess refuses to
     * verify while it is null or empty.
     */
    private String razorpayOrderId;
    private String itemId;
    private String planName;
    private String packageName;
    /**
     * planPrice, planTax and validity are copied from the cart in showCart and passed unchanged to
     * initTransaction.
     */
    private int planPrice;
    private int planTax;
    private int validity;
    /**
     * Server order id from the "data.id" field of the transaction response; both Razorpay
     * callbacks send it back to the presenter.
     */
    String orderId;

    /**
     * Looks up every view the screen uses and creates the presenter, so it must run after
     * setContentView and before showCart or makePayment.
     */
    private void bindViews() {
        this.progressView = (CircularProgressView) this.findViewById(R.id.progress_view);
        this.noDataText = (TextView) this.findViewById(R.id.no_data_text);
        this.content = (LinearLayout) this.findViewById(R.id.llContent);
        this.finalPriceText = (MyTextView) this.findViewById(R.id.tvFinalPrice);
        this.priceText = (MyTextView) this.findViewById(R.id.tvPrice);
        this.itemNameText = (MyTextView) this.findViewById(R.id.tvItemName);
        this.payableAmountText = (MyTextView) this.findViewById(R.id.tvPayableAmount);
        this.razorpayButton = (RelativeLayout) this.findViewById(R.id.rlPayWithRazorpay);
        this.paytmButton = (ImageView) this.findViewById(R.id.ivPayWithPaytm);
        this.noDataText.setVisibility(View.GONE);
        this.paymentHelper = new CartTransactionPresenter(this);
    }

    /**
     * Replaces the spinner with a "Please try later" message; the network snackbar is added only
     * when no connection is available.
     */
    private void showLoadError() {
        this.progressView.setVisibility(View.GONE);
        this.noDataText.setVisibility(View.VISIBLE);
        this.noDataText.setText("Please try later");
        if (!AppUtils.isNetworkAvailable(this.context)) {
            this.showSnackbar("No Network");
        }
    }

    /**
     * Copies the nine gateway parameters by name into a PaytmOrder and starts the Paytm
     * transaction, with results going to PaytmPaymentCallback.
     */
    private void startPaytmPayment(JSONObject gatewayParams) {
        try {
            PaytmPGService paytmService = PaytmPGService.getProductionService();
            HashMap<String, String> hashMap = new HashMap<>();
            // A missing key makes getString throw JSONException, which ends in the toast below
            // without starting a payment.
            hashMap.put("MID", gatewayParams.getString("MID"));
            hashMap.put("ORDER_ID", gatewayParams.getString("ORDER_ID"));
            hashMap.put("CUST_ID", gatewayParams.getString("CUST_ID"));
            hashMap.put("INDUSTRY_TYPE_ID", gatewayParams.getString("INDUSTRY_TYPE_ID"));
            hashMap.put("CHANNEL_ID", gatewayParams.getString("CHANNEL_ID"));
            hashMap.put("TXN_AMOUNT", gatewayParams.getString("TXN_AMOUNT"));
            hashMap.put("WEBSITE", gatewayParams.getString("WEBSITE"));
            hashMap.put("CALLBACK_URL", gatewayParams.getString("CALLBACK_URL"));
            hashMap.put("CHECKSUMHASH", gatewayParams.getString("CHECKSUMHASH"));

            PaytmOrder order = new PaytmOrder(hashMap);
            paytmService.initialize(order, null);
            paytmService.startPaymentTransaction(this, true, true, new PaytmPaymentCallback(this));
        } catch (JSONException e) {
            this.showToast("Please try later");
            Log.d("payment >> ", "Error startPaytmPaymentWithPaytm JSON in dataObj");

        } catch (Exception e) {
            this.showToast("Please try later");
            Log.d("payment >> ", "Error startPaytmPaymentWithPaytm");

        }
    }

    /**
     * Shows an indefinite snackbar in the coordinator layout, with an "Ok" action handled by
     * CartEmptyClickListener.
     */
    public void showSnackbar(String message) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        CartEmptyClickListener onClickListener = new CartEmptyClickListener(this);
        // The message stays until the Ok action is tapped.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
        snackbar.setAction("Ok", onClickListener);
        snackbar.setActionTextColor(this.getResources().getColor(R.color.correct_answer_background));
        snackbar.show();
    }

    /**
     * Expects a response with a "data" object holding "id" and "payment_gateway_params". A
     * response without "data" is ignored silently, and a null one shows a toast.
     */
    public void onTransactionInitialized(JSONObject response) {
        if (response == null) {
            this.showToast("Please try later");
            return;
        }
        try {
            if (response.has("data")) {
                JSONObject dataObj = response.getJSONObject("data");
                // orderId is stored before the gateway starts, because startRazorpayCheckout
                // checks it and the Razorpay callbacks send it on.
                this.orderId = dataObj.getString("id");
                JSONObject gatewayParams = dataObj.getJSONObject("payment_gateway_params");
                // Any method other than "razorpay", compared case-insensitively, goes to Paytm.
                if (this.paymentMethod.equalsIgnoreCase("razorpay")) {
                    AppUtils.trackEvent(this.context, "Edge_Payment_Initialize", "razorpay", "CartActivity", 0);
                    this.startRazorpayCheckout(gatewayParams);
                } else {
                    AppUtils.trackEvent(this.context, "Edge_Payment_Initialize", "paytm", "CartActivity", 0);
                    this.startPaytmPayment(gatewayParams);
                }
            }
        } catch (JSONException e) {
            this.showToast("Please try later");
        } catch (Exception e) {
            this.showToast("Please try later");
        }
    }

    /**
     * Logs the failure with the current method name, or "" when none is set, and leaves a
     * persistent snackbar for the user.
     */
    public void onPaymentFailed(JSONObject object) {
        String string = this.paymentMethod;
        if (string == null || string.isEmpty()) {
            string = "";
        } else {
            string = this.paymentMethod;
        }
        AppUtils.trackEvent(this.context, "Edge_Payment_Failed", string, "CartActivity", 0);
        this.showSnackbar("Payment failure.Please contact helpdesk@learnova.example for  further assistance");
    }

    /**
     * Starts a transaction for the loaded plan, with the gateway picked from the tapped view. With
     * no network, or with plan data missing, only a toast is shown.
     */
    public void makePayment(View view) {
        if (!AppUtils.isNetworkAvailable(this.context)) {
            this.showToast("No Network");
            return;
        }
        // A price of 0 counts as "not loaded". planPrice is only set by showCart() from the cart.
        if (this.planName != null && this.itemId != null && this.planPrice != 0) {
            // the tapped view decides the payment gateway
            if (view == this.razorpayButton) {
                this.paymentMethod = "razorpay";
            } else {
                this.paymentMethod = "paytm";
            }
            AppUtils.trackEvent(this.context, "Payment:init", this.context.getResources().getString(R.string.app_short_name), this.paymentMethod, 0);
            // Sends the fixed item type "subscription-plan" with the plan fields set in showCart.
            this.paymentHelper.initTransaction(this.itemId, "subscription-plan", this.planName, this.planPrice, this.planTax, this.validity, this.paymentMethod);
            return;
        }
        this.showToast("Please try later");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.overridePendingTransition(R.anim.enter, R.anim.exit);
        this.context = this;
        // The cart arrives as a Serializable under "cartObj"; without it the screen closes before
        // any layout is set.
        this.cart = (SectionGroup) this.getIntent().getExtras().getSerializable("cartObj");
        if (this.cart == null) {
            this.showToast("Please try later");
            this.finish();
            return;
        }
        this.setContentView(R.layout.cart_detail);
        super.setupToolbar("Make Payment");
        this.bindViews();
        // This call fills the plan fields and price views from the cart. It must
        // run after bindViews, because it uses the bound views.
        this.showCart();
        // Lets Razorpay Checkout load its resources ahead of startRazorpayCheckout.
        Checkout.preload(this.getApplicationContext());
        // Keeps the keyboard closed on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppUtils.trackScreen(this.context, "Cart");
    }

    /**
     * Razorpay error callback: logs the failure and reports the error code and response text to
     * the presenter under the stored orderId.
     */
    @Override
    public void onPaymentError(int code, String response) {
        AppUtils.trackEvent(this.context, "Payment:fail", this.context.getResources().getString(R.string.app_short_name), "", 0);
        this.paymentHelper.markTransactionError(this.orderId, "razorpay", code, response);
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // Verification needs the payment id from Razorpay plus both order ids; if any is null or
        // empty, the user only sees a toast.
        if (razorpayPaymentId == null || razorpayPaymentId.isEmpty() || this.razorpayOrderId == null || this.razorpayOrderId.isEmpty() || this.orderId == null || this.orderId.isEmpty()) {
            this.showToast("Please try later");
            return;
        }
        this.paymentHelper.verifyTransaction(this.orderId, "razorpay", this.razorpayOrderId, razorpayPaymentId);
    }

    /**
     * A null result keeps the user on this screen with a snackbar. Otherwise the event is logged,
     * the cached user is marked subscribed and PostPurchaseActivity replaces this screen.
     */
    public void onPaymentSucceeded(JSONObject object) {
        if (object == null) {
            this.showSnackbar("There seems an error.Your payment is safe with us.Please contact helpdesk@learnova.example for  further assistance");
            return;
        }
        String string = this.paymentMethod;
        if (string == null || string.isEmpty()) {
            string = "";
        } else {
            string = this.paymentMethod;
        }
        AppUtils.trackEvent(this.context, "Edge_Payment_Success", string, "CartActivity", 0);
        BaseDrawerActivity.currentUser.setHasActiveSubscription(true);
        Intent intent = new Intent(this.context, PostPurchaseActivity.class);
        // packageName comes from the first cart item in showCart.
        intent.putExtra("package_name", this.packageName);
        this.context.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reads name, description and the nested "razorpay_order_response" (amount and id) from the
     * gateway parameters, then opens Checkout with them. A missing key or a failed open ends in a
     * toast.
     */
    public void startRazorpayCheckout(JSONObject gatewayParams) {
        Checkout checkout = new Checkout();
        checkout.setImage(R.drawable.applogo);
        try {
            String name = gatewayParams.getString("name");
            String description = gatewayParams.getString("description");
            JSONObject razorpayOrderResponse = gatewayParams.getJSONObject("razorpay_order_response");
            int payableAmount = razorpayOrderResponse.getInt("amount");
            // Stored in the field so onPaymentSuccess can send it for verification.
            razorpayOrderId = razorpayOrderResponse.getString("id");
            if (name == null) {
                name = "Learnova";
            }
            // A zero amount, missing ids or a null description stop here, before Checkout opens.
            if (this.orderId == null || this.orderId.isEmpty() || this.razorpayOrderId == null || this.razorpayOrderId.isEmpty() || description == null || payableAmount == 0) {
                this.showToast("Please try later ");
                return;
            }

            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", description);
            options.put("currency", "INR");
            // The amount is passed as a string of the integer from the order response, so 49900
            // becomes "49900".
            options.put("amount", String.valueOf(payableAmount));
            options.put("order_id", this.razorpayOrderId);
            options.put("razorpay_order_id", this.razorpayOrderId);
            checkout.open(this, options);
        } catch (Exception exception) {
            this.showToast("Please try later");
            Log.e("payment >> ", "Error in starting Razorpay Checkout", exception);
        }
    }

    /**
     * Copies plan data from the cart into fields and fills the price views from its first item. An
     * empty or null item list shows the load error and leaves planPrice at 0, which makes
     * makePayment refuse.
     */
    public void showCart() {
        ArrayList<ItemEntry> itemEntries = this.cart.getItems();
        if (itemEntries == null || itemEntries.size() == 0) {
            this.showLoadError();
            return;
        }
        this.progressView.setVisibility(View.GONE);
        this.content.setVisibility(View.VISIBLE);
        this.planName = this.cart.getTitle();
        this.planPrice = this.cart.getCount();
        this.planTax = this.cart.getMaxScore();
        this.validity = this.cart.getRank();
        // Only the first item is read: its description becomes the item id sent with the
        // transaction, and its image-url value is the name shown.
        ItemEntry itemEntry = itemEntries.get(0);
        this.itemId = itemEntry.getDescription();
        this.packageName = itemEntry.getImageUrl();
        this.itemNameText.setText(this.packageName);
        int salePrice = itemEntry.getLength();
        int listPrice = itemEntry.getWidth();
        itemEntry.getHeight();
        // With a discount, such as sale 499 and list 999, the list price shows struck through as
        // "999.00" and the final price as "499.00". Otherwise the final price shows as plain "499"
        // with no decimals.
        if (salePrice < listPrice) {
            // show the original price struck through next to the discounted one
            this.priceText.setVisibility(View.VISIBLE);

            priceText.setText(String.format("%.2f", Float.valueOf(listPrice)));
            this.priceText.setPaintFlags(this.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            this.finalPriceText.setText(String.format("%.2f", Float.valueOf(salePrice)));
        } else {
            this.priceText.setVisibility(View.GONE);
            this.finalPriceText.setText("" + salePrice);
        }
        // The payable amount comes from the cart's score, not from the item prices, and is
        // formatted with two decimals.
        payableAmountText.setText(String.format("%.2f", Float.valueOf(cart.getScore())));
    }
}
