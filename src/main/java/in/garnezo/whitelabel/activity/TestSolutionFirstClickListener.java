package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Refreshes the login state of the solution screen on click.
 */
class TestSolutionFirstClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;

    TestSolutionFirstClickListener(TestSolutionActivity testSolutionActivity) {
        this.activity = testSolutionActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshLoginState();
    }
}
