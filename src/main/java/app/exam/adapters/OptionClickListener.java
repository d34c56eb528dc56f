/*
 * Handles a tap on one answer option of a question page. It updates the option cards' colors and
 * tags, the adapter's shared list of selected options and the dashboard's attempted and
 * saved-answer state, then submits. Single-answer questions first reset every card to white and
 * empty the list, while multiple-answer questions keep the other cards and rebuild the list from
 * the cards tagged as selected. adapter.context must be a TestDashboardActivity, since every
 * callback casts to it.
 */
package app.exam.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import app.model.Question;
import app.presenter.AppUtils;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.activity.TestDashboardActivity;

import java.util.HashMap;

class OptionClickListener implements View.OnClickListener {
    final int optionIndex;
    final Question question;
    final QuestionPagerAdapter adapter;
    final LinearLayout container;
    final CardView card;
    /**
     * Keyed by the one-based question number, questionIndex + 1, with Integer option indexes as
     * values; any other value type fails the cast below.
     */
    final HashMap answerMap;
    final String questionType;
     final int questionIndex;
    /**
     * The number of option rows in container; each row is a LinearLayout whose first child is that
     * option's CardView.
     */
    final int optionCount;

    OptionClickListener(QuestionPagerAdapter adapter, String questionType, int optionCount, LinearLayout container, CardView card, HashMap answerMap, int questionIndex, int optionIndex,  Question question)
    {
        this.adapter = adapter;
        this.questionType = questionType;
        this.optionCount = optionCount;
        this.container = container;
        this.card = card;
        this.answerMap = answerMap;
        this.questionIndex = questionIndex;
        this.optionIndex = optionIndex;
        this.question=question;
    }

    @Override
    public void onClick(View view)
    {
        // The warning shows at most once per adapter, through networkWarned, and the tap is still
        // processed while offline.
        if(!AppUtils.isNetworkAvailable(adapter.context)){
            if(!adapter.networkWarned) {
                adapter.networkWarned = true;
                ((TestDashboardActivity) adapter.context).showMessageSnackbar("No Network");
            }
        }
        if(!questionType.equalsIgnoreCase("multiple")) {
            for(int i=0;i<optionCount;i++) {
                LinearLayout linearLayout = (LinearLayout) container.getChildAt(i);
                CardView tempCard = (CardView) linearLayout.getChildAt(0);
                if(tempCard!=null){
                    tempCard.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.white));
                }
            }
            adapter.selectedAnswers.clear();
        }
        // Compares the tap with the stored choice. With questionIndex 4 and answerMap {5: 2},
        // tapping option 2 deselects, while tapping option 1 selects it.
        if(answerMap.containsKey(questionIndex+1)) {
            int selectedAnswer = ((Integer)answerMap.get(questionIndex+1)).intValue();
            if(selectedAnswer==optionIndex){
                //answer is already selected; toggle the choice to unselect
                card.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.white));
                // Clearing the tag leaves this card out of the multiple-answer rebuild below; in
                // single mode the list stays empty, so recordAnswer gets no option.
                card.setTag(null);
                ((TestDashboardActivity) adapter.context).unmarkAttempted(questionIndex+1);
                ((TestDashboardActivity)adapter.context).clearAnswerChoice(questionIndex+1);
            }else {
                card.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.correct_answer_background));
                card.setTag("selected_answer");
                adapter.selectedAnswers.add(Integer.valueOf(optionIndex));
                ((TestDashboardActivity) adapter.context).markAttempted(questionIndex+1);
                ((TestDashboardActivity)adapter.context).saveAnswerChoice(questionIndex+1, optionIndex);
            }
        } else {
            card.setCardBackgroundColor(adapter.context.getResources().getColor(R.color.correct_answer_background));
            card.setTag("selected_answer");
            adapter.selectedAnswers.add(Integer.valueOf(optionIndex));
            ((TestDashboardActivity) adapter.context).markAttempted(questionIndex+1);
            ((TestDashboardActivity) adapter.context).saveAnswerChoice(questionIndex+1, optionIndex);
        }
        // The adapter's list outlives the page, so a multiple-answer question sends the options
        // selected on its own cards, not choices left there by another question.
        if(questionType.equalsIgnoreCase("multiple")) {
            adapter.selectedAnswers.clear();
            for(int i=0;i<optionCount;i++) {
                if("selected_answer".equals(((LinearLayout) container.getChildAt(i)).getChildAt(0).getTag())) {
                    adapter.selectedAnswers.add(Integer.valueOf(i));
                }
            }
        }
        // Runs only after selectedAnswers is final for this tap, and the dashboard submits right
        // after.
        adapter.recordAnswer(question);
        ((TestDashboardActivity) adapter.context).submitAnswers();
    }
}
