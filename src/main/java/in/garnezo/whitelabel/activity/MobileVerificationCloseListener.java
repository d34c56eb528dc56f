/*
 * Close handler for MobileVerificationActivity: it logs a "mobile_request_close" click event, then
 * finishes that activity, returning the user to the screen below it.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class MobileVerificationCloseListener implements View.OnClickListener {
    final MobileVerificationActivity activity;

    MobileVerificationCloseListener(MobileVerificationActivity mobileVerificationActivity) {
        this.activity = mobileVerificationActivity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.trackEvent(this.activity.context, "mobile_request_close", "click", "MobileVerification", 0);
        this.activity.finish();
    }
}
