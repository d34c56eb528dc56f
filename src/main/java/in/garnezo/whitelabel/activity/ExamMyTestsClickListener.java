/*
 * On click, starts MyExamAllTestsActivity with the examId and examName that the
 * ExamNewHomeActivity holds at the moment of the click, so changes to those fields after
 * construction are picked up.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

class ExamMyTestsClickListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;

    ExamMyTestsClickListener(ExamNewHomeActivity activity) {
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
