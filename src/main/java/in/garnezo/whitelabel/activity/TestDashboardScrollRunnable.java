package in.garnezo.whitelabel.activity;

import android.widget.ScrollView;

/**
 * Scrolls a view vertically to a fixed offset when posted.
 */
class TestDashboardScrollRunnable implements Runnable {
    final TestDashboardActivity activity;
    final ScrollView view;
    final int scrollY;

    TestDashboardScrollRunnable(TestDashboardActivity activity, ScrollView view, int scrollY) {
        this.activity = activity;
        this.view = view;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        // X stays at 0; only vertical position changes.
        view.scrollTo(0, scrollY);
    }
}
