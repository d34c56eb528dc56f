/*
 * Applies the question-type spinner's choice on the test dashboard and reloads the section strip.
 * All four visibility flags start true. Positions 1 to 4 keep only attempted, skipped, bookmarked
 * or unseen questions; for example, 3 leaves showBookmarked alone true. Any other position shows
 * everything. A new SectionStripLoader then runs on the thread pool.
 */
package in.garnezo.whitelabel.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

class TestDashboardTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TestDashboardActivity activity;

    TestDashboardTypeSpinnerListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // While the previous strip loader is running, the selection is ignored completely and the
        // flags keep their old values.
        if (activity.stripLoader != null && activity.stripLoader.getStatus() == AsyncTask.Status.RUNNING)
            return;
        activity.showAttempted = true;
        activity.showSkipped = true;
        activity.showBookmarked = true;
        activity.showUnseen = true;
        // These flags are the same ones TestDashboardFilterSpinnerListener sets, so whichever
        // spinner fired last decides what both loaders see.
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
        activity.stripLoader = activity.new SectionStripLoader();
        activity.stripLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.showToast("on nothing selected");
    }
}
