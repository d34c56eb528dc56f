/*
 * Loads the candidate's purchased tests for one exam page by page and shows them in a grid.
 * loadPage builds the layout if needed and calls requestPage with the current page counter.
 * onResponse stores a reply whose status is true, and MyTestsLoader parses it off the main thread
 * into onTestsLoaded. onTestsLoaded builds the grid from the first non-empty page and appends
 * later pages to the same list. It then raises page and requests the next one, so loading stops at
 * the first empty or failed page. The fields page, isFirstPage, tests and response carry this
 * state between the callbacks.
 */
package app.exam.sets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.exam.adapters.PurchasedTestsAdapter;
import app.exam.json.ExamListParser;
import app.model.ContactInfo;
import app.model.Lecture;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;

import com.android.volley.VolleyError;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.HomeViewBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists purchased tests for one exam in a grid, fetching pages of pageSize records until the
 * server returns an empty page. As in the attempted-tests screen, each instance keeps its own views;
 * the exam travels in its arguments and the context is its activity.
 */
public class MyTestsFragment extends Fragment implements ResponseListener, PageListener {

    private Context context;

    private View rootView;

    private CircularProgressView progressView;
    private TextView noDataText;
    private HomeViewBuilder viewBuilder;
    private ContactInfo exam;
    private GridView gridView;
    private LinearLayout container;
    private JSONObject response;
    private PurchasedTestsAdapter adapter;
    private ArrayList<Lecture> tests = new ArrayList<>();
    /**
     * The next page number to request. It starts at 1 and is raised only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Stays true until a first non-empty page is shown. It decides between building the grid and
     * appending, and whether an empty page shows the message.
     */
    private boolean isFirstPage = true;
    /**
     * Sent as the record count for each request. Pages of 12, 12 and 5 followed by an empty page
     * leave 29 tests and no empty message.
     */
    private int pageSize = 12;

    //Function To Load Purchased Tests Json Data
    private void loadTests() {
        if (response == null) {
            onTestsLoaded(null);
        } else {
            new MyTestsLoader().execute();
        }
    }

    private void setColumns() {
        DisplayMetrics display = AppUtils.getScreenMetrics(context);
        int width = display.widthPixels;
        // The column count comes from AppUtils.getImageScale applied to the screen width in
        // pixels.
        int cols = AppUtils.getImageScale(width);
        gridView.setNumColumns(cols);
        gridView.invalidate();
    }

    //Function To Set Purchased Tests Adapter
    private void setupGrid() {
        gridView = (GridView) rootView.findViewById(R.id.gvTests);
        setColumns();
        // The adapter gets the list onTestsLoaded has just stored. Later pages reach it through
        // setTests.
        adapter = new PurchasedTestsAdapter(context, tests, true);
        gridView.setAdapter(adapter);
    }

    //Function To Show Purchased Tests EmptyText When There is no Result

    private void showEmptyMessage() {

        progressView.setVisibility(View.GONE);
        // Checks run in order and the last match wins, so a logged-out user sees the login text
        // even when offline.
        String message = "You have not purchased any tests";
        if (!AppUtils.isNetworkAvailable(context)) {
            message = "No Network";
        }
        if (AppUtils.isLoggedOut(context)) message = "Please login to view purchased tests";
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        exam = (ContactInfo) getArguments().getSerializable("exam");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout that loadPage inflated first is kept, as its results are bound to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_tests_container, null);
            progressView = (CircularProgressView) rootView.findViewById(R.id.progress_view);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
            noDataText.setVisibility(View.GONE);
        }
        return rootView;
    }

    public static Fragment newInstance(Context context, ContactInfo exam) {
        Bundle args = new Bundle();
        args.putSerializable("exam", exam);
        MyTestsFragment fragment = new MyTestsFragment();
        fragment.viewBuilder = new HomeViewBuilder(context);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestPage(int page) {
        // exam.getCity() supplies the exam id query value. page and pageSize select the slice.
        String url = "https://api.exams.example/v2/candidate/mytests/paid?exam_id=" + exam.getCity() + "&page=" + page + "&record=" + pageSize;
        ApiRequest request = new ApiRequest(context, this);
        request.getData(url, true, "my.tests.volley.tag");
    }

    @Override
    public void loadPage(int position) {
        if (rootView == null) {
            // Lets loadPage run before onCreateView, which then returns this view instead of
            // inflating another.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.my_tests_container, null);
            progressView = (CircularProgressView) rootView.findViewById(R.id.progress_view);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
            noDataText.setVisibility(View.GONE);
        }
        noDataText.setVisibility(View.GONE);

        container = (LinearLayout) rootView.findViewById(R.id.llMyTestsContainer);
        // page and isFirstPage are not reset here, so a later call continues from the counter the
        // previous load reached.
        requestPage(page);
    }

    public void onTestsLoaded(ArrayList<Lecture> tests) {
        // An empty or failed page after the first ends the paging loop without changing what is
        // shown.
        if (tests == null || tests.size() == 0) {
            if (isFirstPage) {
                showEmptyMessage();
            }
            return;
        }
        progressView.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        if (isFirstPage) {
            // The first page's list replaces the initial empty list and becomes the one the
            // adapter is built on.
            this.tests = tests;
            setupGrid();
        } else {
            // Later pages are appended, and the full list is handed back to the adapter before the
            // grid refreshes.
            this.tests.addAll(tests);
            adapter.setTests(this.tests);
            adapter.notifyDataSetChanged();
        }
        isFirstPage = false;
        // Keep requesting pages until an empty one comes back
        page++;
        requestPage(page);
    }

    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {
        if (dataTag.equalsIgnoreCase("my.tests.volley.tag")) {
            try {
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    response = jsonObject;
                    loadTests();

                } else {
                    onTestsLoaded(null);

                }

            } catch (JSONException e) {
                // A status that is not a boolean lands here and is only printed, so paging halts
                // with no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("my.tests.volley.tag")) {
            // A network error ends paging. On the first page it shows the empty-state message.
            onTestsLoaded(null);
        }
    }

    @Override
    public void init() {

    }

    private class MyTestsLoader extends AsyncTask<String, Void, Boolean> {

        private ArrayList<Lecture> tests = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... strings) {
            ExamListParser parser = new ExamListParser(context);
            // Runs on a background thread and reads the response most recently stored by
            // onResponse.
            parser.loadExams(response);
            tests = parser.getExams();
            return (tests != null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. The Boolean result is ignored, and a null list is treated
            // as an empty page.
            onTestsLoaded(tests);
        }
    }
}
