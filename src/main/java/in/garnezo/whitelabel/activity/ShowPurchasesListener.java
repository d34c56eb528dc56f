package in.garnezo.whitelabel.activity;

import android.view.View;

class ShowPurchasesListener implements View.OnClickListener {
    final MyPurchasesActivity activity;

    ShowPurchasesListener(MyPurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Resets the screen to its loading state, hides the empty-data text and loads again.
        this.activity.progressView.setVisibility(View.VISIBLE);
        this.activity.noDataText.setVisibility(View.GONE);
        this.activity.loadPurchases();
    }
}
