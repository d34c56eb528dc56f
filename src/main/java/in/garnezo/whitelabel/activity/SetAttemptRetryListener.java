package in.garnezo.whitelabel.activity;

class SetAttemptRetryListener implements android.content.DialogInterface.OnClickListener {

    SetAttemptRetryListener(SetAttemptActivity s) {
        this.activity = s;

    }

    final SetAttemptActivity activity;

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.generateResult();
    }
}
