/*
 * Shows the splash layout, posts a SplashTimer to run after two seconds and records the screen
 * view for analytics. The Handler is created on the main thread, so the timer runs on the UI
 * thread.
 */
package in.garnezo.rrb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import in.garnezo.rrb.R;
import in.garnezo.rrb.helper.Analytics;

/**
 * Launches splash screen
 */
public class SplashActivity extends Activity {
    private SplashActivity activity;
    private static int SPLASH_DELAY_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        activity = this;
        new Handler().postDelayed(new SplashTimer(this), SPLASH_DELAY_MS);
        Analytics.trackScreen(activity, "Splash");
    }
}
