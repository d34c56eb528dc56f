package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Passes the click on to the secondary click handler of the solution screen.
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
