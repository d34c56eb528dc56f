package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Click handler that does nothing, for views where a tap should have no effect.
 */
class TestDashboardEmptyClickListener2 implements View.OnClickListener {
    final TestDashboardActivity activity;

    TestDashboardEmptyClickListener2(TestDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
