/*
 * Keeps TestSolutionActivity's position state in step with the solution pager; only page selection
 * does anything, and scroll events are ignored.
 */
package in.garnezo.whitelabel.activity;

import androidx.viewpager.widget.ViewPager;

class TestSolutionPageChangeListener implements ViewPager.OnPageChangeListener {
    final TestSolutionActivity activity;

    TestSolutionPageChangeListener(TestSolutionActivity testSolutionActivity) {
        this.activity = testSolutionActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets sharedFlag, stores the zero-based page and shows the one-based question number, so
     * page 0 shows "1". It then hides the rating panel for the new question.
     */
    @Override
    public void onPageSelected(int i) {
        this.activity.sharedFlag = false;
        this.activity.visiblePosition = i;
        this.activity.questionPosition = i + 1;
        this.activity.questionNumberText.setText("" + this.activity.questionPosition);
        this.activity.hideRatingLayout();
    }
}
