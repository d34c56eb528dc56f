/*
 * Handles a click on a section-strip tab in the test dashboard. It moves the question pager and
 * closes the grid dialog, taking the same steps as the grid-cell listener but through a
 * section-strip host.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class SecondaryTabSelectClickListener implements View.OnClickListener {
    final TestDashboardActivity.SectionStripLoader host;
    final int position;

    SecondaryTabSelectClickListener(TestDashboardActivity.SectionStripLoader host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Position minus 2 gives the pager page, so position 2 selects page 0.
        host.activity.questionPager.setCurrentItem(this.position - 2);
        host.activity.gridDashboardDialog.hide();
        host.activity.gridDashboardDialog.dismiss();
        // The dialog is hidden, dismissed, then nulled, so the activity sees that no grid dialog
        // remains.
        host.activity.gridDashboardDialog = null;
    }
}
