/*
 * Handles one tap on an option card of a set question, keeping the card colours, the adapter's
 * shared selection and the activity's attempt record in step. The state lives in two places: the
 * SetQuestionPagerAdapter fields selectedAnswers, selectedPosition and networkWarned, and the
 * activity's attempt map, keyed by 1-based question number. On a single-choice question every card
 * and the selection are reset first. A tap on the option already stored then clears it, and any
 * other tap selects that option. Every tap ends with buildAnswer, submitAnswer and the activity's
 * submitAnswer, in that order.
 */
package app.exam.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.SetAttemptActivity;

import java.util.HashMap;

import app.model.Question;
import app.model.QuizResult;
import app.presenter.AppUtils;

/**
 * Handles a tap on one option of a set question. The context must be a SetAttemptActivity.
 */
class AnswerClickListener implements View.OnClickListener {
    final SetQuestionPagerAdapter pager;
    final String solutionText;
    final String questionType;
    final int answerCount;
    final LinearLayout answerContainer;
    final CardView cardView;
    /**
     * The activity's attempt map as handed over by the adapter. The key is position + 1 and the
     * value is the chosen option index, which is unboxed to int when it is compared.
     */
    final HashMap answerMap;
    final int position;
    final int answerIndex;
    final Question question;

    AnswerClickListener(SetQuestionPagerAdapter pager, String solutionText, String questionType, int answerCount, LinearLayout answerContainer, CardView cardView, HashMap answerMap, int position, int answerIndex, Question question) {
        this.pager = pager;
        this.solutionText = solutionText;
        this.questionType = questionType;
        this.answerCount = answerCount;
        this.answerContainer = answerContainer;
        this.cardView = cardView;
        this.answerMap = answerMap;
        this.position = position;
        this.answerIndex = answerIndex;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        // Once the question has solution text, taps change nothing, so the options stay locked
        // while the solution is shown.
        if (solutionText != null && !solutionText.isEmpty())
            return;

        // The flag lives on the adapter, so the offline toast appears at most once across all
        // pages, not once per question.
        if (!AppUtils.isNetworkAvailable(pager.context) && !pager.networkWarned) {
            pager.networkWarned = true;
            ((SetAttemptActivity) pager.context).showToast("No Network. Answers saved offline");
        }

        // The selection belongs to one page: a tap on another question starts a new one.
        if (pager.selectedPosition != position) {
            pager.selectedAnswers.clear();
            pager.selectedPosition = position;
        }

        // Any type other than "multiple" (ignoring case) is single choice. The first answerCount
        // cards turn white and the selection is emptied, so at most one card stays highlighted.
        if (!questionType.equalsIgnoreCase("multiple")) {
            for (int j = 0; j < answerCount; ++j) {
                LinearLayout answerTile = (LinearLayout) answerContainer.getChildAt(j);
                CardView cv = (CardView) answerTile.getChildAt(0);
                if (cv != null) {
                    cv.setCardBackgroundColor(pager.context.getResources().getColor(R.color.white));
                }
            }
            pager.selectedAnswers.clear();
        }

        // The question number is position + 1. Example: at position 2 with a stored attempt of 3 →
        // 1, tapping option 1 clears it, while tapping option 0 highlights option 0, tags it and
        // records 0.
        if (answerMap.containsKey(position + 1) && (int)answerMap.get(position + 1) == answerIndex) {
            cardView.setCardBackgroundColor(pager.context.getResources().getColor(R.color.white));
            cardView.setTag(null);
            ((SetAttemptActivity) pager.context).markUnanswered(position + 1);
            ((SetAttemptActivity) pager.context).clearQuestionAttempt(position + 1);
        } else {
            cardView.setCardBackgroundColor(pager.context.getResources().getColor(R.color.correct_answer_background));
            cardView.setTag("selected_answer");
            pager.selectedAnswers.add(answerIndex);
            ((SetAttemptActivity) pager.context).markAnswered(position + 1);
            ((SetAttemptActivity) pager.context).recordAttempt(position + 1, answerIndex);
        }

        // Both submitAnswer and the activity's submitAnswer run on every tap, including a
        // deselect. The answer is built before submitAnswer adds this page's time to the
        // question, so the time is sent once.
        QuizResult answer = pager.buildAnswer(question);
        pager.submitAnswer(question);
        ((SetAttemptActivity) pager.context).submitAnswer(answer);
    }
}
