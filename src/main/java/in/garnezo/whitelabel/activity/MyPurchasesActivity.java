/*
 * Shows the user's purchases in a vertical list. onCreate binds the views and asks
 * CartTransactionPresenter for them, and the answer comes back to onPurchasesLoaded. That method
 * either fills the list with a PurchasesAdapter over the raw data array or shows a message. When
 * offline it adds a Retry snackbar that stays on screen.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;

import app.exam.adapters.PurchasesAdapter;
import app.presenter.AppUtils;
import app.presenter.CartTransactionPresenter;
import in.garnezo.rrb.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's payments, one row each, as CartTransactionPresenter.loadMyPurchases returns them.
 */
public class MyPurchasesActivity extends BaseDrawerActivity {
    CircularProgressView progressView;
    TextView noDataText;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView purchasesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_purchases);
        super.setupToolbar("My Purchases");
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        purchasesView = (RecyclerView) findViewById(R.id.rvPurchases);
        purchasesView.setLayoutManager(new LinearLayoutManager(this));
        loadPurchases();
        AppUtils.trackScreen(this, "My Purchases");
    }

    void loadPurchases() {
        new CartTransactionPresenter(this).loadMyPurchases(50);
    }

    /**
     * The purchases answer of CartTransactionPresenter; null means it failed.
     */
    public void onPurchasesLoaded(JSONObject response) {
        // The spinner goes in every case, before the answer is checked.
        progressView.setVisibility(View.GONE);
        // A missing data array is treated like an empty one.
        JSONArray purchases = response == null ? null : response.optJSONArray("data");
        if (purchases == null || purchases.length() == 0) {
            showEmptyState(response == null);
            return;
        }
        noDataText.setVisibility(View.GONE);
        purchasesView.setAdapter(new PurchasesAdapter(this, purchases));
    }

    private void showEmptyState(boolean failed) {
        // A null response reads as failure and an empty array as nothing bought; a logged-out user
        // sees the login message in either case.
        String message = failed ? "Please try later" : "You have not purchased anything yet";
        if (AppUtils.isLoggedOut(this)) message = "Please login to view your purchases";
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
        if (!AppUtils.isNetworkAvailable(this)) {
            // LENGTH_INDEFINITE keeps the snackbar up until Retry is tapped or it is dismissed; it
            // sits alongside the message above.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new ShowPurchasesListener(this));
            snackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
            snackbar.show();
        }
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
