package in.garnezo.whitelabel.activity;

class SetAttemptRetryListener implements android.content.DialogInterface.OnClickListener {

    SetAttemptRetryListener(SetAttemptActivity activity) {
        this.activity = activity;

    }

    final SetAttemptActivity activity;

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.generateResult();
    }
}
