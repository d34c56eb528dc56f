/*
 * Retry handler that shows the detail activity's progress view, hides its no-data text and
 * requests the package again.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class PackageDetailRetryListener implements View.OnClickListener {
    final PackageDetailActivity activity;

    PackageDetailRetryListener(final PackageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.noDataText.setVisibility(View.GONE);
        activity.fetchPackage();
    }
}
