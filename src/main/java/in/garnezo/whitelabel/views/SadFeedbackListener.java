package in.garnezo.whitelabel.views;

import android.view.View;
import android.widget.Toast;

import app.presenter.AppUtils;

/**
 * The sad face of the rating card: records the answer, so the card is not offered again, and
 * thanks the user without sending them to the store.
 */
class SadFeedbackListener implements View.OnClickListener {
    final HomeViewBuilder owner;

    SadFeedbackListener(HomeViewBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The "sad" label keeps this answer apart from the other answers sent under
        // "rate_section".
        AppUtils.trackEvent(owner.context, "rate_section", "sad", "HomeActivity", 0);
        // The answer counts as rated so the card is not offered again, even though the store is
        // never opened.
        owner.markAppRated();
        Toast.makeText(owner.context, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
    }
}
