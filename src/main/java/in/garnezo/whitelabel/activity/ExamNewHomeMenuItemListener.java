/*
 * Routes a click on a custom menu item view back to the activity's onOptionsItemSelected with the
 * stored MenuItem, so a view click and a menu selection share one handling path.
 */
package in.garnezo.whitelabel.activity;

import android.view.MenuItem;
import android.view.View;

class ExamNewHomeMenuItemListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final MenuItem item;

    ExamNewHomeMenuItemListener(ExamNewHomeActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.activityRef.onOptionsItemSelected(item);
    }
}
