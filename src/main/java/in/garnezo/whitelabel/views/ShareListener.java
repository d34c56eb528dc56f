/*
 * Sends a feed item's share intent on tap: HomeViewBuilder builds a PendingIntent from the content
 * URI and link, and send fires it.
 */
package in.garnezo.whitelabel.views;

import android.app.PendingIntent;
import android.net.Uri;
import android.view.View;

/**
 * Shares one feed item through the send intent that HomeViewBuilder.createShareIntent builds.
 */
class ShareListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final Uri contentUri;
    final String shareUrl;

    ShareListener(HomeViewBuilder owner, Uri contentUri, String shareUrl) {
        this.owner = owner;
        this.contentUri = contentUri;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onClick(View view) {
        try {
            owner.createShareIntent(contentUri, shareUrl).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
