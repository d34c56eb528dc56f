package in.garnezo.whitelabel.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.presenter.AppUtils;

import in.garnezo.rrb.R;

/**
 * Opens the store page of the promoted app from the promotion card at the end of a test gallery,
 * with this app's short name as the referrer.
 */
class TestCardClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final String category;

    TestCardClickListener(HomeViewBuilder owner, String category) {
        this.owner = owner;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // The encoded '=' keeps utm_source inside the single referrer value. For example, short
        // name "RRB" gives "utm_source%3DRRB App".
        String referrer = "utm_source%3D" + owner.context.getResources().getString(R.string.app_short_name) + " App";
        // The category is appended to the event category so each gallery's promotion is counted
        // separately.
        AppUtils.trackEvent(owner.context, "Examora Promotion " + this.category, "clicked", "HomeActivity", 0);
        try {
            // The market scheme opens the store app and throws ActivityNotFoundException when no
            // app handles it.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=in.garnezo.app&referrer=" + referrer)));
        } catch (ActivityNotFoundException anfe) {
            // No store app; the web store page takes the same id and referrer.
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=in.garnezo.app&referrer=" + referrer)));
        }
    }
}
