/*
 * Builds AlertDialogs that show a caller-inflated view with Send and Close buttons. showDialog
 * hands the Send button to SendTextListener, which checks the text and closes the dialog itself.
 * showJsonDialog leaves Send to SendJsonListener, and the dialog closes after every Send click.
 */
package in.garnezo.whitelabel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONArray;

public class DialogHelper {

    public void showDialog(
            final Context context,
            String title,
            View viewInflated,
            EditText input) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton("Send", new SendDialogListener(this))
                .setNegativeButton("Close", new CloseDialogListener(this))
                .create();
        dialog.setTitle(title);
        dialog.setView(viewInflated);
        dialog.show();
        // getButton only returns the button once show() has created it, so this lookup must follow
        // dialog.show().
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the button's own click listener replaces the builder's handler, which would
        // dismiss the dialog. The dialog then stays open on empty input, and SendTextListener
        // dismisses it only after sending.
        button.setOnClickListener(new SendTextListener(this, input, context, dialog));
    }

    public void showJsonDialog(
            final Context context,
            String title,
            View viewInflated,
            EditText input,
            JSONArray array) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setPositiveButton("Send", new SendJsonListener(this, input, context, array))
                .setNegativeButton("Close", new CloseJsonDialogListener(this))
                .create();
        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, so the text field
        // is not hidden behind it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setTitle(title);
        dialog.setView(viewInflated);
        dialog.show();
    }
}
