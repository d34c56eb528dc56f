/*
 * Click listener for the profile screen whose handler does nothing, so clicks on its view have no
 * effect.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class ProfileNoOpClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    ProfileNoOpClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
