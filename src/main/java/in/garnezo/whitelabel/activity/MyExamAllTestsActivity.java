/*
 * Pages through the user's paid tests for one exam. loadPage asks for page n with record=12,
 * onResponse hands a good answer to a background parser, and onTestsLoaded shows the result and
 * asks for the next page. response and page are shared between those steps, and the next request
 * starts only after the current page is handled, so one page is in flight at a time. The first
 * non-empty page sets dataLoaded and builds the grid; after that an empty or failed page only
 * hides the progress, while before it the screen explains why there is nothing.
 */
package in.garnezo.whitelabel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import app.exam.adapters.MyTestsAdapter;
import app.exam.json.ExamListParser;
import app.model.Lecture;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;
import in.garnezo.rrb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the tests the user bought for one exam ("exam_id", "exam_name" extras) in a grid, fetched
 * page after page until an empty page comes back.
 */
public class MyExamAllTestsActivity extends BaseDrawerActivity implements ResponseListener {
    private CircularProgressView progressView;
    private TextView noDataText;
    private GridView testsGrid;
    private MyTestsAdapter adapter;
    private ArrayList<Lecture> tests = new ArrayList<>();
    /**
     * Holds the last good answer for MyExamTestsLoader to parse on its background thread.
     */
    private JSONObject response;
    private String examId;
    /**
     * Next page number, starting at 1; it goes up only after a non-empty page.
     */
    private int page;
    /**
     * Turns true on the first non-empty page and never back; it picks between building the grid
     * and appending, and silences the empty message.
     */
    private boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without exam_id there is nothing to ask for, so the screen closes at once.
        examId = bundle == null ? null : bundle.getString("exam_id", null);
        String examName = bundle == null ? null : bundle.getString("exam_name", null);
        if (examId == null) {
            showToast("Please try later");
            finish();
            return;
        }
        setContentView(R.layout.my_exam_all_tests);
        super.setupToolbar(examName == null ? "My Tests" : examName + " My Tests");
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        noDataText.setVisibility(View.GONE);
        testsGrid = (GridView) findViewById(R.id.gvTests);

        page = 1;
        loadPage(page);
        AppUtils.trackScreen(this, "Exam My Tests");
    }

    private void loadPage(int page) {
        String url = "https://api.exams.example/v2/candidate/mytests/paid?exam_id=" + examId + "&page=" + page + "&record=12";
        // Every page uses the same tag, which is how onResponse and onError recognise these
        // answers.
        new ApiRequest(this, this).getData(url, true, "my.exam.tests.volley.tag");
    }

    private void showEmptyState() {
        progressView.setVisibility(View.GONE);
        // After a first page has shown, the final empty page lands here only to end the paging.
        if (dataLoaded) return;
        String message = "You have not purchased any tests";
        if (!AppUtils.isNetworkAvailable(this)) {
            message = "No Network";
        }
        // The login message wins over the network one.
        if (AppUtils.isLoggedOut(this)) message = "Please login to view purchased tests";
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * The first page builds the grid, later pages are added to it; an empty or failed page ends the
     * paging.
     */
    public void onTestsLoaded(ArrayList<Lecture> tests) {
        if (tests == null || tests.size() == 0) {
            showEmptyState();
            return;
        }
        progressView.setVisibility(View.GONE);
        if (!dataLoaded) {
            dataLoaded = true;
            // The adapter holds this same list; later pages append to it and hand it back through
            // setTests.
            this.tests = tests;
            DisplayMetrics displayMetrics = AppUtils.getScreenMetrics(this);
            // Columns come from the screen width through AppUtils.getImageScale.
            testsGrid.setNumColumns(AppUtils.getImageScale(displayMetrics.widthPixels));
            adapter = new MyTestsAdapter(this, this.tests, true);
            testsGrid.setAdapter(adapter);
        } else {
            this.tests.addAll(tests);
            adapter.setTests(this.tests);
            adapter.notifyDataSetChanged();
        }
        // Example: pages of 12, 12 and 5 tests and then an empty page make four requests and a
        // grid of 29.
        page++;
        loadPage(page);
    }

    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {
        if (dataTag.equalsIgnoreCase("my.exam.tests.volley.tag")) {
            try {
                // A missing or false status counts as an empty page.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    response = jsonObject;
                    new MyExamTestsLoader().execute();
                } else {
                    onTestsLoaded(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onTestsLoaded(null);
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("my.exam.tests.volley.tag")) {
            onTestsLoaded(null);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the stored page in the background and hands the list to onTestsLoaded.
     */
    private class MyExamTestsLoader extends AsyncTask<String, Void, Boolean> {

        private ArrayList<Lecture> pageTests;

        @Override
        protected Boolean doInBackground(String... strings) {
            ExamListParser parser = new ExamListParser(MyExamAllTestsActivity.this);
            parser.loadExams(response);
            pageTests = parser.getExams();
            return pageTests != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread; a null list from the parser takes the empty path in
            // onTestsLoaded.
            onTestsLoaded(pageTests);
        }
    }
}
