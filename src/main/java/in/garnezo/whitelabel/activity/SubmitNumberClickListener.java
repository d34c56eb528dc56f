/*
 * Submit-number button on mobile verification: it asks the activity to send an OTP and logs a
 * submit-number event. It shares sendOtp with the resend listener.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class SubmitNumberClickListener implements View.OnClickListener {
    final MobileVerificationActivity activity;

    SubmitNumberClickListener(MobileVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.sendOtp();
        AppUtils.trackEvent(this.activity.context, "mobile_request_submit_number", "click", "MobileVerification", 0);
    }
}
