/*
 * On a click, starts ZoomImageActivity from the set-question adapter's context with the image URL
 * list as the "img_list" extra. SetQuestionPagerAdapter attaches it to the question's zoom icon.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class ZoomIconClickListener implements View.OnClickListener {
    final SetQuestionPagerAdapter pager;
    final ArrayList imageUrls;

    ZoomIconClickListener(SetQuestionPagerAdapter pager, ArrayList imageUrls) {
        this.pager = pager;
        this.imageUrls = imageUrls;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(pager.context, ZoomImageActivity.class);
        i.putStringArrayListExtra("img_list", imageUrls);
        pager.context.startActivity(i);
    }
}
