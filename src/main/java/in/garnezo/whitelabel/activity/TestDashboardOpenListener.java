/*
 * Forwards a tap to TestDashboardActivity.openDashboard and holds no state beyond the activity
 * reference.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Opens the question dashboard when tapped.
 */
class TestDashboardOpenListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardOpenListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDashboard();
    }
}
