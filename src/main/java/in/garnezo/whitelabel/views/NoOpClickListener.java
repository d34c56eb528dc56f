/*
 * Click listener for HomeViewBuilder items that should ignore taps.
 */
package in.garnezo.whitelabel.views;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;

    NoOpClickListener(HomeViewBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // no op
    }
}
