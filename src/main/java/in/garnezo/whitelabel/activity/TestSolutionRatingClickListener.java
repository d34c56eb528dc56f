package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Shows the rating panel of the solution screen on click.
 */
class TestSolutionRatingClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;

    TestSolutionRatingClickListener(TestSolutionActivity testSolutionActivity) {
        this.activity = testSolutionActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showRatingLayout();
    }
}
