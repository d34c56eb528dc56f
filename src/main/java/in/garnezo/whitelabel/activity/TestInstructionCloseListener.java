/*
 * Closes the test instruction dialog; the analytics event is sent only when infoDialog exists, so
 * a click with no dialog is neither tracked nor acted on.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class TestInstructionCloseListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestInstructionCloseListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.infoDialog != null) {
            AppUtils.trackEvent(activity.context, "Test Instruction pop up closed", "clicked", "Test Dashboard", 0);
            activity.infoDialog.dismiss();
        }
    }
}
