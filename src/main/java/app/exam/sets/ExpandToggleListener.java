/*
 * Expands or collapses one section's details panel on click, swapping the arrow icon and playing a
 * slide animation. The clicked position is stored as the fragment's subNumber before anything
 * else. Only expanding does more: it points the fragment's setsContainer at this panel and asks
 * the fragment to load that section's sets, so each expand loads the sets again.
 */
package app.exam.sets;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.joanzapata.iconify.widget.IconTextView;

import in.garnezo.rrb.R;

class ExpandToggleListener implements View.OnClickListener {
    final IconTextView toggleIcon;
    final LinearLayout detailsLayout;
    final int position;
    final ExamSectionsFragment parent;

    ExpandToggleListener(ExamSectionsFragment parent, int position, LinearLayout detailsLayout, IconTextView toggleIcon) {
        this.parent = parent;
        this.position = position;
        this.detailsLayout = detailsLayout;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick (View v){
        parent.subNumber = position;
        // The panel's current visibility picks the direction: VISIBLE collapses, while GONE or
        // INVISIBLE expands.
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            toggleIcon.setText("{fa-angle-double-down }");
            detailsLayout.setVisibility(View.GONE);
            detailsLayout.startAnimation(AnimationUtils.loadAnimation(ExamSectionsFragment.context, R.anim.slide_down));
        } else {
            toggleIcon.setText("{fa-angle-double-up }");
            detailsLayout.setVisibility(View.VISIBLE);
            detailsLayout.startAnimation(AnimationUtils.loadAnimation(ExamSectionsFragment.context, R.anim.slide_up));
            // Expanded section becomes the container the sets are loaded into
            parent.setsContainer = detailsLayout;
            parent.addSubjectSets(position, parent.subjectSlug, parent.subjectId);
        }
    }
}
