/*
 * Hides the host activity's rating panel, then opens the zoom screen with the solution's image
 * URLs. The adapter attaches it to the solution's MathView, and the adapter's context must be a
 * TestSolutionActivity for the cast to succeed.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.TestSolutionActivity;
import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class SolutionImageClickListener implements View.OnClickListener {
    final ArrayList imageUrls;

    SolutionImageClickListener(SolutionPagerAdapter solutionPagerAdapter, ArrayList imageUrls) {
        this.adapter = solutionPagerAdapter;
        this.imageUrls = imageUrls;
    }

    final SolutionPagerAdapter adapter;

    @Override
    public final void onClick(View view) {
        ((TestSolutionActivity) adapter.context).hideRatingLayout();
        Intent intent = new Intent(adapter.context, ZoomImageActivity.class);
        intent.putStringArrayListExtra("img_list", this.imageUrls);
        adapter.context.startActivity(intent);
    }
}
