/*
 * Closes TestDashboardActivity's question dashboard dialog when clicked; if gridDashboardDialog is
 * null, the click is ignored.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class TestDashboardCloseListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardCloseListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.gridDashboardDialog != null) {
            activity.gridDashboardDialog.dismiss();
        }
    }
}
