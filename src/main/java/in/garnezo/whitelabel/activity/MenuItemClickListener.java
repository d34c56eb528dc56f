/*
 * Forwards a view click to onOptionsItemSelected of the SetAttemptActivity's hostActivity, passing
 * the stored menu item as though it were chosen from the options menu.
 */
package in.garnezo.whitelabel.activity;

class MenuItemClickListener implements android.view.View.OnClickListener {

    MenuItemClickListener(SetAttemptActivity activity, android.view.MenuItem menuItem) {
        activityRef = activity;
        this.menuItem = menuItem;
    }

    final android.view.MenuItem menuItem;
    final SetAttemptActivity activityRef;

    @Override
    public void onClick(android.view.View v) {
        activityRef.hostActivity.onOptionsItemSelected(menuItem);
    }
}
