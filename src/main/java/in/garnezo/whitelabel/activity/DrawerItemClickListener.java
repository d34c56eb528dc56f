/*
 * Passes the position of a tapped drawer row to openDrawerItem, which looks it up in
 * DRAWER_SCREENS, the array kept in the same order as DRAWER_ITEMS.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the screen of the tapped drawer entry.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final BaseDrawerActivity activity;

    DrawerItemClickListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openDrawerItem(position);
    }
}
