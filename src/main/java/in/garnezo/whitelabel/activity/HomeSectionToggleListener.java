/*
 * Expands or collapses one subject section on the home screen. With no login token, the click goes
 * to requireLogin and nothing else changes. Otherwise the click flips the section layout's
 * visibility with a slide animation and a matching arrow icon. When it expands, it makes that
 * layout the activity's setContainer and calls openSets to fill it with the current subjectSlug
 * and subjectId.
 */
package in.garnezo.whitelabel.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.joanzapata.iconify.widget.IconTextView;

import app.presenter.DashboardPresenter;
import in.garnezo.rrb.R;

class HomeSectionToggleListener implements View.OnClickListener {
    final HomeActivity activity;
    final int index;
    final LinearLayout layout;
    final IconTextView iconView;

    HomeSectionToggleListener(HomeActivity activity, int index, LinearLayout layout, IconTextView iconView) {
        this.activity = activity;
        this.index = index;
        this.layout = layout;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View view) {
        if (DashboardPresenter.getLoginToken(activity.context) == null) {
            activity.requireLogin();
        } else {
            // subNumber is set before either branch, so even a collapse changes the subNumber that
            // the set listeners later pass to SetAttemptActivity.
            activity.subNumber = index;
            if (layout.getVisibility() == View.VISIBLE) {
                iconView.setText("{fa-angle-double-down }");
                layout.setVisibility(View.GONE);
                Animation slideDownAnimation = AnimationUtils.loadAnimation(activity.context, R.anim.slide_down);
                layout.startAnimation(slideDownAnimation);
            } else {
                iconView.setText("{fa-angle-double-up }");
                layout.setVisibility(View.VISIBLE);
                Animation slideUpAnimation = AnimationUtils.loadAnimation(activity.context, R.anim.slide_up);
                layout.startAnimation(slideUpAnimation);
                // setContainer must be assigned before openSets so that the loaded sets go into
                // this section rather than the previously opened one.
                activity.setContainer = layout;
                activity.openSets(index, activity.subjectSlug, activity.subjectId);
            }
        }
    }
}
