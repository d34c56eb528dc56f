package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Refreshes the login state of the solution screen on click.
 */
class TestSolutionDashboardClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;

    TestSolutionDashboardClickListener(TestSolutionActivity testSolutionActivity) {
        this.activity = testSolutionActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshLoginState();
    }
}
