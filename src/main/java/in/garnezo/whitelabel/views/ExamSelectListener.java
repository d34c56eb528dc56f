package in.garnezo.whitelabel.views;

import android.view.View;

import app.model.ContactInfo;

import in.garnezo.whitelabel.activity.HomeActivity;

/**
 * Opens the chosen exam from the exam list of the home screen; the builder's context must be the
 * HomeActivity.
 */
class ExamSelectListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final ContactInfo exam;

    ExamSelectListener(HomeViewBuilder owner, ContactInfo exam) {
        this.owner = owner;
        this.exam = exam;
    }

    /**
     * The cast throws ClassCastException if the builder was given any context other than
     * HomeActivity.
     */
    @Override
    public void onClick(View view) {
        ((HomeActivity) owner.context).openExam(this.exam);
    }
}
