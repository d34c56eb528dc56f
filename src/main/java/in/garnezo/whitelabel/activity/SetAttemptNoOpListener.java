package in.garnezo.whitelabel.activity;

class SetAttemptNoOpListener implements android.content.DialogInterface.OnClickListener {

    SetAttemptNoOpListener(SetAttemptActivity s) {
        this.activity = s;

    }

    final SetAttemptActivity activity;

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
