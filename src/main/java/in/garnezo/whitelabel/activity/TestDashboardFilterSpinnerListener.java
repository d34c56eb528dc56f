/*
 * Applies the filter spinner's choice on the test dashboard and rebuilds the dashboard grid. The
 * four activity flags start true, and positions 1 to 4 keep only attempted, skipped, bookmarked or
 * unseen questions. Position 0 or any other value shows everything. A new GridDashboardLoader then
 * runs on the thread pool.
 */
package in.garnezo.whitelabel.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

class TestDashboardFilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TestDashboardActivity activity;

    TestDashboardFilterSpinnerListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A selection made while the previous grid loader is still running is dropped, so the
        // flags stay as they were and the grid may not match the spinner.
        if (activity.gridLoader != null && activity.gridLoader.getStatus() == AsyncTask.Status.RUNNING)
            return;

        activity.showAttempted = true;
        activity.showSkipped = true;
        activity.showBookmarked = true;
        activity.showUnseen = true;

        // Example: position 2 leaves only showSkipped true. These flags are shared with
        // TestDashboardTypeSpinnerListener, so the last spinner handled wins.
        if (position == 1) {
            activity.showSkipped = false;
            activity.showBookmarked = false;
            activity.showUnseen = false;
        } else if (position == 2) {
            activity.showAttempted = false;
            activity.showBookmarked = false;
            activity.showUnseen = false;
        } else if (position == 3) {
            activity.showAttempted = false;
            activity.showSkipped = false;
            activity.showUnseen = false;
        } else if (position == 4) {
            activity.showAttempted = false;
            activity.showSkipped = false;
            activity.showBookmarked = false;
        }

        activity.gridLoader = activity.new GridDashboardLoader();
        activity.gridLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
