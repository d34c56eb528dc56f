/*
 * Logs the install referrer from a broadcast as an analytics event. The referrer itself is the
 * category and "app_install_referrer" is the action. A broadcast without a referrer extra is
 * ignored.
 */
package in.garnezo.whitelabel.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.presenter.AppUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            AppUtils.trackEvent(this.context, referrer,"app_install_referrer", "InstallReferrerReceiver", 0);
        }
    }
}
