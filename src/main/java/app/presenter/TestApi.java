/*
 * Each method builds a URL, and for posts a form or JSON body, then hands it to ApiRequest with a
 * tag naming the request. ApiRequest reports back to this object's onResponse or onError, which
 * picks a parser and a callback by that tag. Several load methods are aliases that send the same
 * request with the same tag, so their answers reach the same callback. The activity must implement
 * ExamListener. It must also be a TestSolutionActivity for the question feedback tags, or a
 * TestResultActivity for the test rating tag, or the cast in onResponse throws.
 */
package app.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;

import app.callback.ExamListener;
import app.exam.json.QuestionParser;
import app.exam.json.SectionParser;
import app.model.QuizResult;
import app.network.ApiRequest;
import app.network.ResponseListener;

import in.garnezo.whitelabel.activity.TestResultActivity;
import in.garnezo.whitelabel.activity.TestSolutionActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test-taking requests of the test detail, dashboard, result and solution screens. Every answer is
 * routed by its tag to the activity cast to ExamListener, or, for the feedback requests, to the
 * screen that sends them. A failed request, or one whose "status" is not true, reports null (or an
 * empty list).
 */
public class TestApi implements ResponseListener {

    /**
     * Every endpoint starts from this base. Ids, slugs and paging values are appended as given,
     * with no URL encoding.
     */
    private static final String API = "https://api.exam-portal.example/v1";
    private final Activity activity;
    /**
     * The constructor registers this object as the ApiRequest's ResponseListener, so every request
     * sent here answers through onResponse or onError.
     */
    private final ApiRequest volleyHelper;

    public TestApi(Activity activity) {
        this.activity = activity;
        volleyHelper = new ApiRequest(activity, this);
    }

    public void loadTestBySlug(String slug) {
        // A lookup by slug and one by id share the details tag, so both answers end in
        // onDetailsLoaded.
        volleyHelper.getData(API + "/test/slug/" + slug, true, "load.test.details.volley.tag");
    }

    public void loadTestDetails(String testId) {
        volleyHelper.getData(API + "/test/id/" + testId, true, "load.test.details.volley.tag");
    }

    /**
     * Same request and tag as loadTestDetails.
     */
    public void loadTestById(String testId) {
        loadTestDetails(testId);
    }

    public void loadQuestionList(String testId) {
        volleyHelper.getData(API + "/test/id/" + testId + "/questions/ids", true, "load.test.question.ids.volley.tag");
    }

    /**
     * Same request and tag as loadQuestionList, answered through onQuestionIdsLoaded.
     */
    public void loadTestQuestionIds(String testId) {
        loadQuestionList(testId);
    }

    public void loadSectionList(String testId) {
        volleyHelper.getData(API + "/test/id/" + testId + "/sections", true, "load.test.sections.volley.tag");
    }

    /**
     * Same request and tag as loadSectionList, answered through onSectionsLoaded.
     */
    public void loadTestSections(String testId) {
        loadSectionList(testId);
    }

    /**
     * Pages count from 1; a page past the end has an empty "data".
     */
    public void loadQuestions(String slug, int page, int count) {
        // For example, slug "abc", page 2 and count 10 give
        // ".../test/slug/abc/questions?page=2&limit=10".
        String url = API + "/test/slug/" + slug + "/questions?page=" + page + "&limit=" + count;
        volleyHelper.getData(url, true, "load.test.questions.volley.tag");
    }

    /**
     * The index travels in the tag, so the answer reports the slot it was asked for.
     */
    public void loadQuestion(int index, String questionId, String testId) {
        String url = API + "/test/id/" + testId + "/question/id/" + questionId;
        volleyHelper.getData(url, true, "load.test.question.volley.tag." + index);
    }

    /**
     * Starts an attempt, or resumes the candidate's unfinished one ("new_attempt" false).
     */
    public void startAttempt(String testId) {
        // Posts an empty form; the answer goes to onAttemptStarted.
        volleyHelper.postData(API + "/candidate/test/id/" + testId + "/attempt", "start.test.attempt.volley.tag", new HashMap<String, String>(), null);
    }

    public void loadAttemptAnswers(String attemptId) {
        volleyHelper.getData(API + "/candidate/test/attempt/" + attemptId + "/answers", true, "load.attempt.answers.volley.tag");
    }

    /**
     * The body is built before this returns, so the caller may clear the map right after.
     */
    public void saveAnswers(LinkedHashMap<String, QuizResult> answers, String attemptId) {
        // Each answer becomes one object in "questions", in the map's iteration order, which for a
        // LinkedHashMap is insertion order.
        JSONArray questions = new JSONArray();
        try {
            for (QuizResult answer : answers.values()) {
                questions.put(new JSONObject()
                        .put("question_id", answer.getName())
                        .put("order", answer.getAttempts())
                        .put("time_taken_in_ms", answer.getTimestamp())
                        .put("answer_choice_index", new JSONArray(answer.getScores())));
            }
            String body = new JSONObject().put("questions", questions).toString();
            volleyHelper.postJson(API + "/candidate/test/attempt/" + attemptId + "/answers", body, "save.attempt.answers.volley.tag");
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that cannot be built is reported like a failed save, so onAnswersSaved is
            // still called, with null.
            onResponse(null, "save.attempt.answers.volley.tag");
        }
    }

    public void submitAttempt(String attemptId) {
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/submit", "submit.test.attempt.volley.tag", new HashMap<String, String>(), null);
    }

    public void abortAttempt(String attemptId) {
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/abort", "abort.test.attempt.volley.tag", new HashMap<String, String>(), null);
    }

