/*
 * Pages through a list of image URLs, one zoomable TouchImageView per page, loading each through
 * AQuery with memory and file caching and a progress bar shown during the load. A bitmap already
 * in AQuery's cache is passed in as the preset image; otherwise ZoomImageLoadListener sets the
 * bitmap when the load finishes. Pages are rebuilt rather than reused when the data set changes.
 */
package app.exam.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.androidquery.AQuery;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.views.TouchImageView;

import java.util.ArrayList;

public class ZoomImagePagerAdapter extends PagerAdapter {
    private final ArrayList<String> urls;
    private final Context context;
    private LayoutInflater inflater;

    public ZoomImagePagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
        // Logging the list here means urls must not be null.
        Log.d("imglist in adpter", this.urls.toString());
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        String url = this.urls.get(i);
        if (url.toLowerCase().contains("file://".toLowerCase())) {
            url = url.substring(url.indexOf("file://") + 7);
        }
        String imagePath = url;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the pager for its layout params but not attached; the addView below
        // attaches it.
        View itemView = this.inflater.inflate(R.layout.zoom_image_item, viewGroup, false);
        TouchImageView touchImageView = (TouchImageView) itemView.findViewById(R.id.wvImage);
        AQuery query = new AQuery(this.context);
        if (query.getCachedImage(imagePath) != null) {
            Bitmap bitmap = query.getCachedImage(imagePath);
            query.id(touchImageView);
            query.progress((Object) itemView.findViewById(R.id.pbProgressFull));
            query.image(imagePath, true, true, 0, 0, bitmap, 0, 0.0f);
        } else {
            query.id(touchImageView);
            query.progress((Object) itemView.findViewById(R.id.pbProgressFull));
            query.image(imagePath, true, true, 0, 0, new ZoomImageLoadListener(this, touchImageView));
        }
        viewGroup.addView(itemView);
        return itemView;


    }


    @Override
    public int getItemPosition(Object obj) {
        // Forces every page to be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }


}
