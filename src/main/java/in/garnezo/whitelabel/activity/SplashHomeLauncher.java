/*
 * Moves from the splash screen to HomeActivity, handing over the splash activity's pendingData as
 * the "config_obj" extra, then finishes the splash screen.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;

class SplashHomeLauncher implements Runnable {
    final SplashActivity activity;

    SplashHomeLauncher(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent homeIntent;
        homeIntent = new Intent(activity, HomeActivity.class);
        homeIntent.putExtra("config_obj", activity.pendingData);
        activity.startActivity(homeIntent);
        // finish comes after startActivity so that the splash screen leaves the back stack once
        // home is launched.
        activity.finish();
    }
}