    public void loadAttemptSolution(String attemptId, int page, int count) {
        // Pages the same way as loadQuestions, but by attempt id; the parsed page goes to
        // onSolutionsLoaded.
        String url = API + "/candidate/test/attempt/" + attemptId + "/solution?page=" + page + "&limit=" + count;
        volleyHelper.getData(url, true, "load.attempt.solution.volley.tag");
    }

    public void rateQuestion(String questionId, String attemptId, String level) {
        HashMap<String, String> form = new HashMap<>();
        form.put("rating", level);
        // The level is sent as the form field "rating"; the answer goes to
        // TestSolutionActivity.onFeedbackResponse.
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/question/" + questionId + "/rate", "rate.question.volley.tag", form, null);
    }

    public void improveAnswer(String questionId, String attemptId, String testId, String text) {
        HashMap<String, String> form = new HashMap<>();
        form.put("test_id", testId);
        form.put("answer", text);
        // The answer goes to TestSolutionActivity.onImprovedAnswerResponse.
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/question/" + questionId + "/improve", "improve.answer.volley.tag", form, null);
    }

    /**
     * flags is the dialog's list of proposed answers, sent as its JSON text.
     */
    public void markAnswerWrong(String comment, String testId, String questionId, String attemptId, JSONArray flags) {
        HashMap<String, String> form = new HashMap<>();
        form.put("test_id", testId);
        form.put("comment", comment);
        // Form values are strings, so the flags array travels as its JSON text.
        form.put("flags", flags.toString());
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/question/" + questionId + "/flag", "mark.answer.wrong.volley.tag", form, null);
    }

    public void rateTest(String attemptId, String level) {
        HashMap<String, String> form = new HashMap<>();
        form.put("rating", level);
        // Unlike the question feedback, this answer goes to TestResultActivity.onRatingResponse.
        volleyHelper.postData(API + "/candidate/test/attempt/" + attemptId + "/rate", "rate.test.volley.tag", form, null);
    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        // A null response, which is what onError passes, or a "status" that is not true leaves
        // result null. Every branch below receives result, so each callback must accept null.
        JSONObject result = response != null && response.optBoolean("status") ? response : null;
        // A fresh parser per answer keeps the questions of one answer out of the next.
        QuestionParser questionParser = new QuestionParser(activity);
        // The fixed tags are matched exactly, ignoring case. The single-question tag is matched by
        // prefix instead, because it ends with an index.
        if (tag.equalsIgnoreCase("load.test.details.volley.tag")) {
            ((ExamListener) activity).onDetailsLoaded(result);
        } else if (tag.equalsIgnoreCase("start.test.attempt.volley.tag")) {
            ((ExamListener) activity).onAttemptStarted(result);
        } else if (tag.equalsIgnoreCase("load.attempt.answers.volley.tag")) {
            // The saved answers, the question pages and the solution pages all go through
            // loadQuestions and deliver getQuestions.
            questionParser.loadQuestions(result);
            ((ExamListener) activity).onAttemptAnswersLoaded(questionParser.getQuestions());
        } else if (tag.equalsIgnoreCase("load.test.question.ids.volley.tag")) {
            ((ExamListener) activity).onQuestionIdsLoaded(questionParser.fetchQuestions(result));
        } else if (tag.equalsIgnoreCase("load.test.sections.volley.tag")) {
            SectionParser sectionParser = new SectionParser(activity);
            sectionParser.loadSections(result);
            ((ExamListener) activity).onSectionsLoaded(sectionParser.getSections());
        } else if (tag.equalsIgnoreCase("load.test.questions.volley.tag")) {
            questionParser.loadQuestions(result);
            ((ExamListener) activity).onQuestionsLoaded(questionParser.getQuestions());
        } else if (tag.startsWith("load.test.question.volley.tag.")) {
            // The slot number is read back from the tag's suffix. For example,
            // "load.test.question.volley.tag.3" gives index 3.
            int index = Integer.parseInt(tag.substring("load.test.question.volley.tag.".length()));
            ((ExamListener) activity).onQuestionLoaded(index, questionParser.loadQuestion(result));
        } else if (tag.equalsIgnoreCase("save.attempt.answers.volley.tag")) {
            ((ExamListener) activity).onAnswersSaved(result);
        } else if (tag.equalsIgnoreCase("submit.test.attempt.volley.tag")) {
            ((ExamListener) activity).onAttemptSubmitted(result);
        } else if (tag.equalsIgnoreCase("abort.test.attempt.volley.tag")) {
            ((ExamListener) activity).onAttemptAborted(result);
        } else if (tag.equalsIgnoreCase("load.attempt.solution.volley.tag")) {
            questionParser.loadQuestions(result);
            ((ExamListener) activity).onSolutionsLoaded(questionParser.getQuestions());
        } else if (tag.equalsIgnoreCase("rate.question.volley.tag")) {
            ((TestSolutionActivity) activity).onFeedbackResponse(result);
        } else if (tag.equalsIgnoreCase("improve.answer.volley.tag")) {
            ((TestSolutionActivity) activity).onImprovedAnswerResponse(result);
        } else if (tag.equalsIgnoreCase("mark.answer.wrong.volley.tag")) {
            ((TestSolutionActivity) activity).onSuggestionResponse(result);
        } else if (tag.equalsIgnoreCase("rate.test.volley.tag")) {
            ((TestResultActivity) activity).onRatingResponse(result);
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // A failure takes the same route as a success, with null, so each tag's callback still
        // runs.
        onResponse(null, tag);
    }

    /**
     * Nothing is shown while a request is on its way here.
     */
    @Override
    public void init() {
    }
}
