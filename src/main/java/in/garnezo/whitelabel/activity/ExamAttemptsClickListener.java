/*
 * Opens TestAllAttemptsActivity for one attempt record when its view is clicked. The record's
 * getRegion value goes as "test_id" and its getAddress value as "test_name". The launch goes
 * through the home activity's activityRef, which also serves as the Intent context.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import app.model.SchoolRecord;

class ExamAttemptsClickListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final SchoolRecord attempt;

    ExamAttemptsClickListener(ExamNewHomeActivity activity, SchoolRecord attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void onClick(View v) {
        Intent attemptIntent = new Intent(activity.activityRef, TestAllAttemptsActivity.class);
        attemptIntent.putExtra("test_id", attempt.getRegion());
        attemptIntent.putExtra("test_name", attempt.getAddress());
        activity.activityRef.startActivity(attemptIntent);
    }
}
