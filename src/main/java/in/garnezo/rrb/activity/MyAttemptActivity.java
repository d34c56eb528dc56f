/*
 * Shows the signed-in user's test attempts in a grid. Without a session it opens LoginActivity for
 * result with request code 1 and sets up and loads once that returns; with a session it does so at
 * once. AttemptLoader reports back through onLoadingStarted and onAttemptsLoaded. The grid's
 * column count is derived from the display width and the entry dimensions, both on first show and
 * after configuration changes.
 */
package in.garnezo.rrb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.adapter.AttemptAdapter;
import in.garnezo.rrb.model.AttemptDetail;
import in.garnezo.rrb.model.TestItem;
import in.garnezo.rrb.helper.Analytics;
import in.garnezo.rrb.helper.AttemptLoader;
import in.garnezo.rrb.helper.SessionHelper;
import in.garnezo.rrb.callback.AttemptListCallback;

import java.util.ArrayList;

/**
 * Shows the user's test attempts
 */
public class MyAttemptActivity extends BaseActivity implements AttemptListCallback {
    private MyAttemptActivity activity;
    private CircularProgressView progressView;
    private GridView gridView;
    private TextView noDataText;
    private WindowManager windowManager;
    private Display display;
    private AttemptAdapter adapter;
    private int entrySize;
    private int entrySpacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myattempt);
        super.setPageTitle("My Attempts");
        activity = this;
        // Views are not set up on this path, so display and adapter stay null until the login
        // screen returns; onConfigurationChanged checks for that.
        if (SessionHelper.getSession(this) == null) {
            Toast.makeText(this, "Please login", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1);
        } else {
            initViews();
            loadAttempts();
            Analytics.trackScreen(activity, "Test Attempts");
        }
    }

    private void initViews() {
        activity = this;
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gridview);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        entrySize = getResources().getDimensionPixelSize(R.dimen.grip_view_entry_size);
        entrySpacing = getResources().getDimensionPixelSize(R.dimen.grip_view_spacing);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the session path of onCreate, re-reading views and dimensions before loading
        // again.
        super.onNewIntent(intent);
        initViews();
        loadAttempts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result for request code 1 reloads without checking resultCode, so leaving the login
        // screen without logging in also starts a load.
        if (requestCode == 1) {
            initViews();
            loadAttempts();
        }
    }

    private void loadAttempts() {
        AttemptLoader attemptLoader = new AttemptLoader(this);
        attemptLoader.load();
    }

    @Override
    public void onLoadingStarted() {
        // show loading progress
        progressView.setVisibility(View.VISIBLE);
    }

    private void showAttempts(ArrayList<TestItem> tests, ArrayList<AttemptDetail> attemptData) {
        // Columns are the number of entry-plus-spacing widths that fit after one leading spacing.
        // For example, width 1080, entry 300 and spacing 20 give (1080-20)/320 = 3, with integer
        // division dropping the remainder.
        int columnCount = (display.getWidth() - entrySpacing) / (entrySize + entrySpacing);
        gridView.setNumColumns(columnCount);
        // Each load builds a new adapter that replaces the previous one.
        adapter = new AttemptAdapter(this, tests, attemptData);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same formula is reapplied with the new width after a rotation, once initViews has
        // run (it has not without a session).
        if (display != null) {
            int columnCount = (display.getWidth() - entrySpacing) / (entrySize + entrySpacing);
            gridView.setNumColumns(columnCount);
        }
        // The adapter exists only once showAttempts has run; while loading or after an empty
        // result it is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttemptsLoaded(ArrayList<TestItem> tests, ArrayList<AttemptDetail> attemptData) {
        // The spinner is hidden before either outcome is handled.
        progressView.setVisibility(View.GONE);
        // Only the tests list is checked; attemptData is passed to the adapter as received.
        if (tests == null || tests.size() == 0) {
            // show no data info
            showMessage("Please try later");
        } else {
            showAttempts(tests, attemptData);
        }
    }

    /**
     * The message text is always shown here; the No Network error is added on top only when the
     * device is offline.
     */
    private void showMessage(String message) {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText(message);
        if (!Analytics.isNetworkAvailable(activity)) {
            showError("No Network");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
