package in.garnezo.whitelabel.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.presenter.AppUtils;

/**
 * The happy face of the rating card: records that the app was rated, so the card is not offered
 * again, and opens this app's store page.
 */
class RateButtonListener implements View.OnClickListener {
    final HomeViewBuilder owner;

    RateButtonListener(HomeViewBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AppUtils.trackEvent(owner.context, "rate_section", "happy", "HomeActivity", 0);
        // Marked before either launch, so it is recorded even if no store page can be opened.
        owner.markAppRated();
        // The running app's own package name, so each build opens its own store page.
        String appPackage = owner.context.getPackageName();
        try {
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException anfe) {
            // Used when no app handles the market: scheme, so the page opens in a browser instead.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }
}
