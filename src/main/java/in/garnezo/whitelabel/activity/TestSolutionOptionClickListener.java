package in.garnezo.whitelabel.activity;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import in.garnezo.rrb.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tap on an option in the flag dialog proposes it as the right answer: flagDetails (the
 * {index, value} list the dialog sends) then holds it. When the question has one correct option,
 * the tap replaces the proposal; with several, it adds or removes this option.
 */
class TestSolutionOptionClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;
    final int optionIndex;
    final LinearLayout answerContainer;

    TestSolutionOptionClickListener(TestSolutionActivity activity, int optionIndex, LinearLayout answerContainer) {
        this.activity = activity;
        this.optionIndex = optionIndex;
        this.answerContainer = answerContainer;
    }

    @Override
    public void onClick(View view) {
        // Counts the options marked 1 in correctAnswers. A count of 0 or 1 means single-answer
        // mode.
        int correctCount = 0;
        for (int i = 0; i < activity.correctAnswers.length(); i++) {
            correctCount += activity.correctAnswers.optInt(i) == 1 ? 1 : 0;
        }
        try {
            // Records whether this option was already proposed before the loop removes it.
            boolean wasProposed = false;
            // Entries are removed in place: the dialog's send button holds this same array.
            for (int i = activity.flagDetails.length() - 1; i >= 0; i--) {
                // Walking from the end lets remove(i) run without skipping the entries not yet
                // visited.
                int proposed = Integer.parseInt(activity.flagDetails.getJSONObject(i).getString("index"));
                wasProposed |= proposed == optionIndex;
                // In single-answer mode every entry is cleared and its card set back to white, so
                // at most one proposal remains.
                if (proposed == optionIndex || correctCount <= 1) {
                    activity.flagDetails.remove(i);
                    cardAt(proposed).setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            }
            // With several correct options, a tap on a proposed option only withdraws it. For
            // example, with [1, 3] proposed, tapping 3 leaves [1] and tapping 2 gives [1, 2]. In
            // single mode, tapping the proposed option removes it and then adds it back.
            if (wasProposed && correctCount > 1) {
                return;
            }
            activity.questionIndex = optionIndex;
            // Stores the option's text with HTML tags stripped and trimmed, as the value sent.
            activity.plainText = Html.fromHtml(activity.options.get(optionIndex).toString()).toString().trim();
            // The index is stored as a string, which is why it is read back with parseInt.
            activity.flagDetails.put(new JSONObject().put("index", String.valueOf(activity.questionIndex)).put("value", activity.plainText));
            cardAt(optionIndex).setCardBackgroundColor(activity.getResources().getColor(R.color.question_rating_color));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Option views are LinearLayouts in option order, each with its card first. */
    private CardView cardAt(int index) {
        // Fails with a cast error if an option row is not a LinearLayout whose first child is a
        // CardView.
        return (CardView) ((LinearLayout) answerContainer.getChildAt(index)).getChildAt(0);
    }
}
