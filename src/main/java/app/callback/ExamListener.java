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
    /** TestApi: the test (loadTestBySlug, loadTestDetails, loadTestById). */
    void onDetailsLoaded(JSONObject summary);

    /** TestApi: the answers saved (saveAnswers). */
    void onScheduleLoaded(JSONObject exams);

    /** TestApi: an attempt's saved answers (loadAttemptAnswers). */
    void onAttemptsLoaded(ArrayList<Question> attempts);

    /** TestApi: a page of questions (loadQuestions). */
    void onRankingsLoaded(ArrayList<Question> rankings);

    /** TestApi: the attempt submitted (submitAttempt). */
    void onAttemptLoaded(JSONObject test);

    /** TestApi: the attempt started or resumed (startAttempt). */
    void onTestLoaded(JSONObject test);

    /** TestApi: the question ids, one Question each (loadQuestionList, loadTestQuestionIds). */
    void onTestsLoaded(ArrayList<Question> tests);

    /** TestApi: the attempt aborted (abortAttempt). */
    void onResultLoaded(JSONObject test);

    /** The test's result is ready to be shown; TestApi sends nothing here. */
    void onSectionLoaded(JSONObject test);

    /** TestApi: questions with their solutions (loadAttemptSolution). */
    void onTopicsLoaded(ArrayList<Question> topics);

    /** TestApi: the sections with their question ids (loadSectionList, loadTestSections). */
    void onPaymentsLoaded(ArrayList<Unit> payments);

    /** TestApi: one question for the given slot (loadQuestion). */
    void onSummaryLoaded(int count, Question summary);

}
