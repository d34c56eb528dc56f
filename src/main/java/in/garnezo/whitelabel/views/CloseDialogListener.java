/*
 * Handles the Close button of the dialog built by DialogHelper.showDialog and does nothing,
 * because AlertDialog dismisses itself after a button listener runs.
 */
package in.garnezo.whitelabel.views;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    CloseDialogListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on its own
    }
}
