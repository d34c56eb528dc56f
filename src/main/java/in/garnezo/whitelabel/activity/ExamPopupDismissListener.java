/*
 * Dismisses the MaterialDialog it was built with when its view is clicked; if that dialog was null
 * at construction, the click does nothing.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;

import ui.material.MaterialDialog;

class ExamPopupDismissListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final MaterialDialog dialog;

    ExamPopupDismissListener(ExamNewHomeActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
