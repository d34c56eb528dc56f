package in.garnezo.whitelabel.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a horizontal swipe on the featured slider from being taken by the scrolling home page
 * around it; the pager itself still handles every event.
 */
class SliderTouchListener implements View.OnTouchListener {
    final FeaturedImageSlider owner;

    SliderTouchListener(FeaturedImageSlider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Every action except UP and CANCEL keeps the parent from intercepting; those two hand the
        // scroll back to it.
        boolean touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // A view with no parent has nothing to tell.
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(touching);
        }
        // Returning false leaves the event to the slider's own handling.
        return false;
    }
}
