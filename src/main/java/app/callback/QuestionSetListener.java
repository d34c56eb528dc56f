package app.callback;

import app.model.Question;

import org.json.JSONObject;

/**
 * Callbacks for question-set results: a question loaded or synced, a subject set, a set, a
 * submitted set and a marked attempt.
 */
public interface QuestionSetListener {
    void onQuestionSynced(Question question);

    void onQuestionLoaded(Question question);

    void onSubjectSetLoaded(JSONObject data);

    /**
     * The set arrives as raw JSON, so the receiver does its own parsing.
     */
    void onSetLoaded(JSONObject response);

    void onSetSubmitted(JSONObject data);

    void onAttemptMarked(JSONObject data);
}
