/*
 * Shows a ProgressDialog with the load percentage while a WebView loads, creating the dialog on
 * the first progress event and dismissing it at 100.
 */
package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TermsWebChromeClient extends WebChromeClient {
    private ProgressDialog progressDialog;
    final Activity activity;

    TermsWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The dialog is created lazily: progress 10, 60 and 100 show one dialog reading "Loading
        // 10%", then 60%, then 100% before it closes, and the next load creates a fresh one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.show();
        }
        progressDialog.setMessage("Loading " + String.valueOf(newProgress) + "%");
        if (newProgress == 100) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
