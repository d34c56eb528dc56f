/*
 * Runnable that reveals the result screen's install card with a slide-up animation, fills its
 * message with the app's short name and logs that the card was shown. Because it changes views, it
 * has to run on the main thread.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import app.presenter.AppUtils;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.MyTextView;

class AppInstallBannerTask implements Runnable {
    final TestResultActivity activity;

    AppInstallBannerTask(TestResultActivity testResultActivity) {
        this.activity = testResultActivity;
    }

    @Override
    public void run() {
        this.activity.eduInstallCard.setVisibility(View.VISIBLE);
        this.activity.eduInstallCard.startAnimation(AnimationUtils.loadAnimation(this.activity.getApplicationContext(), R.anim.slide_up));
        ((MyTextView) this.activity.findViewById(R.id.tvMessage)).setText("Prepare with 1000+ questions of " + this.activity.context.getResources().getString(R.string.app_short_name) + " on Learnova");
        AppUtils.trackEvent(this.activity.context, "Learnova Install Section", "shown", "TestResultActivity", 0);
    }
}
