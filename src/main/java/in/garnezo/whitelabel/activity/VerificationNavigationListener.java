/*
 * Profile screen click handler that opens MobileVerificationActivity, building the intent from the
 * activity's context field and starting it from the activity itself.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

class VerificationNavigationListener implements View.OnClickListener {
    final UserProfileActivity activity;

    VerificationNavigationListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, MobileVerificationActivity.class);
        this.activity.startActivity(intent);
    }
}
