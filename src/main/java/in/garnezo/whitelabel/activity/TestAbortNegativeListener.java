/*
 * Handles the negative button of the test-abort popup: it dismisses the dialog and records an
 * analytics event. When the dialog is null, nothing happens, not even tracking.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;
import ui.material.MaterialDialog;

class TestAbortNegativeListener implements View.OnClickListener {
    final TestDashboardActivity activity;
    final MaterialDialog dialog;

    TestAbortNegativeListener(TestDashboardActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
            AppUtils.trackEvent(activity.context, "Test Abort pop up negative button", "clicked", "Test Dashboard", 0);
        }
    }
}
