package in.garnezo.whitelabel.activity;

import android.view.View;

/**
 * Dismisses the given dialog on click.
 */
class ExamPopupDismissListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final f.a.a.b_2 dialog;

    ExamPopupDismissListener(ExamNewHomeActivity activity, f.a.a.b_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Guarded so a null dialog is ignored.
        if (dialog != null) {
            dialog.b();
        }
    }
}
