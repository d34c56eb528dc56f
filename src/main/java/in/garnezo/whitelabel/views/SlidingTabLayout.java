package in.garnezo.whitelabel.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.garnezo.rrb.R;

/**
 * A scrollable row of tab titles over a ViewPager, one tab for each page titled by the adapter's
 * getPageTitle. A tap selects the page, and the SlidingTabStrip inside draws the indicator under
 * the current tab as the pages scroll. The titles are white: give the layout a coloured background
 * (the screens use colorPrimary).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called with a tab position; the result is used as a colour int.
         */
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    final SlidingTabStrip tabStrip;
    ViewPager viewPager;
    private final int titleOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs share the full width; many scroll.
        setFillViewport(true);
        // Converts dp to px and truncates: 24 dp at density 1.5 gives 36 px.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // The strip starts with no colours: give it the theme's accent until a colorizer is set.
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        tabStrip.setSelectedIndicatorColors(accent.data);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Colours the indicator of each tab with the given colorizer.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    /**
     * Makes one tab for each page of the pager's adapter, which must be set first, and follows
     * the pager from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        // The old tabs are cleared even when the pager is null, which leaves an empty row.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new SlidingTabPageListener(this));
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The adapter must be set on the pager before this runs. The count is read only here, so
        // pages added later get no tab.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(new SlidingTabClickListener(this, i));
            // WRAP_CONTENT with weight 1 lets the tabs share the spare width when the fill
            // viewport stretches the strip.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        TypedValue outValue = new TypedValue();
        // Uses the theme's selectable item background so a tab shows press feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Scrolls the row so that the tab at the index, moved on by the offset in pixels, shows near
     * the left edge.
     */
    void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An empty row or an out-of-range index is ignored, so a call before setViewPager does
        // nothing.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab with no offset scrolls to its exact left edge. For example, a tab
            // at left 200 with a 48 px titleOffset scrolls to 152.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab in sight.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the row to the pager's current page, since the tabs may have been built before
        // the view was attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }
}
