package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Reloads the dashboard when tapped.
 */
class TestDashboardRefreshListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardRefreshListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openDashboard();
    }
}
