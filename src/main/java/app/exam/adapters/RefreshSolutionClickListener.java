package app.exam.adapters;

import android.view.View;

import in.garnezo.whitelabel.activity.TestSolutionActivity;

/**
 * Tapping anywhere on the page container calls the host activity; it must be a
 * TestSolutionActivity.
 */
class RefreshSolutionClickListener implements View.OnClickListener {
    final SolutionPagerAdapter adapter;

    RefreshSolutionClickListener(SolutionPagerAdapter solutionPagerAdapter) {
        this.adapter = solutionPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        ((TestSolutionActivity) adapter.context).hideRatingLayout();
    }
}
