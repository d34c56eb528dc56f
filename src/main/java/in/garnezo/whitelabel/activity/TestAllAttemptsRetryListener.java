/*
 * Retry handler for the attempts list: shows the progress view, hides the no-data text, and
 * reloads from the first page.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class TestAllAttemptsRetryListener implements View.OnClickListener {
    final TestAllAttemptsActivity activity;

    TestAllAttemptsRetryListener(TestAllAttemptsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.noDataText.setVisibility(View.GONE);
        // page is reset before loadPage, so a retry after paging further starts again at 1.
        activity.page = 1;
        activity.loadPage(activity.page);
    }
}
