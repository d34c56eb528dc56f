package app.exam.sets;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends every link tapped in an exam information page out to an external app, as the terms page
 * does.
 */
class ExamMetaWebViewClient extends WebViewClient {
    final ExamMetaFragment fragment;

    ExamMetaWebViewClient(ExamMetaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link that no app can open throws ActivityNotFoundException, which is only logged.
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The WebView never loads the link itself, even when no app opened it.
        return true;
    }
}
