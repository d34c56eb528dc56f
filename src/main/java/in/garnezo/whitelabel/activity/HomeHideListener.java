/*
 * Retry action for the home screen: hides the no-data text, shows the progress view, then asks
 * HomeActivity to reload its home configuration.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class HomeHideListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeHideListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noDataText.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.VISIBLE);
        activity.loadHomeConfig();
    }
}
