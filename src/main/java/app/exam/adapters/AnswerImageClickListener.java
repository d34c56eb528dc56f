/*
 * Opens the zoom screen with a fixed list of image URLs on click. The pager adapter attaches it to
 * the question's zoom icon, and unlike the question and solution click listeners it leaves the
 * rating panel alone.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class AnswerImageClickListener implements View.OnClickListener {
    final ArrayList imageUrls;

    AnswerImageClickListener(SolutionPagerAdapter solutionPagerAdapter, ArrayList imageUrls) {
        this.adapter = solutionPagerAdapter;
        this.imageUrls = imageUrls;
    }

    final SolutionPagerAdapter adapter;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, ZoomImageActivity.class);
        intent.putStringArrayListExtra("img_list", this.imageUrls);
        adapter.context.startActivity(intent);
    }
}
