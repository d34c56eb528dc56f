/*
 * Handles a click on a grid cell in the test dashboard's grid dialog. It moves the question pager
 * to that cell's question, then closes the dialog and clears the activity's reference to it.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class PrimaryTabSelectClickListener implements View.OnClickListener {
    final TestDashboardActivity.GridDashboardLoader host;
    final int position;

    PrimaryTabSelectClickListener(TestDashboardActivity.GridDashboardLoader host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is offset by 2 before paging: position 2 selects page 0, and position 5
        // selects page 3.
        host.activity.questionPager.setCurrentItem(this.position - 2);
        host.activity.gridDashboardDialog.hide();
        host.activity.gridDashboardDialog.dismiss();
        // Clearing the shared field lets the activity tell that no grid dialog is open.
        host.activity.gridDashboardDialog = null;
    }
}
