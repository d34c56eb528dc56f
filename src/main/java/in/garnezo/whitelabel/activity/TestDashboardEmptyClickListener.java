/*
 * Click listener tied to a TestDashboardActivity whose onClick has no body, so clicks on its view
 * change nothing.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class TestDashboardEmptyClickListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardEmptyClickListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
