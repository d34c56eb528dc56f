package in.garnezo.whitelabel.activity;

class MenuItemClickListener implements android.view.View.OnClickListener {

    MenuItemClickListener(SetAttemptActivity a, android.view.MenuItem m) {
        activityRef = a;
        menuItem = m;
    }

    final android.view.MenuItem menuItem;
    final SetAttemptActivity activityRef;

    @Override
    public void onClick(android.view.View v) {
        activityRef.hostActivity.onOptionsItemSelected(menuItem);
    }
}
