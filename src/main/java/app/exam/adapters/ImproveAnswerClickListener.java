/*
 * On click, builds a new answer-entry view and hands it, with its text field and a prompt, to the
 * adapter's shared DialogHelper to show.
 */
package app.exam.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import in.garnezo.rrb.R;

class ImproveAnswerClickListener implements View.OnClickListener {
    final SolutionPagerAdapter adapter;

    ImproveAnswerClickListener(SolutionPagerAdapter solutionPagerAdapter) {
        this.adapter = solutionPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Inflated with no parent, so the dialog rather than a page holds the view, and each click
        // makes a new one.
        View dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.improve_answer_dialog, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.improveAnswerEditText);
        adapter.answerDialog.showDialog(adapter.context, "What is your solution ?", dialogView, editText);
    }
}
