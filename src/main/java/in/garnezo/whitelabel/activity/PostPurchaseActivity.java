/*
 * Fills the post-payment screen: it sets the layout and toolbar title, shows the bought package's
 * name from the intent extras and records the screen view; the toolbar's home button acts as back.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.presenter.AppUtils;
import in.garnezo.rrb.R;

/**
 * Shown after the server confirmed a payment: names the package bought (the "package_name"
 * extra).
 */
public class PostPurchaseActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_purchase);
        super.setupToolbar("Payment Successful");
        Bundle bundle = getIntent().getExtras();
        // Extras may be absent, so a missing bundle and a missing key both give null, which is
        // shown below as empty text.
        String packageName = bundle == null ? null : bundle.getString("package_name", null);
        TextView packageText = (TextView) findViewById(R.id.tvPackageName);
        packageText.setText(packageName == null ? "" : packageName);
        AppUtils.trackScreen(this, "Post Purchase");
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
