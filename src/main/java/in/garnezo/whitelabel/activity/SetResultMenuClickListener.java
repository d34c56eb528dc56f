/*
 * Forwards a click on a custom menu item view to SetResultActivity's onOptionsItemSelected with
 * the stored MenuItem, so both entry points share the same handling.
 */
package in.garnezo.whitelabel.activity;

import android.view.MenuItem;
import android.view.View;

class SetResultMenuClickListener implements View.OnClickListener {
    final SetResultActivity activity;
    final MenuItem item;

    SetResultMenuClickListener(SetResultActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.activityRef.onOptionsItemSelected(item);
    }
}
