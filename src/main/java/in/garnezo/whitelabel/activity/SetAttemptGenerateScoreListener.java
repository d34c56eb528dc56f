/*
 * Dialog button listener that, when pressed, asks the given SetAttemptActivity to generate its
 * result; the dialog and button index are ignored.
 */
package in.garnezo.whitelabel.activity;

class SetAttemptGenerateScoreListener implements android.content.DialogInterface.OnClickListener {

    SetAttemptGenerateScoreListener(SetAttemptActivity activity) {
        this.activity = activity;

    }

    final SetAttemptActivity activity;

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.generateResult();
    }
}
