/*
 * Scrolls a ScrollView to a fixed vertical offset, with horizontal scroll set to 0, when run; the
 * offset is fixed at construction.
 */
package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.widget.ScrollView;

class TestDashboardScrollRunnable implements Runnable {
    final Activity activity;
    final ScrollView view;
    final int scrollY;

    TestDashboardScrollRunnable(Activity activity, ScrollView view, int scrollY) {
        this.activity = activity;
        this.view = view;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        view.scrollTo(0, scrollY);
    }
}
