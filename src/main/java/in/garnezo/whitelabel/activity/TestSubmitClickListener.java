/*
 * Confirm button in the submit dialog. With no network it only shows a "No Network" toast and
 * leaves the dialog open. Otherwise it logs the event, marks the submission pending, cancels the
 * countdown, closes the dialog and submits the answers.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class TestSubmitClickListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestSubmitClickListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkAvailable(this.activity.context)) {
            this.activity.showToast("No Network");
        } else {
            AppUtils.trackEvent(this.activity.context, "Test Submit pop up submit", "clicked", "Test Dashboard", 0);
            this.activity.submitPending = true;
            // The countdown is cancelled before submitting, so its onFinish, which also submits,
            // does not run.
            this.activity.cancelTimer();
            this.activity.submitDialog.dismiss();
            this.activity.submitAnswers();
        }
    }
}
