/*
 * Drives a test's countdown on the dashboard. Each tick writes the remaining time as hh:mm:ss and
 * the elapsed percent to the progress bar. On finish, a stopped activity is simply closed.
 * Otherwise the code marks a submission pending, cancels the timer and submits the answers.
 */
package in.garnezo.whitelabel.activity;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.concurrent.TimeUnit;

class TestCountdownTimer extends CountDownTimer {
    final TestDashboardActivity activity;

    TestCountdownTimer(TestDashboardActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Log.i("activity state >> ", "" + this.activity.currentState());

        // A stopped activity finishes instead of showing messages and submitting.
        if (this.activity.currentState() == TestDashboardActivity.ActivityState.STOPPED) {
            this.activity.finish();
        } else {
            this.activity.timerText.setText("Time Up");
            this.activity.showToast("Time is up for this test");
            // The order is the same as in the manual submit listener: flag pending, cancel the
            // timer, then submit.
            this.activity.submitPending = true;
            this.activity.cancelTimer();
            this.activity.submitAnswers();
        }
    }

    @Override
    public void onTick(long mls) {
        // Minutes and seconds subtract the larger units, so 3,725,000 ms gives 62 minutes minus 60
        // and 3725 seconds minus 3720, shown as 01:02:05.
        this.activity.timerText.setText("" + String.format (
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(mls),
                TimeUnit.MILLISECONDS.toMinutes(mls) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mls)),
                TimeUnit.MILLISECONDS.toSeconds(mls) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mls))
        ));
        // timeLeftMillis is the total. With 600,000 total and 450,000 left, this gives
        // 150,000*100/600,000 = 25. Integer division rounds down.
        int percent = (int) ((this.activity.timeLeftMillis - mls) * 100L / this.activity.timeLeftMillis);
        this.activity.testProgress.setProgress(percent);
    }
}
