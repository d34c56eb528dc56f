package in.garnezo.whitelabel.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import in.garnezo.rrb.R;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class ChartMarkerView extends MarkerView {

    private TextView valueView;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        valueView = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high value, and other entries show their y value, with no
        // decimals.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            valueView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            valueView.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }

    /**
     * Half the width to the left centres the marker on the touched point.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
