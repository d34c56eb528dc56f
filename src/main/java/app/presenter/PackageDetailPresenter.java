/*
 * Loads a package's details, checks whether the candidate has bought it, and starts a buy-now cart
 * request, routing each reply by its tag. Detail and buy-now replies are parsed off the main
 * thread by AsyncTasks into a Catalog and a SectionGroup; the purchase check is handled inline.
 * The Activity is cast to PackageDetailActivity for details and the purchase check and to
 * BaseDrawerActivity for buy-now, so it must pass whichever cast each flow it uses needs.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import in.garnezo.whitelabel.activity.BaseDrawerActivity;
import in.garnezo.whitelabel.activity.PackageDetailActivity;

import app.exam.json.CartParser;
import app.exam.json.ProductParser;
import app.model.Catalog;
import app.model.SectionGroup;
import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetailPresenter implements ResponseListener {

    /**
     * Used by buyNow; the other requests each build a new ApiRequest with this presenter as
     * listener, so their replies also arrive here.
     */
    private final ApiRequest volleyHelper;
    /**
     * Detail reply stored for PackageDetailLoader; the loaders read these fields when they run,
     * not when created, so they parse whichever reply was stored last.
     */
    private JSONObject packageDetail;
    private JSONObject purchaseData;
    private Context context;
    private Activity activity;

    public PackageDetailPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        volleyHelper = new ApiRequest(context, this);
    }

    public void checkPurchased(String id) {
        ApiRequest apiRequest = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v1/package/id/" + id + "/ispurchased";
        apiRequest.getData(url, true, "check.purchased.volley.tag");
    }

    @Override
    public void init() {

    }

    public void loadPackageDetail(String id) {
        ApiRequest apiRequest = new ApiRequest(context, this);
        String url = "https://api.exam-portal.example/v1/package/id/" + id;
        apiRequest.getData(url, true, "load.package.detail.volley.tag");
    }

    public void buyNow(String itemId, String itemType) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("item_id", itemId);
            map.put("item_type", itemType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The item id and type go as form fields, with no extra headers.
        volleyHelper.postData("https://api.exam-portal.example/v2/cart/buynow", "buy.package.volley.tag", map, null);
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        if (tag.equalsIgnoreCase("load.package.detail.volley.tag")) {
            try {
                // A missing response or a status that is absent or false reports null without
                // parsing.
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((PackageDetailActivity) activity).onPackageLoaded(null);
                    return;
                }
                packageDetail = response;
                PackageDetailLoader loader = new PackageDetailLoader();
                loader.execute();
            } catch (JSONException e) {
                // Exceptions in the details branch are only logged, so no callback is made for
                // them.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equalsIgnoreCase("buy.package.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    // a missing response falls through to the catch below with code 0
                    JSONObject error = response.getJSONObject("error");
                    int code = error.getInt("code");
                    ((BaseDrawerActivity) activity).handleCartResult(null, code);
                    return;
                }
                purchaseData = response;
                // Success hands the stored reply to a background CartParser.
                BuyPackageLoader loader = new BuyPackageLoader();
                loader.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseDrawerActivity) activity).handleCartResult(null,0);
            } catch (Exception e) {
                e.printStackTrace();
                ((BaseDrawerActivity) activity).handleCartResult(null,0);
            }
        } else if (tag.equalsIgnoreCase("check.purchased.volley.tag")) {
            try {
                // No status check is made here; a missing data object throws and ends in
                // setPurchased(false), and a data object without result also gives false.
                JSONObject data = response.getJSONObject("data");
                boolean purchased = false;
                if (null == data) {
                    purchased = false;
                } else if (data.has("result")) {
                    purchased = data.getBoolean("result");
                }

                ((PackageDetailActivity) activity).setPurchased(purchased);
            } catch (JSONException e) {
                e.printStackTrace();
                ((PackageDetailActivity) activity).setPurchased(false);
            } catch (Exception e) {
                e.printStackTrace();
                ((PackageDetailActivity) activity).setPurchased(false);
            }
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Network failures give the same null or false result as a failed reply for each tag.
        if (tag.equalsIgnoreCase("load.package.detail.volley.tag")) {
            ((PackageDetailActivity) activity).onPackageLoaded(null);
        } else if (tag.equalsIgnoreCase("buy.package.volley.tag")) {
            ((BaseDrawerActivity) activity).handleCartResult(null, 0);
        } else if (tag.equalsIgnoreCase("check.purchased.volley.tag")) {
            ((PackageDetailActivity) activity).setPurchased(false);
        }
    }

    private class BuyPackageLoader extends AsyncTask<String, Integer, Boolean> {

        private SectionGroup sectionGroup;

        @Override
        protected Boolean doInBackground(String... params) {
            CartParser parser = new  CartParser(context);
            parser.loadCart(purchaseData);
            sectionGroup = parser.getCart();
            return null != sectionGroup;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((BaseDrawerActivity) activity).handleCartResult(sectionGroup, 0);
        }
    }

    private class PackageDetailLoader extends AsyncTask<String, Integer, Boolean> {

        private Catalog packageDetail;

        @Override
        protected Boolean doInBackground(String... params) {
            ProductParser parser = new  ProductParser(context);
            // The outer field is named in full because the task's own packageDetail field hides
            // it.
            parser.loadProduct(PackageDetailPresenter.this.packageDetail);
            packageDetail = parser.getProduct();
            return null != packageDetail;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((PackageDetailActivity) activity).onPackageLoaded(packageDetail);
        }
    }
}
