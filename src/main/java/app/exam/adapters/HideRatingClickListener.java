package app.exam.adapters;

import android.view.View;

import in.garnezo.whitelabel.activity.TestSolutionActivity;

/**
 * Tapping anywhere on the page container has the host activity hide its rating panel; it must be
 * a TestSolutionActivity.
 */
class HideRatingClickListener implements View.OnClickListener {
    /**
     * adapter.context must be a TestSolutionActivity, or the cast in onClick throws
     * ClassCastException.
     */
    final SolutionPagerAdapter adapter;

    HideRatingClickListener(SolutionPagerAdapter solutionPagerAdapter) {
        this.adapter = solutionPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        ((TestSolutionActivity) adapter.context).hideRatingLayout();
    }
}
