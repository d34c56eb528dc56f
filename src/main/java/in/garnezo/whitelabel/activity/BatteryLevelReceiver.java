/*
 * Shows a low-battery warning on the test dashboard when a battery broadcast reports the device
 * unplugged and below 20, unless the activity's flag says a warning was already shown.
 */
package in.garnezo.whitelabel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {
    final TestDashboardActivity activity;

    BatteryLevelReceiver(TestDashboardActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, so a broadcast without a plugged value counts as
        // unplugged. The raw level is compared with 20 as it is, without any scale extra.
        int rawLevel = intent.getIntExtra("level", 0);
        int plugged = intent.getIntExtra("plugged", 0);
        boolean isUnplugged = (plugged == 0);
        if (isUnplugged && rawLevel < 20 && !this.activity.batteryWarningShown) {
            this.activity.showBatteryWarning(rawLevel);
        }
    }
}
