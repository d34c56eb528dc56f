/*
 * Closes the dashboard dialog exactly as the section dashboard's listener does, but is owned by
 * the question dashboard task; both act on the one dialog field of the outer activity.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class DismissTestPopupListener implements View.OnClickListener {
    final TestSolutionActivity.QuestionDashboardTask owner;

    DismissTestPopupListener(TestSolutionActivity.QuestionDashboardTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.outer.dashboardDialog != null) {
            this.owner.outer.dashboardDialog.dismiss();
        }
    }
}
