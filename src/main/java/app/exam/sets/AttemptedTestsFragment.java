/*
 * Fetches the candidate's recent test attempts for the exam in its arguments and shows them in a
 * list, or shows a reason message when there are none. loadPage starts the flow. It makes sure the
 * layout exists, requests the recent-tests endpoint and asks the host activity to fill the
 * dashboard rows. A reply whose status is true is stored in response and parsed off the main
 * thread by AttemptsLoader, whose list reaches setAttempts. A false or missing status and a
 * network error both end in setAttempts(null). loadPage needs onCreate to have run first, since it
 * uses the context and exam set there.
 */
package app.exam.sets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.exam.adapters.ResultAdapter;
import app.exam.json.TestResultParser;
import app.model.ContactInfo;
import app.model.SchoolRecord;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;

import com.android.volley.VolleyError;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.ExamNewHomeActivity;
import in.garnezo.whitelabel.views.HomeViewBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the candidate's recently attempted tests for one exam in a RecyclerView. Each instance
 * keeps its own views; the exam travels in its arguments and the context is its activity, so a
 * fragment the system recreates has both.
 */
public class AttemptedTestsFragment extends Fragment implements ResponseListener, PageListener {

    /**
     * The host activity, set in onCreate. loadPage casts it to ExamNewHomeActivity, so the host
     * must be that type or the cast throws.
     */
    private Context context;

    private View rootView;

    private CircularProgressView progressView;
    private TextView noDataText;
    private HomeViewBuilder viewBuilder;
    private ContactInfo exam;
    private RecyclerView recyclerView;
    /**
     * The last reply whose status was true. AttemptsLoader reads it from its background thread.
     */
    private JSONObject response;
    private ResultAdapter adapter;
    /**
     * Stays null until a non-empty parsed list arrives through setAttempts.
     */
    private ArrayList<SchoolRecord> attempts;

    //Function To Load Attempted Tests Json Data
    private void loadAttempts() {
        // With no stored reply there is nothing to parse, so the empty message is shown directly.
        if (response == null) {
            setAttempts(null);
        } else {
            new AttemptsLoader().execute();
        }
    }

    //Function To Set Attempted Tests Adapter
    private void showAttempts() {
        // setAttempts already filters out empty lists, so this only guards an unset field.
        if (attempts == null || attempts.size() == 0) {
            return;
        }

        // A new adapter is built on each call. recyclerView must already have been looked up by
        // loadPage, or this throws NullPointerException.
        adapter = new ResultAdapter(context, attempts);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
    }

    //Function To Show Attempted Tests EmptyText When There is no Result

    private void showEmptyMessage() {
        // Later checks override earlier ones, so a user who is both offline and logged out sees
        // the login text.
        String message = "You have not attempted any tests";
        if (!AppUtils.isNetworkAvailable(context)) {
            message = "No network";
        }
        if (AppUtils.isLoggedOut(context)) message = "Please login to view purchased tests";
        noDataText.setText(message);
        noDataText.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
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
        // A layout that loadPage inflated first is kept, as its results are bound to it. It is
        // inflated with no parent, so layout params come from the layout root only.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.attempted_tests_container, null);
            progressView = (CircularProgressView) rootView.findViewById(R.id.progress_view);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
            noDataText.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * The exam goes into the arguments so it survives recreation. The view builder is set on this
     * instance only, so a recreated fragment has it null.
     */
    public static Fragment newInstance(Context context, ContactInfo exam) {
        Bundle args = new Bundle();
        args.putSerializable("exam", exam);
        AttemptedTestsFragment fragment = new AttemptedTestsFragment();
        fragment.viewBuilder = new HomeViewBuilder(context);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(int position) {
        // Lets loadPage run before onCreateView, inflating through the activity's inflater
        // service. onCreateView then returns this same view.
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.attempted_tests_container, null);
            progressView = (CircularProgressView) rootView.findViewById(R.id.progress_view);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_text);
            noDataText.setVisibility(View.GONE);

        }
        // Hidden on every call, so a message from an earlier empty load does not stay over new
        // results.
        noDataText.setVisibility(View.GONE);
        // The list is looked up here rather than in onCreateView, so showAttempts depends on
        // loadPage having run.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recentAttemptsRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        Log.d("check exam attempts", exam.getCity() + ">>" + exam.getZipCode());
        // exam.getCity() supplies the exam id path segment of the request.
        String url = "https://api.exams.example/v1/candidate/dashboard/exam/id/" + exam.getCity() + "/test/recent";
        ApiRequest request = new ApiRequest(context, this);
        request.getData(url, true, "load.exam.tests.tag");
        // The exam home loads the performance and growth rows into this page.
        ((ExamNewHomeActivity) context).loadDashboard(rootView);
    }

    /**
     * A null or empty list shows the reason message. Otherwise the spinner is hidden and the list
     * is kept and bound.
     */
    public void setAttempts(ArrayList<SchoolRecord> attempts) {
        if (attempts == null || attempts.size() == 0) {
            showEmptyMessage();
            return;
        }
        progressView.setVisibility(View.GONE);
        this.attempts = attempts;
        showAttempts();
    }

    @Override
    public void onResponse(JSONObject jsonObject, String dataTag) {
        // Only responses carrying this tag are handled; the same tag is passed to getData in
        // loadPage.
        if (dataTag.equalsIgnoreCase("load.exam.tests.tag")) {
            try {
                // A null object or a false or missing status counts as no attempts. A status that
                // is not a boolean throws JSONException, which is only printed, so neither a
                // message nor a list appears.
                if (jsonObject != null && jsonObject.has("status") && jsonObject.getBoolean("status")) {

                    response = jsonObject;
                    loadAttempts();

                } else {
                    setAttempts(null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(VolleyError volleyError, String dataTag) {
        if (dataTag.equalsIgnoreCase("load.exam.tests.tag")) {
            // A network error is shown as the empty-state message, whose text then depends on
            // connectivity and login state.
            setAttempts(null);
        }
    }

    @Override
    public void init() {

    }

    private class AttemptsLoader extends AsyncTask<String, Void, Boolean> {

        /**
         * Shadows the fragment's attempts field. The parsed list reaches the fragment only through
         * setAttempts in onPostExecute.
         */
        private ArrayList<SchoolRecord> attempts = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... strings) {
            TestResultParser parser = new TestResultParser(context);
            parser.loadTestResults(response);
            attempts = parser.getTestResults();
            return (attempts != null);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. The Boolean result is ignored, and a null list from the
            // parser still ends in the empty message.
            setAttempts(attempts);
        }
    }
}
