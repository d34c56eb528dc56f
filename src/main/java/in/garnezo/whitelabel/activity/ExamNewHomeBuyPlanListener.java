package in.garnezo.whitelabel.activity;

import android.view.View;

import app.model.RegionSettings;
import app.presenter.PackageDetailPresenter;
import ui.material.MaterialDialog;

/**
 * Buys the offered Edge Pass plan: the buy-now cart comes back to handleCartResult, which opens
 * CartActivity.
 */
class ExamNewHomeBuyPlanListener implements View.OnClickListener {
    final ExamNewHomeActivity activity;
    final MaterialDialog dialog;
    final RegionSettings plan;

    ExamNewHomeBuyPlanListener(ExamNewHomeActivity activity, MaterialDialog dialog, RegionSettings plan) {
        this.activity = activity;
        this.dialog = dialog;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog does not stay over the cart screen that follows.
        dialog.dismiss();
        // The plan's getCode value and the "subscription-plan" kind go to buyNow unchanged.
        new PackageDetailPresenter(activity).buyNow(plan.getCode(), "subscription-plan");
    }
}
