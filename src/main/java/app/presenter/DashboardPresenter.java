/*
 * Loads the learner's profile, exam dashboard, recent tests and test performance over the network,
 * and hands each result to the hosting activity. Each load method sends a tagged request through
 * ApiRequest with this presenter as listener. onResponse and onError route by tag, store the raw
 * JSON in a field and parse it on an AsyncTask, whose onPostExecute delivers the result on the UI
 * thread. A missing or false status, or a network error, is reported as a null result, or as
 * onProfileError for the profile. The activity must be of the type each tag casts it to.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.callback.DashboardView;
import app.exam.json.TestResultParser;
import app.exam.json.UserParser;
import app.exam.json.UserProfile;
import app.model.SchoolRecord;
import app.network.ApiRequest;
import app.network.ResponseListener;

import com.android.volley.VolleyError;

import in.garnezo.whitelabel.activity.ExamNewHomeActivity;
import in.garnezo.whitelabel.activity.SplashActivity;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardPresenter implements ResponseListener{

  private final Context context;
  /**
   * Static, so the last parsed profile is shared by every presenter and outlives the activity.
   * ProfileLoader sets it and clearProfile resets it to null.
   */
  public static UserProfile profile;
  private JSONObject profileJson;
  private Activity activity;
    /**
     * Raw responses are stored here by onResponse and read by the matching loader on its
     * background thread.
     */
    private JSONObject dashboardJson;
    private ApiRequest requester;
    private JSONObject testsJson;
    private JSONObject performanceJson;

    public DashboardPresenter(Activity activity) {
        context = activity;
        this.activity = activity;
        requester = new ApiRequest(context, this);
    }

    private void showTests()
    {
        if(testsJson==null)
        {
            ((ExamNewHomeActivity)activity).onRecentTestsLoaded(null);
        }
        else
        {
            new TestsLoader().execute();
        }
    }

    /**
     * Static, so code that has no presenter can read the stored login token. It builds a new
     * PreferenceStore on each call.
     */
    public static String getLoginToken(Context context)
    {
        PreferenceStore prefs = new PreferenceStore(context,
                "in.garnezo.exam_logo.User");
        return prefs.getString("in.garnezo.exam_logo.login");
    }
    public static void clearProfile()
    {
        profile=null;
    }

    private void showPerformance()
    {
        if(performanceJson==null)
        {
            ((DashboardView) activity).onPerformanceLoaded(null);
        }
        else
        {
            new PerformanceLoader().execute();
        }
    }

    private void showDashboard()
    {
        if(dashboardJson==null)
        {
            ((ExamNewHomeActivity)activity).onAnalysisLoaded(null);
        }
        else
        {
            new DashboardLoader().execute();
        }
    }

    /**
     * The response or error is passed to SplashActivity.handleStatusResponse, so this presenter
     * must be built with a SplashActivity or the cast in the callback throws.
     */
    public void validateToken() {
        requester
                .getData("https://api.testprep.example/v2/candidate/session/validate", false, "volley.tag.validate.token");
    }

    /**
     * The result arrives on the DashboardView as onProfileLoaded or onProfileError.
     */
    public void loadProfile() {
        requester.getData("https://api.testprep.example/v2/candidate/profile", true, "load.profile.volley.tag");
    }

	/**
	 * target is added to the path as the exam id segment. The parsed results go to
	 * ExamNewHomeActivity.onAnalysisLoaded.
	 */
	public void loadDashboard(String target)
	{
		String url="https://api.testprep.example/v1/candidate/dashboard/exam/id/" + target + "/growthgraph";
		
		requester.getData(url, true, "load.exam.dashboard.volley.tag");
	}

    /**
     * Always asks for the first page with count items; for example, count 5 gives page=1&limit=5.
     * Results go to DashboardView.onPerformanceLoaded.
     */
    public void loadPerformance(String id, int count) {
        String url = "https://api.testprep.example/v1/candidate/exam/"
                + id
                + "/test/performance?page=1&limit=" + count;
        requester.getData(url, true, "load.exam.performance.volley.tag");
    }

    /**
     * Tags are compared, ignoring case, against the literal tags that the load methods send, and
     * an unknown tag is ignored. Each branch treats a null response, a missing status key or a
     * false status as failure before storing the JSON.
     */
    @Override
    public void onResponse(JSONObject response, String tag) {
        try {
            if (tag.equalsIgnoreCase("load.profile.volley.tag")) {
                // For the profile, failure calls onProfileError instead of passing null. On
                // success the JSON is stored and parsed in ProfileLoader.
                if (response == null || !response.has("status")
                        || !response.getBoolean("status")) {
                    ((DashboardView) activity).onProfileError();
                    return;
                }
                profileJson = response;
                new ProfileLoader().execute();
            }
            else if(tag.equalsIgnoreCase("load.exam.dashboard.volley.tag"))
            {
                // This inner catch handles a status that cannot be read as a boolean; the activity
                // then gets no callback for this request.
                try
                {
                    if(response==null||!response.has("status") || !response.getBoolean("status"))
                    {
                        ((ExamNewHomeActivity)activity).onAnalysisLoaded(null);
                        return;
                    }
                    dashboardJson=response;
                    showDashboard();
                }
                catch(JSONException jsone)
                {
                    jsone.printStackTrace();
                }
            }
            else if(tag.equalsIgnoreCase("load.exam.tests.volley.tag"))
            {
                try
                {
                    if(response==null||!response.has("status") || !response.getBoolean("status"))
                    {
                        ((ExamNewHomeActivity)activity).onRecentTestsLoaded(null);
                        return;
                    }
                    testsJson=response;
                    showTests();
                }
                catch(JSONException jsone)
                {
                    jsone.printStackTrace();
                }
            }
            else if (tag.equalsIgnoreCase("load.exam.performance.volley.tag")) {
                try {
                    if (response == null || !response.has("status")
                            || !response.getBoolean("status")) {
                        ((DashboardView) activity).onPerformanceLoaded(null);
                        return;
                    }
                    performanceJson = response;
                    showPerformance();
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
            } else if (tag.equalsIgnoreCase("volley.tag.validate.token")) {
                ((SplashActivity) activity).handleStatusResponse(response);
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * A network error yields the same null result as a failed status; a profile load error calls
     * onProfileError.
     */
    @Override
    public void onError(VolleyError error, String tag) {
       if (tag.equalsIgnoreCase("load.profile.volley.tag")) {
           ((DashboardView) activity).onProfileError();
       }
       else if(tag.equalsIgnoreCase("load.exam.dashboard.volley.tag"))
       {
    	   ((ExamNewHomeActivity)activity).onAnalysisLoaded(null);
       }
       else   if(tag.equalsIgnoreCase("load.exam.tests.volley.tag"))
       {
           ((ExamNewHomeActivity)activity).onRecentTestsLoaded(null);
       }
       else if (tag.equalsIgnoreCase("load.exam.performance.volley.tag")) {
            ((DashboardView) activity).onPerformanceLoaded(null);
        }
       else if (tag.equalsIgnoreCase("volley.tag.validate.token")) {
           ((SplashActivity) activity).handleStatusResponse(null);
       }
    }

    /**
     * Required by ResponseListener; nothing is set up here.
     */
    @Override
    public void init() {
    }

    /**
     * Parses performanceJson with TestResultParser off the UI thread. The resulting list goes to
     * onPerformanceLoaded whatever the valid flag says, so it is null when the parser gave none.
     */
    private class PerformanceLoader extends
            AsyncTask<String, Void, Boolean> {

        private ArrayList<SchoolRecord> exams = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {
            TestResultParser parser = new TestResultParser(context);
            parser.loadTestResults(performanceJson);
            exams = parser.getTestResults();
            return exams != null;
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            ((DashboardView) activity).onPerformanceLoaded(exams);
        }

    }

    /**
     * Same parse as PerformanceLoader but of dashboardJson, and the list goes to
     * ExamNewHomeActivity.onAnalysisLoaded.
     */
    private class DashboardLoader extends
            AsyncTask<String, Void, Boolean> {

        private ArrayList<SchoolRecord> exams = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {
            TestResultParser parser = new TestResultParser(context);
            parser.loadTestResults(dashboardJson);
            exams = parser.getTestResults();
            return exams != null;
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            ((ExamNewHomeActivity) activity).onAnalysisLoaded(exams);
        }

    }

	/**
	 * Same parse as PerformanceLoader but of testsJson, and the list goes to
	 * ExamNewHomeActivity.onRecentTestsLoaded.
	 */
	private class TestsLoader extends
    AsyncTask<String, Void, Boolean> {

private ArrayList<SchoolRecord> exams = new ArrayList<>();

@Override
protected Boolean doInBackground(String... params) {
    TestResultParser parser = new TestResultParser(context);
    parser.loadTestResults(testsJson);
    exams = parser.getTestResults();
    return exams != null;
}

@Override
protected void onPostExecute(Boolean valid) {
    ((ExamNewHomeActivity) activity).onRecentTestsLoaded(exams);
}

}

    /**
     * Parses profileJson with UserParser in the background and writes the static profile field
     * before the UI callback. If getUser returns null, any earlier profile is cleared and
     * onProfileError follows.
     */
    private class ProfileLoader extends
            AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            UserParser parser = new UserParser();
            parser.loadUser(profileJson);
            profile = parser.getUser();
            return profile != null;
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            // valid unboxes the result of doInBackground, which is always a non-null Boolean here.
            if (valid) {
                ((DashboardView) activity).onProfileLoaded(profile);
            }
            else
            {
                ((DashboardView)activity).onProfileError();
            }
        }
    }

}
