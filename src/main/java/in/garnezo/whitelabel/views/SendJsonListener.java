/*
 * Handles Send in DialogHelper.showJsonDialog. It passes the trimmed text and the JSON array to
 * TestSolutionActivity.markAnswerWrong, so the dialog's context must be that activity or the cast
 * throws.
 */
package in.garnezo.whitelabel.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import in.garnezo.whitelabel.activity.TestSolutionActivity;

import org.json.JSONArray;

class SendJsonListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;
    final EditText input;
    final Context context;
    final JSONArray array;

    SendJsonListener(DialogHelper dialogHelper, EditText input, Context context, JSONArray array) {
        this.dialogHelper = dialogHelper;
        this.input = input;
        this.context = context;
        this.array = array;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimmed text goes through even when it is empty; this listener does no emptiness check.
        String text = input.getText().toString().trim();
        ((TestSolutionActivity) context).markAnswerWrong(text, array);
    }
}
