package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * The mark-wrong-answer menu item shows an action view, which takes the item's clicks: this hands
 * them on to the menu handling, which opens the flag dialog.
 */
class TestSolutionMenuClickListener implements View.OnClickListener {
    final TestSolutionActivity activity;

    TestSolutionMenuClickListener(TestSolutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes the stored item so the normal menu branch runs. markWrongItem has to be set
        // before the action view can be clicked.
        activity.onOptionsItemSelected(activity.markWrongItem);
    }
}
