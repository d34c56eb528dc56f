/*
 * Click handler for the section dashboard that closes the outer activity's shared dashboard dialog
 * when one is set, so a click after it was cleared does nothing.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class DismissSolutionPopupListener implements View.OnClickListener {
    final TestSolutionActivity.SectionDashboardTask owner;

    DismissSolutionPopupListener(TestSolutionActivity.SectionDashboardTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.outer.dashboardDialog != null) {
            this.owner.outer.dashboardDialog.dismiss();
        }
    }
}
