/*
 * Handles the Close button of the dialog built by DialogHelper.showJsonDialog; it does nothing,
 * because AlertDialog dismisses itself after the click.
 */
package in.garnezo.whitelabel.views;

import android.content.DialogInterface;

class CloseJsonDialogListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    CloseJsonDialogListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on its own
    }
}
