/*
 * Supplies the sliding tab strip of an AboutExamActivity with its indicator color, read from the
 * activity's resources as tab_scroll_color, the same for every tab position.
 */
package in.garnezo.whitelabel.activity;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.SlidingTabLayout;

class AboutExamTabColorProvider implements SlidingTabLayout.TabColorizer {
    final AboutExamActivity activity;

    AboutExamTabColorProvider(AboutExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.tab_scroll_color);
    }
}
