/*
 * Question dashboard click handler that moves the outer activity's pager to a chosen page, then
 * closes and clears the shared dashboard dialog.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class JumpAndDismissPopupListener implements View.OnClickListener {
    final TestSolutionActivity.QuestionDashboardTask owner;
    final int pageIndex;

    JumpAndDismissPopupListener(TestSolutionActivity.QuestionDashboardTask owner, int index) {
        this.owner = owner;
        this.pageIndex = index;
    }

    @Override
    public void onClick(View view) {
        // The stored index is two ahead of the pager position, e.g. an index of 5 selects page 3.
        this.owner.outer.viewPager.setCurrentItem(this.pageIndex - 2);
        this.owner.outer.dashboardDialog.hide();
        this.owner.outer.dashboardDialog.dismiss();
        // Clearing the field makes the dismiss listeners' null checks skip later, while this
        // listener itself needs a dialog to be set when clicked.
        this.owner.outer.dashboardDialog = null;
    }
}
