/*
 * Tells the fragment behind a newly selected ViewPager page to load its content. On each selection
 * it asks the ExamHomeTabsAdapter for the fragment at that position and calls loadPage with the
 * same position; the scroll callbacks do nothing.
 */
package in.garnezo.whitelabel.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.exam.adapters.ExamHomeTabsAdapter;
import app.exam.sets.PageListener;

class ExamNewHomePageChangeListener implements ViewPager.OnPageChangeListener {
    final ExamNewHomeActivity activity;
    final ExamHomeTabsAdapter pagerAdapter;

    ExamNewHomePageChangeListener(ExamNewHomeActivity activity, ExamHomeTabsAdapter pagerAdapter) {
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Fragment current = pagerAdapter.getFragment(position);
        // A null fragment or one that does not implement PageListener fails instanceof, so that
        // page is skipped without error.
        if (current instanceof PageListener) {
            ((PageListener) current).loadPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
