package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Accepts clicks on a profile view without doing anything.
 */
class NoOpClickListener2 implements View.OnClickListener {
    final UserProfileActivity activity;

    NoOpClickListener2(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
