/*
 * Section dashboard click handler that jumps the outer activity's pager to a chosen page and then
 * closes and clears the shared dashboard dialog.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class JumpAndDismissSolutionListener implements View.OnClickListener {
    final TestSolutionActivity.SectionDashboardTask owner;
    final int pageIndex;

    JumpAndDismissSolutionListener(TestSolutionActivity.SectionDashboardTask task, int index) {
        this.owner = task;
        this.pageIndex = index;
    }

    @Override
    public void onClick(View view) {
        // Same offset as the question dashboard listener: an index of 4 selects page 2.
        this.owner.outer.viewPager.setCurrentItem(this.pageIndex - 2);
        this.owner.outer.dashboardDialog.hide();
        this.owner.outer.dashboardDialog.dismiss();
        this.owner.outer.dashboardDialog = null;
    }
}
