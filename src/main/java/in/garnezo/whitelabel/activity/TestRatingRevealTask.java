/*
 * Runnable that slides the result screen's rating card into view, records through markRatingShown
 * that it has been shown, and logs a "Test Rating Shown" event. Since it changes views, it must
 * run on the main thread.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.presenter.AppUtils;
import in.garnezo.rrb.R;

class TestRatingRevealTask implements Runnable {
    final TestResultActivity activity;

    TestRatingRevealTask(TestResultActivity testResultActivity) {
        this.activity = testResultActivity;
    }

    @Override
    public void run() {
        this.activity.ratingCard.setVisibility(View.VISIBLE);
        this.activity.ratingCard.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.slide_up));
        // Once shown, the card is not offered again for this test.
        this.activity.markRatingShown();
        AppUtils.trackEvent(this.activity.context, "Test Rating Shown", "shown", "TestResultActivity", 0);
    }
}
