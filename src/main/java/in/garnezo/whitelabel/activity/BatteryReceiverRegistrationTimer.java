/*
 * A countdown timer that registers the test dashboard's battery receiver for battery-change
 * broadcasts. The receiver is read from the activity's field at each tick, and finishing does
 * nothing.
 */
package in.garnezo.whitelabel.activity;

import android.content.IntentFilter;
import android.os.CountDownTimer;

class BatteryReceiverRegistrationTimer extends CountDownTimer {
    final TestDashboardActivity activity;

    BatteryReceiverRegistrationTimer(TestDashboardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Registration runs on every tick, not once, so a timer that ticks N times calls
        // registerReceiver N times with the same receiver object.
        this.activity.context.registerReceiver(this.activity.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }
}
