/*
 * Each tab's listener holds the index it was built with, so a tap moves the layout's pager
 * straight to that page.
 */
package in.garnezo.whitelabel.views;

import android.view.View;

/**
 * Shows the page of the tapped tab.
 */
class SlidingTabClickListener implements View.OnClickListener {
    final SlidingTabLayout owner;
    final int position;

    SlidingTabClickListener(SlidingTabLayout owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.viewPager.setCurrentItem(position);
    }
}
