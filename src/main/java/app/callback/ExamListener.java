package app.callback;

import app.model.Question;
import app.model.Unit;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Callbacks for exam-related loads. JSON variants pass the raw response object. List variants pass
 * parsed models.
 */
public interface ExamListener {
    void onDetailsLoaded(JSONObject summary);

    void onScheduleLoaded(JSONObject exams);

    void onAttemptsLoaded(ArrayList<Question> attempts);

    void onRankingsLoaded(ArrayList<Question> rankings);

    void onAttemptLoaded(JSONObject test);

    void onTestLoaded(JSONObject test);

    void onTestsLoaded(ArrayList<Question> tests);

    void onResultLoaded(JSONObject test);

    void onSectionLoaded(JSONObject test);

    void onTopicsLoaded(ArrayList<Question> topics);

    void onPaymentsLoaded(ArrayList<Unit> payments);

    void onSummaryLoaded(int count, Question summary);

}
