package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Opens the question dashboard of the solution screen on click.
 */
class TestSolutionDashboardClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;

    TestSolutionDashboardClickListener(TestSolutionActivity testSolutionActivity) {
        this.activity = testSolutionActivity;
    }

    @Override
    public void onClick(View view) {
        // The view is ignored. Every view given this listener opens the same dashboard.
        this.activity.showDashboard();
    }
}
