/*
 * Lists every test in a collection as a grid. It fetches pages from ExamLoader one after another,
 * starting at page 1. Each non-empty page arrives in onTestsLoaded: the first one builds the grid,
 * and later ones are appended to the same list. Every non-empty page immediately triggers a
 * request for the next, so loading ends only when an empty or null page comes back. The dataLoaded
 * flag tells that end of paging apart from a collection with no tests.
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

import app.exam.adapters.TestListAdapter;
import app.model.Lecture;
import app.presenter.AppUtils;
import app.presenter.ExamLoader;

import java.util.ArrayList;

public class TestAllActivity extends BaseDrawerActivity {

    TextView noDataText;
    CircularProgressView progressView;
    private GridView testsGrid;
    private ArrayList<Lecture> tests = new ArrayList<Lecture>();
    private TestListAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Number of the next page to request. It starts at 1 and rises after each non-empty page.
     */
    int page;
    private String collectionId;
    private String examName;
    private String sectionName;
    private TestAllActivity activity;
    /**
     * Set by the first non-empty page. After that, an empty page means the end of the list rather
     * than no data.
     */
    private boolean dataLoaded;

    private void bindViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
    }

    private void setupGrid() {
        progressView.setVisibility(View.GONE);
        // The title joins exam and section names with a space, for example "SSC" and "Maths" give
        // "SSC Maths".
        toolbar.setTitle(examName + " " + sectionName);
        testsGrid = (GridView) findViewById(R.id.gvTests);
        updateColumnCount();
        adapter = new TestListAdapter(activity, tests, false);
        testsGrid.setAdapter(adapter);
    }

    private void updateColumnCount() {
        DisplayMetrics displayMetrics = AppUtils.getScreenMetrics(activity);
        int width = displayMetrics.widthPixels;
        // Tablets get 3 columns. Phones get a count that AppUtils.getImageScale works out from the
        // screen width in pixels.
        int tiles = getResources().getBoolean(R.bool.isTablet) ? 3 : AppUtils.getImageScale(width);
        testsGrid.setNumColumns(tiles);
        testsGrid.invalidate();
    }

    private void showEmptyState() {
        progressView.setVisibility(View.GONE);
        // Once tests are shown, an empty page only hides the spinner. No message appears over the
        // grid.
        if (dataLoaded) return;

        // The retry snackbar appears only when offline, but the "Please try later" text is shown
        // either way.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRetrySnackbar();
        }
        noDataText.setVisibility(View.VISIBLE);
        noDataText.setText("Please try later");
    }

    private void showRetrySnackbar() {
        TestAllRetryListener clickListener = new TestAllRetryListener(this);
        Snackbar mySnackbar = Snackbar.make(coordinatorLayout, "No Network", Snackbar.LENGTH_INDEFINITE);
        mySnackbar.setAction("Retry", clickListener);
        mySnackbar.setActionTextColor(getResources().getColor(R.color.correct_answer_background));
        mySnackbar.show();
    }

    public void onTestsLoaded(ArrayList<Lecture> tests) {
        if (tests == null || tests.size() == 0) {
            showEmptyState();
            return;
        }

        if (!dataLoaded) {
            dataLoaded = true;
            // The first page's list becomes the backing list. Later pages are added to it and
            // handed back to the adapter.
            this.tests = tests;
            setupGrid();
        } else {
            this.tests.addAll(tests);
            adapter.setTests(this.tests);
            adapter.notifyDataSetChanged();
        }
        page++;
        // This chains the loads: if pages 1 and 2 hold tests and page 3 is empty, requests go out
        // for 1, 2 and 3, and the grid keeps the tests from both.
        loadPage(page);
    }

    /**
     * Method called on Activity Load
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        collectionId = bundle.getString("collection_id", null);
        examName = bundle.getString("exam_name", null);
        sectionName = bundle.getString("section_name", null);

        // finish() does not return, so the rest of onCreate still runs after it.
        if (collectionId == null) finish();

        setContentView(R.layout.all_tests);
        super.setupToolbar(" ");


        activity = this;
        bindViews();

        page = 1;
        loadPage(page);

        AppUtils.trackScreen(activity, "Exam All Tests");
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
        // The loader receives this activity, and results are delivered to it.
        new ExamLoader(this).loadTestPage(collectionId, page);
    }
}
