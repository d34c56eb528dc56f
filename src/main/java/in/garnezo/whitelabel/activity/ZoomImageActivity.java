package in.garnezo.whitelabel.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.exam.adapters.ZoomImagePagerAdapter;
import in.garnezo.rrb.R;

import java.util.ArrayList;

/**
 * Shows the images of a question or solution (extra "img_list", the image URLs) one per page, each
 * in a zoomable TouchImageView.
 */
public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image);
        // The images are shown in list order, one per page.
        ArrayList<String> images = getIntent().getStringArrayListExtra("img_list");
        // A missing extra gives an empty pager rather than a null list for the adapter.
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vpZoomImages);
        pager.setAdapter(new ZoomImagePagerAdapter(this, images));
    }
}
