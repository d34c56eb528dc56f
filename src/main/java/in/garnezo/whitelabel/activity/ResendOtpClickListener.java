/*
 * Resend button on mobile verification: it calls the activity's sendOtp again and logs a resend
 * event. The submit-number listener calls the same method; only the event name differs.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import app.presenter.AppUtils;

class ResendOtpClickListener implements View.OnClickListener {
    final MobileVerificationActivity activity;

    ResendOtpClickListener(MobileVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.sendOtp();
        AppUtils.trackEvent(this.activity.context, "mobile_request_otp_resend", "click", "MobileVerification", 0);
    }
}
