/*
 * Closes the test submit popup; tracking happens only when submitDialog exists, so with no dialog
 * the click records nothing and dismisses nothing.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class TestSubmitPopupCloseListener implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestSubmitPopupCloseListener(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.submitDialog != null) {
            AppUtils.trackEvent(activity.context, "Test Submit pop up closed", "clicked", "Test Dashboard", 0);
            activity.submitDialog.dismiss();
        }
    }
}
