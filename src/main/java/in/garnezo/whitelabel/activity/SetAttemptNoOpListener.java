/*
 * Dialog button listener whose onClick does nothing, for a dialog button that should trigger no
 * action of its own.
 */
package in.garnezo.whitelabel.activity;

class SetAttemptNoOpListener implements android.content.DialogInterface.OnClickListener {

    SetAttemptNoOpListener(SetAttemptActivity activity) {
        this.activity = activity;

    }

    final SetAttemptActivity activity;

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
