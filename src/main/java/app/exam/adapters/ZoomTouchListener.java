package app.exam.adapters;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

/**
 * Tracks one gesture on the question web view so a tap can open the zoom screen. The listener
 * always returns false, so the web view still receives every event and keeps scrolling.
 */
class ZoomTouchListener implements View.OnTouchListener {
    // 0 = IDLE
    // 1 = POSSIBLE CLICK
    // 2 = MOVE
    // 3 = INVALID (not a click)
    private int touchState;

    final QuestionPagerAdapter adapter;
    final ArrayList imageUrls;

    ZoomTouchListener(QuestionPagerAdapter adapter, ArrayList imageUrls) {
        this.adapter = adapter;
        this.imageUrls = imageUrls;
        touchState = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second DOWN before an UP counts as a new pointer, so the gesture is marked
                // not-a-click.
                if (touchState == 0)
                    touchState = 1;
                else {
                    touchState = 3;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement after a possible click makes the state MOVE, which UP does not take as
                // a click.
                if (touchState == 1 || touchState == 2) {
                    touchState = 2;
                } else {
                    touchState = 3;
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP resets to IDLE and opens the zoom screen only after a possible click, so a
                // drag does not open it.
                if (touchState == 1) {
                    Intent i = new Intent(adapter.context, ZoomImageActivity.class);
                    i.putStringArrayListExtra("img_list", imageUrls);
                    adapter.context.startActivity(i);
                }
                touchState = 0;
                break;
            default:
                touchState = 3;
        }
        return false;
    }
}
