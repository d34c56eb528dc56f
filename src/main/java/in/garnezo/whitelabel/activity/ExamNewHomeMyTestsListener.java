/*
 * Launches MyExamAllTestsActivity on click, reading examId and examName from the
 * ExamNewHomeActivity when clicked rather than when built; it performs the same launch as
 * ExamMyTestsClickListener.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

class ExamNewHomeMyTestsListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;

    ExamNewHomeMyTestsListener(ExamNewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent allTestsIntent = new Intent(activity.activityRef, MyExamAllTestsActivity.class);
        allTestsIntent.putExtra("exam_id", activity.examId);
        allTestsIntent.putExtra("exam_name", activity.examName);
        activity.activityRef.startActivity(allTestsIntent);
    }
}
