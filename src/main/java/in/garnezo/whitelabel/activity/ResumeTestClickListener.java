/*
 * Resumes an unfinished test by opening TestDashboardActivity with the "resume_test" flag and the
 * test id, attempt id and start and end times it was constructed with. It checks the network
 * first, logs the click, starts the dashboard and then dismisses the dialog it was given, if any.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import ui.material.MaterialDialog;
import app.presenter.AppUtils;

class ResumeTestClickListener implements View.OnClickListener {
    final MaterialDialog dialog;
    final BaseDrawerActivity activity;
    final String testId;
    final String attemptId;
    final String startTime;
    final String endTime;

    /**
     * All values are stored as given; dialog may be null, and the strings are passed on as extras
     * without checks.
     */
    ResumeTestClickListener(BaseDrawerActivity baseDrawerActivity, String testId, String attemptId, String startTime, String endTime, MaterialDialog dialog) {
        this.activity = baseDrawerActivity;
        this.testId = testId;
        this.attemptId = attemptId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With no network, the test is not resumed and the dialog stays open.
        if (!AppUtils.isNetworkAvailable(this.activity.activity)) {
            this.activity.showToast("No Network");
            return;
        }
        AppUtils.trackEvent(this.activity.activity, "Test Resume Pop Up", "shown", "My Activity", 0);
        // Context, tracking and the screen start all go through activity.activity, the field of
        // BaseDrawerActivity.
        Intent intent = new Intent(this.activity.activity, TestDashboardActivity.class);
        intent.putExtra("resume_test", true);
        intent.putExtra("resume_test_id", this.testId);
        intent.putExtra("resume_attempt_id", this.attemptId);
        intent.putExtra("start_time", this.startTime);
        intent.putExtra("end_time", this.endTime);
        this.activity.activity.startActivity(intent);
        // The dialog is optional. It is dismissed after the dashboard has been started.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
