/*
 * Retry handler for the tests list: it swaps the no-data text for the progress view and reloads
 * from page 1, resetting the page counter first.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class TestAllRetryListener implements View.OnClickListener {
    final TestAllActivity activity;

    TestAllRetryListener(TestAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.noDataText.setVisibility(View.GONE);
        activity.page = 1;
        activity.loadPage(activity.page);
    }
}
