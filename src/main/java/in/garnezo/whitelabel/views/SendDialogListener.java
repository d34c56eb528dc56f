package in.garnezo.whitelabel.views;

import android.content.DialogInterface;

/**
 * Placeholder positive listener so the Send button exists; its click handler is overridden after
 * show.
 */
class SendDialogListener implements DialogInterface.OnClickListener {
    final DialogHelper dialogHelper;

    SendDialogListener(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Replaced by SendTextListener once the dialog is shown
    }
}
