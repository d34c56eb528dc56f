/*
 * Gives the ExamNewHomeActivity tab strip its indicator color, the tab_scroll_color resource for
 * every position, looked up on each call.
 */
package in.garnezo.whitelabel.activity;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.SlidingTabLayout;

class ExamNewHomeTabColorProvider implements SlidingTabLayout.TabColorizer {
    final ExamNewHomeActivity activity;

    ExamNewHomeTabColorProvider(ExamNewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return activity.getResources().getColor(R.color.tab_scroll_color);
    }
}
