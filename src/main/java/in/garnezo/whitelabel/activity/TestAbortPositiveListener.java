/*
 * Confirms aborting a test: it records the click, marks abortPending, stops the test timer,
 * submits the answers and then closes the popup.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;
import ui.material.MaterialDialog;

class TestAbortPositiveListener implements View.OnClickListener {
    final TestDashboardActivity activity;
    final MaterialDialog dialog;

    TestAbortPositiveListener(TestDashboardActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.trackEvent(activity.context, "Test Abort pop up positive button", "clicked", "Test Dashboard", 0);
        // abortPending is set before cancelTimer and submitAnswers run, so both see the abort
        // state during submission.
        activity.abortPending = true;
        activity.cancelTimer();
        activity.submitAnswers();
        dialog.dismiss();
    }
}
