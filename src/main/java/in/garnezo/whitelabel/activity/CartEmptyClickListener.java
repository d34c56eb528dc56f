/*
 * Click listener bound to a CartActivity whose onClick has no body, so a click on the attached
 * view changes nothing.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

class CartEmptyClickListener implements View.OnClickListener {
    final CartActivity activity;

    CartEmptyClickListener(CartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
