/*
 * Opens the URL in the intent extra "url", either in an embedded WebView or in an outside viewer
 * through ACTION_VIEW. The WebView runs JavaScript with DOM storage and cookies and exposes
 * ShopJsInterface to pages under the name "Android". WebPageClient shows a progress dialog while a
 * page loads, and the back key steps back through page history before the activity closes. The
 * dialog is dismissed when a page finishes, on back press and on destroy.
 */
package in.garnezo.whitelabel.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.presenter.AppUtils;

public class WebActivity extends android.app.Activity {

    private android.app.ProgressDialog loadingDialog;
    private android.content.Context appContext;
    private WebView webView;
    private WebActivity activity;


    /**
     * Pages call these methods as Android.loadShelf and Android.continueShopping; continueShopping
     * leaves the web page for HomeActivity and closes this screen.
     */
    public class ShopJsInterface {
        android.content.Context context;

        ShopJsInterface(android.content.Context context) {
            this.context = context;
        }


        @android.webkit.JavascriptInterface
        public void loadShelf(String url) {

        }

        @android.webkit.JavascriptInterface
        public void continueShopping() {
            android.content.Intent intent = new android.content.Intent(activity, HomeActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            android.util.Log.d("WebActivity", "onPageFinished url==" + url);
            // Clearing the field lets the next onPageStarted create a fresh dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            android.util.Log.d("WebActivity", "WebViewClient : onPageStarted :: url==" + url);
            // A dialog is created only when none is showing, so several page starts in a row do
            // not stack dialogs.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new android.app.ProgressDialog(activity);
                loadingDialog.setMessage("Please wait while loading...");
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        dismissLoading();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @android.annotation.SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        appContext = this;
        String url = getIntent().getStringExtra("url");
        Boolean showWebview = getIntent().getBooleanExtra("open_web_view", true);
        // A missing, empty or literal "null" url closes the screen at once.
        if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
            finish();
            return;
        }
        // This is a substring test, so a URL containing "https" anywhere, even in its query, goes
        // to an outside viewer even when open_web_view is true.
        if (url.contains("https")) {
            showWebview = false;
        }
        AppUtils.trackScreen(activity, "WebActivity : ");
        if (showWebview) {

            android.webkit.CookieSyncManager.createInstance(activity);
            webView = new WebView(this);


            WebActivity.ShopJsInterface mWebAppInterface = new ShopJsInterface(getApplicationContext());
            webView.addJavascriptInterface(mWebAppInterface, "Android");
            android.webkit.WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
            webView.setWebChromeClient(new TermsWebChromeClient(this));
            webView.setWebViewClient(new WebPageClient());
            setContentView(webView);
            try {
                String postData = java.net.URLEncoder.encode(url, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            webView.postUrl(url, null);
        } else {
            activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(url)));
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back first steps back in the page history and finishes only when there is no history
        // left; the event is consumed either way.
        if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) && (keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
