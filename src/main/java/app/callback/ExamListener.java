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
    void onDetailsLoaded(JSONObject test);

    /** TestApi: the answers saved (saveAnswers). */
    void onAnswersSaved(JSONObject response);

    /** TestApi: an attempt's saved answers (loadAttemptAnswers). */
    void onAttemptAnswersLoaded(ArrayList<Question> questions);

    /** TestApi: a page of questions (loadQuestions). */
    void onQuestionsLoaded(ArrayList<Question> questions);

    /** TestApi: the attempt submitted (submitAttempt). */
    void onAttemptSubmitted(JSONObject response);

    /** TestApi: the attempt started or resumed (startAttempt). */
    void onAttemptStarted(JSONObject attempt);

    /** TestApi: the question ids, one Question each (loadQuestionList, loadTestQuestionIds). */
    void onQuestionIdsLoaded(ArrayList<Question> questions);

    /** TestApi: the attempt aborted (abortAttempt). */
    void onAttemptAborted(JSONObject response);

    /** The test's result is ready to be shown; TestApi sends nothing here. */
    void onResultReady(JSONObject response);

    /** TestApi: questions with their solutions (loadAttemptSolution). */
    void onSolutionsLoaded(ArrayList<Question> questions);

    /** TestApi: the sections with their question ids (loadSectionList, loadTestSections). */
    void onSectionsLoaded(ArrayList<Unit> sections);

    /** TestApi: one question for the given slot (loadQuestion). */
    void onQuestionLoaded(int index, Question question);

}
