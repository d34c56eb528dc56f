/*
 * On click, dismisses the activity's gridDashboardDialog if one exists, and otherwise does
 * nothing; it behaves the same as TestDashboardCloseListener.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class TestDashboardDismissListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardDismissListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.gridDashboardDialog != null) {
            activity.gridDashboardDialog.dismiss();
        }
    }
}
