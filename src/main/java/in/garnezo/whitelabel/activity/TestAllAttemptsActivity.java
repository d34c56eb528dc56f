/*
 * Shows a grid of the user's attempts at one test, with the test's name in the title. onCreate
 * requests page 1 from ExamAttemptsPresenter, passing this activity as its AttemptsListener.
 * onTestAttemptsLoaded hides the spinner and either shows the empty message or builds and extends
 * the grid. Unlike the all-tests list, a loaded page does not request the next one: loadPage is
 * reached from onCreate and from outside the class. Only the all-attempts callback is used. The
 * recent-attempts and onEmpty callbacks do nothing.
 */
package in.garnezo.whitelabel.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.snackbar.Snackbar;

import in.garnezo.rrb.R;

import app.callback.AttemptsListener;
import app.exam.adapters.AttemptsAdapter;
import app.model.MediaStats;
import app.presenter.AppUtils;
import app.presenter.ExamAttemptsPresenter;

import java.util.ArrayList;

public class TestAllAttemptsActivity extends BaseDrawerActivity implements AttemptsListener {

    CircularProgressView progressView;
    /**
     * Number of the next page. It rises after each non-empty result, but this class requests only
     * page 1 itself.
     */
    int page;
    /**
     * Stays null until the first non-empty result, which becomes the adapter's list.
     */
    private ArrayList<MediaStats> attempts;
    private GridView attemptsGrid;
    private TestAllAttemptsActivity activity;
    private CoordinatorLayout coordinatorLayout;
    private String testId, testName;
    private AttemptsAdapter adapter;
    /**
     * Set by the first non-empty result. It decides between building the grid and appending to it.
     */
    private boolean dataLoaded;
    TextView noDataText;

    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        attemptsGrid = (GridView) findViewById(R.id.gvAttempts);
    }

    private void setupGrid() {
        updateColumnCount();
        adapter = new AttemptsAdapter(this, attempts);
        attemptsGrid.setAdapter(adapter);
    }

    private void updateColumnCount() {
        DisplayMetrics displayMetrics = AppUtils.getScreenMetrics(activity);
        int width = displayMetrics.widthPixels;
        // Tablets get 3 columns. Phones get a count from AppUtils.getImageScale based on the pixel
        // width.
        int tiles = getResources().getBoolean(R.bool.isTablet) ? 3 : AppUtils.getImageScale(width);
        attemptsGrid.setNumColumns(tiles);
        attemptsGrid.invalidate();
    }

    /**
     * There is no dataLoaded check here, so any empty result shows the message, even over a grid
     * already filled.
     */
    private void showEmptyState() {
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRetrySnackbar();
        }
    }

    private void showRetrySnackbar() {
        TestAllAttemptsRetryListener clickListener = new TestAllAttemptsRetryListener(this);
        Snackbar mySnackbar = Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE);
        mySnackbar.setAction("Retry", clickListener);
        mySnackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
        mySnackbar.show();
    }

    @Override
    public void onTestAttemptsLoaded(ArrayList<MediaStats> attempts) {

        // The spinner is hidden before the check, so both the empty and the loaded paths clear it.
        progressView.setVisibility(View.GONE);

        if (attempts == null || attempts.size() == 0) {
            showEmptyState();
            return;
        }

        if (!dataLoaded) {
            dataLoaded = true;
            // Later results are added to this same list and handed back to the adapter.
            this.attempts = attempts;
            setupGrid();
        } else {
            this.attempts.addAll(attempts);
            adapter.setAttempts(this.attempts);
            adapter.notifyDataSetChanged();
        }
        // The counter advances, but no request for the next page is made here.
        page++;
    }

    /**
     * Method called on Activity Load
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_attempts);

        Bundle bundle = getIntent().getExtras();
        testId = bundle.getString("test_id", null);
        // finish() does not stop onCreate, so the page-1 request below is still sent.
        if (testId == null) {
            showToast("Please try later");
            finish();
        }
        testName = bundle.getString("test_name", null);
        // For example, a test named "Mock 1" gives the title "Mock 1 Attempts". Without a name,
        // the title is "All Attempts".
        super.setupToolbar(testName == null ? "All Attempts" : testName + " Attempts");

        activity = this;
        bindViews();
        page = 1;
        loadPage(page);

        AppUtils.trackScreen(activity, "User Test All Attempts");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadPage(int page) {
        // This activity is the presenter's AttemptsListener, so the results come back through its
        // callbacks.
        new ExamAttemptsPresenter(this).loadAllTestAttempts(testId, page);
    }

    @Override
    public void onRecentAttemptsLoaded(ArrayList<MediaStats> attempts) {

    }

    @Override
    public void onEmpty() {
    }
}
