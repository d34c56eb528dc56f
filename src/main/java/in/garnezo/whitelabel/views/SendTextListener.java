/*
 * Takes over the Send button of DialogHelper.showDialog. It checks the trimmed input and then
 * either shows a toast or sends the text through TestSolutionActivity, so the context must be that
 * activity.
 */
package in.garnezo.whitelabel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import in.garnezo.whitelabel.activity.BaseDrawerActivity;
import in.garnezo.whitelabel.activity.TestSolutionActivity;

class SendTextListener implements View.OnClickListener {
    final DialogHelper dialogHelper;
    final EditText input;
    final Context context;
    final AlertDialog dialog;

    SendTextListener(DialogHelper dialogHelper, EditText input, Context context, AlertDialog dialog) {
        this.dialogHelper = dialogHelper;
        this.input = input;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // Whitespace-only input trims to empty, which shows a toast and keeps the dialog open for
        // another try.
        if (text.isEmpty()) {
            ((BaseDrawerActivity) context).showToast("Please Enter Text");
        } else {
            ((TestSolutionActivity) context).sendImprovedAnswer(text);
            // The dialog is closed only after the text has been handed to the activity.
            this.dialog.dismiss();
        }
    }
}
