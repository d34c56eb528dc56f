/*
 * Loads one package and whether it is owned with two separate presenter calls, whose answers come
 * back to onPackageLoaded and setPurchased in either order. onPackageLoaded fills the title,
 * prices and detail points, while setPurchased only switches the buy label and the purchased flag.
 * buyPackage reads that flag, so once setPurchased(true) has arrived the package is not bought
 * again from here. A failed load shows a message and, when offline, a Retry snackbar.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;

import app.model.Catalog;
import app.presenter.AppUtils;
import app.presenter.PackageDetailPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One package (the "package_id" extra): its name, detail points and price, with a buy button that
 * reads "Purchased" once the user owns the package. Buying goes through the buy-now cart, which
 * BaseDrawerActivity.handleCartResult opens in CartActivity.
 */
public class PackageDetailActivity extends BaseDrawerActivity {
    CircularProgressView progressView;
    TextView noDataText;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout content;
    private MyTextView titleText;
    private MyTextView amountText;
    private MyTextView netAmountText;
    private MyTextView buyText;
    private LinearLayout detailsLayout;
    private PackageDetailPresenter presenter;
    private String packageId;
    /**
     * Set only by setPurchased; it stays false until that answer arrives, so buying stays open
     * meanwhile.
     */
    private boolean purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The package id is required; without it the screen closes before any layout is set.
        packageId = bundle == null ? null : bundle.getString("package_id", null);
        if (packageId == null) {
            showToast("Please try later");
            finish();
            return;
        }
        setContentView(R.layout.package_detail);
        // A blank title holds the place until onPackageLoaded sets the package name.
        super.setupToolbar(" ");
        bindViews();
        presenter = new PackageDetailPresenter(this);
        fetchPackage();
        AppUtils.trackScreen(this, "Package Detail");
    }

    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        content = (LinearLayout) findViewById(R.id.llContent);
        titleText = (MyTextView) findViewById(R.id.tvTitle);
        amountText = (MyTextView) findViewById(R.id.tvAmount);
        netAmountText = (MyTextView) findViewById(R.id.tvNetAmount);
        buyText = (MyTextView) findViewById(R.id.tvBuyPackage);
        // Must run before any presenter answer, since both callbacks write to these views.
        detailsLayout = (LinearLayout) findViewById(R.id.llDetails);
    }

    /**
     * Asks for the package and whether the user already owns it.
     */
    void fetchPackage() {
        presenter.loadPackageDetail(packageId);
        // Two independent requests; setPurchased only touches buyText and the flag, so it works
        // whether it comes before or after onPackageLoaded.
        presenter.checkPurchased(packageId);
    }

    private void showLoadError() {
        progressView.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
        // The snackbar only appears offline; an online failure gets just the message.
        if (!AppUtils.isNetworkAvailable(this)) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new PackageDetailRetryListener(this));
            snackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
            snackbar.show();
        }
    }

    /**
     * Shows the package; prices read as on the home's package cards (amount, less the discount).
     */
    public void onPackageLoaded(Catalog packageItem) {
        if (packageItem == null) {
            showLoadError();
            return;
        }
        progressView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(packageItem.getValue());
        titleText.setText(packageItem.getValue());
        // getMinAge holds the amount and getMaxAge the discount here. Example: amount 500 and
        // discount 100 show a struck-out 500.00 and a net 400.00; with no discount only 500.00
        // shows.
        int amount = packageItem.getMinAge();
        int discount = packageItem.getMaxAge();
        if (discount > 0) {
            amountText.setVisibility(View.VISIBLE);
            amountText.setText(String.format("%.2f", (float) amount));
            amountText.setPaintFlags(amountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The subtraction is done in ints; the cast to float is only for the %.2f format.
            netAmountText.setText(String.format("%.2f", (float) (amount - discount)));
        } else {
            amountText.setVisibility(View.GONE);
            netAmountText.setText(String.format("%.2f", (float) amount));
        }
        // Cleared so a reload does not repeat the points.
        detailsLayout.removeAllViews();
        // getAuthor carries the points as a JSON array string; empty entries are skipped and every
        // other entry gets a bullet in front, with its text read as HTML.
        String points = packageItem.getAuthor();
        if (points != null) {
            try {
                JSONArray pointArray = new JSONArray(points);
                LayoutInflater inflater = getLayoutInflater();
                for (int i = 0; i < pointArray.length(); i++) {
                    String point = pointArray.getString(i);
                    if (!point.isEmpty()) {
                        TextView pointText = (TextView) inflater.inflate(R.layout.package_detail_point_item, detailsLayout, false);
                        pointText.setText(Html.fromHtml("&#8226; " + point));
                        detailsLayout.addView(pointText);
                    }
                }
            } catch (JSONException e) {
                // Points added before the error stay; the title and prices are already shown.
                e.printStackTrace();
            }
        }
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
        buyText.setText(purchased ? "Purchased" : "Buy Now");
        // Disabling the button blocks taps as well, and buyPackage checks the flag besides.
        buyText.setEnabled(!purchased);
    }

    /**
     * The buy button's onClick (package_detail layout).
     */
    public void buyPackage(View view) {
        if (purchased) {
            return;
        }
        // Offline, a toast stops the purchase before the presenter is called.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast("No Network");
            return;
        }
        presenter.buyNow(packageId, "package");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
