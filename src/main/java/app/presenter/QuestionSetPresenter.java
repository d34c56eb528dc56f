/*
 * Drives a question-set attempt: it marks an attempt, loads a question, syncs an answered
 * question, submits the attempt and loads a subject-level set, each request tagged and answered
 * through the Activity as a QuestionSetListener. Loaded and synced questions are parsed into a
 * Question on an AsyncTask, while other replies pass the response or its "data" object, or null,
 * straight on. The fields data and isSynced carry a reply into that task, which copies them at
 * construction, so both must be written before loadQuestionSetFromData runs.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.VolleyError;

import app.callback.QuestionSetListener;
import app.exam.json.QuestionParser;
import app.model.Question;
import app.network.ApiRequest;
import app.network.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a question-set attempt; the Activity must implement QuestionSetListener.
 */
public class QuestionSetPresenter implements ResponseListener {

    private final ApiRequest volleyHelper;
    private final Context context;
    private Activity activity;
    private Question questionSet;
    private JSONObject data;
    /**
     * Chooses whether the parsed question is reported through onQuestionSynced or
     * onQuestionLoaded.
     */
    private boolean isSynced;

    public QuestionSetPresenter(Activity activity) {
        this.context = activity;
        this.activity = activity;
        volleyHelper = new ApiRequest(this.context, this);
    }

    public void syncSet(JSONObject question, String attemptId) {
        String url = "https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/sync";
        // The question's JSON text is wrapped by string joining, e.g. {"id":1} gives
        // {"question":{"id":1}}; a null question gives {"question":null}.
        String payload = "{\"question\":" + question + "}";
        volleyHelper.postJson(url,payload, "sync.set.volley.tag");
    }

    public void markAttempt(String id) {
        String url = "https://api.exam-portal.example/v1/question-set/id/" + id + "/markattempt";
        HashMap<String,String> map = new HashMap<>();
        // An empty form body is posted; the set id travels in the path.
        volleyHelper.postData(url, "mark.set.attempt.volley.tag", map, null);
    }

    public void submitSet(String attemptId) {
        String url = "https://api.exam-portal.example/v1/question-set/attempt/" + attemptId + "/submit";
        HashMap<String, String> map = new HashMap<>();
        // Empty body; the attempt id in the path identifies what is submitted.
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
                // This branch hands over the whole response rather than its data object, and any
                // exception, including a failed cast, reports null.
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener) activity).onSetLoaded(null);
                    return;
                }
                ((QuestionSetListener) activity).onSetLoaded(response);
            } catch (Exception e) {
                ((QuestionSetListener) activity).onSetLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("mark.set.attempt.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener) activity).onAttemptMarked(null);
                    return;
                }
                // A reply without a data object throws here and reports null.
                JSONObject data = response.getJSONObject("data");
                ((QuestionSetListener) activity).onAttemptMarked(data);
            } catch (Exception e) {
                ((QuestionSetListener) activity).onAttemptMarked(null);
            }
        } else if (tag.equalsIgnoreCase("load.que.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener) activity).onQuestionLoaded(null);
                    return;
                }
                // Set before the parser starts so onPostExecute routes to onQuestionLoaded.
                this.isSynced = false;
                // A missing data object throws and is reported through onQuestionLoaded with null.
                this.data = response.getJSONObject("data");
                loadQuestionSetFromData();
            } catch (Exception e) {
                ((QuestionSetListener) activity).onQuestionLoaded(null);
            }
        } else if (tag.equalsIgnoreCase("sync.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener) activity).onQuestionSynced(null);
                    return;
                }
                // A sync reply is parsed like a loaded question but reported through
                // onQuestionSynced.
                this.isSynced = true;
                // The parser task keeps its own copy of data and isSynced when it is created, so a
                // later reply does not change what it parses or reports.
                this.data = response.getJSONObject("data");
                loadQuestionSetFromData();
            } catch (Exception e) {
                ((QuestionSetListener) activity).onQuestionSynced(null);
            }
        } else if (tag.equalsIgnoreCase("submit.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener)activity).onSetSubmitted(null);
                    return;
                }
                // Only the data object is passed on; if it is missing the listener gets null.
                JSONObject data = response.getJSONObject("data");
                ((QuestionSetListener) activity).onSetSubmitted(data);
            } catch (Exception e) {
                ((QuestionSetListener) activity).onSetSubmitted(null);
            }
        } else if (tag.equalsIgnoreCase("load.subject.set.volley.tag")) {
            try {
                if (null == response || !response.has("status") || !response.getBoolean("status")) {
                    ((QuestionSetListener) activity).onSubjectSetLoaded(null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                ((QuestionSetListener) activity).onSubjectSetLoaded(data);
            } catch (JSONException e) {
                e.printStackTrace();
                ((QuestionSetListener) activity).onSubjectSetLoaded(null);
            }
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Each known tag reports null through its usual callback; other tags are ignored.
        if (tag.equalsIgnoreCase("load.set.volley.tag")) {
            ((QuestionSetListener) activity).onSetLoaded(null);
        } else if (tag.equalsIgnoreCase("mark.set.attempt.volley.tag")) {
            ((QuestionSetListener) activity).onAttemptMarked(null);
        } else if (tag.equalsIgnoreCase("load.que.volley.tag")) {
            ((QuestionSetListener) activity).onQuestionLoaded(null);
        } else if (tag.equalsIgnoreCase("sync.set.volley.tag")) {
            ((QuestionSetListener) activity).onQuestionSynced(null);
        } else if (tag.equalsIgnoreCase("submit.set.volley.tag")) {
            ((QuestionSetListener) activity).onSetSubmitted(null);
        } else if (tag.equalsIgnoreCase("load.subject.set.volley.tag")) {
            ((QuestionSetListener) activity).onSubjectSetLoaded(null);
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
            // The lenient parse may return null, and that null is still delivered.
            questionSet = QuestionParser.parseQuestionLenient(data);
            return null != questionSet;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The copied flag, not the presenter's current field, picks the callback, so an
            // overlapping load and sync each report through their own method.
            if (isSynced) {
                ((QuestionSetListener) activity).onQuestionSynced(questionSet);
            } else {
                ((QuestionSetListener) activity).onQuestionLoaded(questionSet);
            }
        }
    }
}
