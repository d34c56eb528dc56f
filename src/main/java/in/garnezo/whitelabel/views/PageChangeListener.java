/*
 * Page-change listener for FeaturedImageSlider; all three callbacks are empty, so scrolling and
 * page selection trigger no action.
 */
package in.garnezo.whitelabel.views;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FeaturedImageSlider owner;

    PageChangeListener(FeaturedImageSlider owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
