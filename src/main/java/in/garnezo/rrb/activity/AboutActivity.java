/*
 * Shows the about screen under a fixed page title and adds the installed app's version name to the
 * end of the text already in the content view. It then records the screen view for analytics.
 */
package in.garnezo.rrb.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.helper.Analytics;

/**
 * Launches about screen
 */
public class AboutActivity extends BaseActivity {
    private String appVersion = "";
    private AboutActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        super.setPageTitle("Railway Recruitment Board");
        activity=this;
        try {
            // If the package lookup throws, appVersion stays the empty string and the text just
            // ends with "- ".
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        TextView text=(TextView)findViewById(R.id.tvcontent);
        text.setText(text.getText()+"- "+appVersion);
        Analytics.trackScreen(activity, "About");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
