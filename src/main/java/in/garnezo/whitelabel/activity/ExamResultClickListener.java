/*
 * Opens TestResultActivity for one attempt record on click. The attempt's getEmail value is sent
 * as "attempt_id" and its getAddress value as "test_name", while "exam_name" is a string read from
 * the "in.garnezo.device.pref" preference store under the exam name key.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

import app.model.SchoolRecord;
import in.garnezo.whitelabel.utility.PreferenceStore;

class ExamResultClickListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final SchoolRecord attempt;

    ExamResultClickListener(ExamNewHomeActivity activity, SchoolRecord attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void onClick(View v) {
        String attemptId = attempt.getEmail();
        String testName = attempt.getAddress();
        Intent resultIntent = new Intent(activity.activityRef, TestResultActivity.class);
        resultIntent.putExtra("attempt_id", attemptId);
        resultIntent.putExtra("test_name", testName);
        // A new PreferenceStore is built on every click, so the exam name is whatever was last
        // stored at that moment.
        PreferenceStore preferenceStore = new PreferenceStore(activity.activityRef, "in.garnezo.device.pref");
        String examName = preferenceStore.getString("in.garnezo.whitelabel.exam.name");
        resultIntent.putExtra("exam_name", examName);
        activity.activityRef.startActivity(resultIntent);
    }
}
