/*
 * Submit-OTP button on mobile verification: it asks the activity to verify the entered OTP, then
 * logs a submit-OTP event for analytics.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class SubmitOtpClickListener implements View.OnClickListener {
    final MobileVerificationActivity activity;

    SubmitOtpClickListener(MobileVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.verifyOtp();
        AppUtils.trackEvent(this.activity.context, "mobile_request_submit_otp", "click", "MobileVerification", 0);
    }
}
