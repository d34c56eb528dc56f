package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.callback.ExamDetailListener;
import app.exam.json.QuestionParser;
import app.model.Question;
import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a question-set attempt; the Activity must implement ExamDetailListener.
 */
public class QuestionSetPresenter implements ResponseListener {

    private final ApiRequest volleyHelper;
    private final Context context;
    private Activity activity;
    private Question questionSet;
    private JSONObject data;
    /**
     * Tells the parser task which callback to use: true after a sync, false after a plain question
     * load.
     */
    private boolean isSynced;

    public QuestionSetPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        volleyHelper = new ApiRequest(this.context, this);
    }

    /**
     * The payload is built by string concatenation, relying on JSONObject.toString() producing
     * valid JSON for the question.
     */
    public void syncSet(JSONObject question, String attemptId) {
        String url = "https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/sync";
        String payload = "{\"question\":" + question + "}";
        volleyHelper.postJson(url,payload, "sync.set.volley.tag");
    }

    /**
     * Posts an empty form body; the set id in the path is all the server receives.
     */
    public void markAttempt(String id) {
        String url = "https://api.exam-portal.example/v1/question-set/id/" + id + "/markattempt";
        HashMap<String,String> map = new HashMap<>();
        volleyHelper.postData(url, "mark.set.attempt.volley.tag", map, null);
    }

    public void submitSet(String attemptId) {
        String url = "https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/submit";
        HashMap<String, String> map = new HashMap<>();
        volleyHelper.postData(url, "submit.set.volley.tag", map, null);
    }

    public void loadQuestion(String setId, String questionId) {
        String url = "https://api.exam-portal.example/v1/question-set/id/" + setId + "/question/id/" + questionId;
        volleyHelper.getData(url, true, "load.que.volley.tag");
    }

    public void loadSubjectSet(String type, String examCode, String setId, String subject) {
        // Path segment is type and setId joined by "--", e.g. type "A" and set "7" give "A--7";
        // each value is URL-encoded.
        String url = "https://api.exam-portal.example/v1/candidate/question-set/requirement-code/" + Uri.encode(type) + "--" + Uri.encode(setId) + "/medium?exam=" + Uri.encode(examCode) + "&subject=" + Uri.encode(subject);
        volleyHelper.getData(url, true, "load.subject.set.volley.tag");
    }

    private void loadQuestionSetFromData() {
        QuestionSetParser parser = new QuestionSetParser();
        parser.execute();
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        if (tag.equalsIgnoreCase("load.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener) activity).onNewsLoaded(null);
                    return;
                }
                ((ExamDetailListener) activity).onNewsLoaded(response);
            } catch (Exception e) {
                ((ExamDetailListener) activity).onNewsLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("mark.set.attempt.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener) activity).onBannerLoaded(null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                ((ExamDetailListener) activity).onBannerLoaded(data);
            } catch (Exception e) {
                ((ExamDetailListener) activity).onBannerLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("load.que.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener) activity).onTestSummaryUpdated(null);
                    return;
                }
                // Set before the parser starts so onPostExecute routes to onTestSummaryUpdated.
                this.isSynced = false;
                this.data = response.getJSONObject("data");
                loadQuestionSetFromData();
            } catch (Exception e) {
                ((ExamDetailListener) activity).onTestSummaryUpdated(null);
            }
        } else if (tag.equalsIgnoreCase("sync.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener) activity).onTestSummaryLoaded(null);
                    return;
                }
                // A sync reply is parsed like a loaded question but reported through
                // onTestSummaryLoaded.
                this.isSynced = true;
                // The parser task keeps its own copy of data and isSynced when it is created, so a
                // later reply does not change what it parses or reports.
                this.data = response.getJSONObject("data");
                loadQuestionSetFromData();
            } catch (Exception e) {
                ((ExamDetailListener) activity).onTestSummaryLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("submit.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener)activity).onCartUpdated(null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                ((ExamDetailListener) activity).onCartUpdated(data);
            } catch (Exception e) {
                ((ExamDetailListener) activity).onCartUpdated(null);
            }
        } else if (tag.equalsIgnoreCase("load.subject.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((ExamDetailListener) activity).onCheckoutLoaded(null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                ((ExamDetailListener) activity).onCheckoutLoaded(data);
            } catch (JSONException e) {
                e.printStackTrace();
                ((ExamDetailListener) activity).onCheckoutLoaded(null);
            }
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        if (tag.equalsIgnoreCase("load.set.volley.tag")) {
            ((ExamDetailListener) activity).onNewsLoaded(null);
        } else if (tag.equalsIgnoreCase("mark.set.attempt.volley.tag")) {
            ((ExamDetailListener) activity).onBannerLoaded(null);
        } else if (tag.equalsIgnoreCase("load.que.volley.tag")) {
            ((ExamDetailListener) activity).onTestSummaryUpdated(null);
        } else if (tag.equalsIgnoreCase("sync.set.volley.tag")) {
            ((ExamDetailListener) activity).onTestSummaryLoaded(null);
        } else if (tag.equalsIgnoreCase("submit.set.volley.tag")) {
            ((ExamDetailListener) activity).onCartUpdated(null);
        } else if (tag.equalsIgnoreCase("load.subject.set.volley.tag")) {
            ((ExamDetailListener) activity).onCheckoutLoaded(null);
        }
    }

    @Override
    public void init() {

    }

    /**
     * Parses the data stored when the task was created leniently off the main thread; a null
     * result is still passed to the Activity.
     */
    private class QuestionSetParser extends AsyncTask<String, Integer, Boolean> {
        private final JSONObject data = QuestionSetPresenter.this.data;
        private final boolean isSynced = QuestionSetPresenter.this.isSynced;
        private Question questionSet;

        @Override
        protected Boolean doInBackground(String... params) {
            questionSet = QuestionParser.parseQuestionLenient(data);
            return null != questionSet;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isSynced) {
                ((ExamDetailListener) activity).onTestSummaryLoaded(questionSet);
            } else {
                ((ExamDetailListener) activity).onTestSummaryUpdated(questionSet);
            }
        }
    }
}
