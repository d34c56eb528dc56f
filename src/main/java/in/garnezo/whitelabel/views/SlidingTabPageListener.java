package in.garnezo.whitelabel.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the tab indicator and the tab row along with the pages of the pager.
 */
class SlidingTabPageListener implements ViewPager.OnPageChangeListener {
    final SlidingTabLayout owner;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, and is updated by onPageScrollStateChanged.
     */
    private int scrollState;

    SlidingTabPageListener(SlidingTabLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = owner.tabStrip.getChildCount();
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }
        owner.tabStrip.onPageScrolled(position, positionOffset);
        View selectedTitle = owner.tabStrip.getChildAt(position);
        // A fraction of the current tab's width: halfway past a 200 px tab gives 100 px.
        int extraOffset = (int) (positionOffset * selectedTitle.getWidth());
        owner.scrollToTab(position, extraOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // A page chosen without a swipe (a tab tap or setCurrentItem) moves the indicator here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // During a swipe onPageScrolled has already moved it, so this step is skipped then.
            owner.tabStrip.onPageScrolled(position, 0f);
            owner.scrollToTab(position, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
