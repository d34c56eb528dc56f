/*
 * Stops the WebView from following links itself: every requested URL is handed to the system as an
 * ACTION_VIEW intent, and returning true keeps the WebView from loading it.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {
    final TermsActivity activity;

    TermsWebViewClient(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // If no app can handle the URL, the exception is only logged and the current page
            // stays.
            e.printStackTrace();
        }
        return true;
    }
}
