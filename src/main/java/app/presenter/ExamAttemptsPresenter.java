/*
 * Fetches a candidate's recent attempts for an exam or the attempts for one test, and on a
 * successful reply parses the JSON into a list of MediaStats on an AsyncTask before passing it to
 * the Activity as an AttemptsListener. A successful reply is first stored in a field; the matching
 * loader copies that field when it is constructed, parses in doInBackground and delivers the list
 * on the main thread in onPostExecute. Failures found before parsing deliver null directly.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.callback.AttemptsListener;
import app.exam.json.ResultParser;
import app.model.MediaStats;
import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads recent and full attempt lists; the Activity must implement AttemptsListener.
 */
public class ExamAttemptsPresenter implements ResponseListener {
    private final ApiRequest volleyHelper;
    private final Context context;
    private Activity activity;
    /**
     * Latest successful recent-attempts reply, held only until the next ExamAttemptsLoader is
     * constructed and copies it.
     */
    private JSONObject examAttempts;
    /**
     * Latest successful all-attempts reply, held only until the next TestAttemptsLoader copies it.
     */
    private JSONObject allAttempts;
    public ExamAttemptsPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        volleyHelper = new ApiRequest(this.context, this);
    }

    @Override
    public void init() {
    }

    /**
     * Forwards to the listener's onEmpty.
     */
    public void onFinish() {
        ((AttemptsListener) activity).onEmpty();
    }

    public void loadRecentExamAttempts(String examId) {
        // The server is asked for at most 5 recent attempts.
        String url = "https://api.exam-portal.example/v1/candidate/exam/" + examId + "/test/recent?limit=5";
        volleyHelper.getData(url, true, "load.exam.attempts.volley.tag");
    }

    public void loadAllTestAttempts(String testId, int limit) {
        // The query asks for up to 50 attempts.
        String url = "https://api.exam-portal.example/v1/candidate/test/id/" + testId + "/attempts?limit=50";
        volleyHelper.getData(url, true, "load.test.all.attempts.volley.tag");
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        if (tag.equalsIgnoreCase("load.exam.attempts.volley.tag")) {
            try {
                // A missing response or a status that is absent or false reports null without
                // starting a loader.
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((AttemptsListener) activity).onRecentAttemptsLoaded(null);
                    return;
                }
                // Stored in a field that the background loader copies when it is created, so a
                // newer response does not replace what it parses.
                examAttempts = response;
                // The field must be set before this line, because the loader copies it in its
                // field initializer at construction.
                ExamAttemptsLoader loader = new ExamAttemptsLoader();
                loader.execute();
            } catch (JSONException e) {
                e.printStackTrace();
                ((AttemptsListener) activity).onRecentAttemptsLoaded(null);
            } catch (Exception e) {
                e.printStackTrace();
                ((AttemptsListener) activity).onRecentAttemptsLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("load.test.all.attempts.volley.tag")) {
            try {
                // Failures before parsing report null, as in the recent-attempts branch.
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((AttemptsListener) activity).onTestAttemptsLoaded(null);
                    return;
                }
                // Shares the same pattern as examAttempts: the TestAttemptsLoader copies this field
                // when it is created.
                allAttempts = response;
                TestAttemptsLoader loader = new TestAttemptsLoader();
                loader.execute();
            } catch (JSONException e) {
                // Unlike the recent-attempts branch, exceptions here are only logged and no
                // callback is made.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Network failures report null for either known tag; other tags are ignored.
        if (tag.equalsIgnoreCase("load.exam.attempts.volley.tag")) {
            ((AttemptsListener) activity).onRecentAttemptsLoaded(null);
        } else if (tag.equalsIgnoreCase("load.test.all.attempts.volley.tag")) {
            ((AttemptsListener) activity).onTestAttemptsLoaded(null);
        }
    }

    /**
     * Parses one stored recent-attempts reply into MediaStats off the main thread.
     */
    private class ExamAttemptsLoader extends AsyncTask<String, Integer, Boolean> {

        private final JSONObject examAttempts = ExamAttemptsPresenter.this.examAttempts;
        private ArrayList<MediaStats> attempts;

        @Override
        protected Boolean doInBackground(String... params) {
            // The parser gets the presenter's context while running on the worker thread.
            ResultParser parser = new  ResultParser(context);
            parser.loadResults(examAttempts);
            attempts = parser.getResults();
            // onPostExecute does not read this flag; it passes the list as it is, so the listener
            // may get null or an empty list.
            return null != attempts && attempts.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((AttemptsListener) activity).onRecentAttemptsLoaded(attempts);
        }
    }

    /**
     * Same as ExamAttemptsLoader, but for the all-attempts reply and the onTestAttemptsLoaded
     * callback.
     */
    private class TestAttemptsLoader extends AsyncTask<String, Integer, Boolean> {

        private final JSONObject allAttempts = ExamAttemptsPresenter.this.allAttempts;
        private ArrayList<MediaStats> attempts;

        @Override
        protected Boolean doInBackground(String... params) {
            ResultParser parser = new  ResultParser(context);
            parser.loadResults(allAttempts);
            attempts = parser.getResults();
            return null != attempts && attempts.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ((AttemptsListener) activity).onTestAttemptsLoaded(attempts);
        }
    }
}
