/*
 * Shows the about screen with the app's version appended to the layout's text, and records a
 * screen view for analytics.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.presenter.AppUtils;
import in.garnezo.rrb.R;

public class AboutActivity extends BaseDrawerActivity {
    private String appVersion = "";
    private AboutActivity self;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up/back arrow is treated as a back press.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        super.setupToolbar(getResources().getString(R.string.app_name));
        this.self = this;
        // If the package lookup throws, the exception is ignored and appVersion stays "", so the
        // text ends in "- " with nothing after it.
        try {
            this.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        TextView textView = (TextView) findViewById(R.id.tvcontent);
        // The suffix is appended to whatever text the layout already holds, so a versionName of
        // "2.3" adds "- 2.3" to the end.
        textView.setText(textView.getText() + "- " + this.appVersion);
        AppUtils.trackScreen(this.self, "About");
    }
}
