/*
 * Shows the terms-of-use page, whose address comes from a string resource, in a WebView under a
 * toolbar. The up arrow acts like Back, and the visit is tracked as the "Terms" screen.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import in.garnezo.rrb.R;

import app.presenter.AppUtils;

public class TermsActivity extends androidx.appcompat.app.AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms);

		WebView webView = (WebView) findViewById(R.id.webView1);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		// Caching is off, so each visit fetches the page from the network rather than a stored
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webView.loadUrl(getString(R.string.terms_of_use));

		// The view and chrome clients are attached after loadUrl, and both receive this activity.
		webView.setWebViewClient(new TermsWebViewClient(this));
		webView.setWebChromeClient(new TermsWebChromeClient(this));

		AppUtils.trackScreen(this, "Terms");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow behaves exactly like the system Back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
