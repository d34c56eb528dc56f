/*
 * Opens the zoomed image screen from a QuestionPagerAdapter page, sending the page's image list
 * under img_list and starting it from the adapter's context.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class ZoomImageClickListener implements View.OnClickListener {
    final ArrayList images;
    final QuestionPagerAdapter adapter;

    ZoomImageClickListener(QuestionPagerAdapter adapter, ArrayList images)
    {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, ZoomImageActivity.class);
        // The raw list goes out as a string-list extra, so every element must be a String for the
        // receiving screen to read it.
        intent.putStringArrayListExtra("img_list", images);
        adapter.context.startActivity(intent);
    }
}
