package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * "OK" action of a message snackbar: the tap only closes the snackbar.
 */
class TestDashboardMessageOkListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardMessageOkListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Snackbar closes itself after an action tap, so there is nothing left to do.
     */
    @Override
    public void onClick(View view) {
    }
}
