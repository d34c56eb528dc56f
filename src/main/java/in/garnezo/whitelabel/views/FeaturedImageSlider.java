/*
 * Builds a horizontally paged image banner from a HomeSection's attachments. createView stores the
 * section and page count, inflates the layout, sizes the ViewPager to the screen width, and
 * attaches SliderPagerAdapter. The adapter makes one page per attachment: it loads the attachment
 * name as an image URL and gives the image a SliderItemClickListener carrying that attachment's
 * type, value and data. createView must run before the adapter is used, because the adapter reads
 * model and pageCount.
 */
package in.garnezo.whitelabel.views;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.HomeSection;

import com.androidquery.AQuery;

import in.garnezo.rrb.R;

import org.json.JSONObject;

public class FeaturedImageSlider {

    /**
     * Package-visible so that SliderItemClickListener can start activities through
     * owner.slider.context.
     */
    final Context context;
    private HomeSection model;
    private ViewPager pager;
    /**
     * Set once in createView and returned by getCount, so it does not follow later changes to the
     * attachment list.
     */
    private int pageCount;
    private LayoutInflater inflater = null;

    public FeaturedImageSlider(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Makes the pager span the full display width with a height of width / 1.9. For example, 1080
     * px wide gives 1080 / 1.9 = 568.4, truncated to 568 px high.
     */
    private void applySliderHeight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        params.width = width;
        params.height = (int) (float) (width / 1.9);
        pager.setLayoutParams(params);
    }

    /**
     * pager must be assigned before applySliderHeight and attachListeners, since both dereference
     * it. A section with no attachments gives a count of 0 and an empty pager.
     */
    public RelativeLayout createView(HomeSection bundle) {

        model = bundle;
        pageCount = model.getAttachments().size();

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.featured_image_slider,
                null);

        pager = (ViewPager) layout.findViewById(R.id.vpFeaturedSlider);
        applySliderHeight();

        attachListeners();

        SliderPagerAdapter adapter = new SliderPagerAdapter(context);
        pager.setAdapter(adapter);

        return layout;
    }

    private void attachListeners() {

        pager.setOnTouchListener(new SliderTouchListener(this));
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    public class SliderPagerAdapter extends PagerAdapter {

        // Outer slider, used by the item click listener
        final FeaturedImageSlider slider = FeaturedImageSlider.this;

        public SliderPagerAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The attachment's name is the text that instantiateItem passes to the image loader as a
         * URL.
         */
        public String getItemTitle(int position) {
            return model.getAttachments().get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Overwrites the outer class's inflater field on every page creation.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.featured_image_slider_childview, null);

            ImageView imgView = (ImageView) itemView.findViewById(R.id.ivSliderChild);

            ProgressBar pb_productthumb = (ProgressBar) itemView.findViewById(R.id.pb_productthumb);
            String imgUrl = getItemTitle(position);

            /** Fetching action and it's value from the attachments object **/

            String action = model.getAttachments().get(position).getType();
            String value = model.getAttachments().get(position).getValue();
            JSONObject json = model.getAttachments().get(position).getData();

            // Image loader; the progress bar is shown while the image loads
            AQuery loader = new AQuery(imgView).id(imgView);
            // Names longer than 5 characters load with memory and file caching turned on. Shorter
            // or null names still go to the loader, but with both caches off.
            if (imgUrl != null && imgUrl.length() > 5) {
                loader.progress(pb_productthumb);
                loader.image(imgUrl, true, true, 0, 0, null, -1, Float.MAX_VALUE);
            } else {
                loader.progress(pb_productthumb);
                loader.image(imgUrl, false, false, 0, 0);
            }

            // Each page's listener captures that attachment's action, value and data, so a tap
            // uses the page that was tapped.
            imgView.setOnClickListener(new SliderItemClickListener(this, action, value, json));
            // The page is added to the container and returned as its key; isViewFromObject
            // compares it by identity, and destroyItem removes the same view.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
