/*
 * Click listener that opens LoginActivity, but only when it was created with the action "default";
 * any other action makes the click do nothing. The screen is started from activity, with context
 * used for the intent.
 */
package in.garnezo.whitelabel.activity;

import android.content.Intent;
import android.view.View;

class LoginRedirectClickListener implements View.OnClickListener {
    final BaseDrawerActivity activity;
    final String action;
    final BaseDrawerActivity context;

    LoginRedirectClickListener(BaseDrawerActivity baseDrawerActivity, String action, BaseDrawerActivity context) {
        this.activity = baseDrawerActivity;
        this.action = action;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (this.action.equals("default")) {
            this.activity.startActivity(new Intent(this.context, LoginActivity.class));
        }
    }
}
