/*
 * Click listener whose onClick does nothing; it only holds the activity it was created with.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BaseDrawerActivity activity;

    NoOpClickListener(BaseDrawerActivity baseDrawerActivity) {
        this.activity = baseDrawerActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
