/*
 * Click listener that dismisses the given material dialog, if one was supplied. The home activity
 * reference is stored but never read.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import ui.material.MaterialDialog;

class HomeDialogDismissClickListener implements View.OnClickListener {
    final HomeActivity homeActivity;
    final MaterialDialog callback;

    HomeDialogDismissClickListener(HomeActivity homeActivity, MaterialDialog callback) {
        this.homeActivity = homeActivity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // A null dialog turns the click into a no-op instead of a crash.
        if (this.callback != null) {
            this.callback.dismiss();
        }
    }
}
