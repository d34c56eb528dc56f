/*
 * Treats a touch as a tap only when DOWN is followed by UP with no MOVE in between, and on such a
 * tap opens ZoomImageActivity with the image URL list. It returns false for every event, so the
 * view still receives the events and can scroll.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class SolutionWebViewTouchListener implements View.OnTouchListener {
    // 0 = IDLE
    // 1 = POSSIBLE CLICK
    // 2 = MOVE
    // 3 = INVALID (not a click)
    private int touchState;

    final SetQuestionPagerAdapter pager;
    final ArrayList imageUrls;

    SolutionWebViewTouchListener(SetQuestionPagerAdapter pager, ArrayList imageUrls) {
        this.pager = pager;
        this.imageUrls = imageUrls;
        touchState = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchState == 0)
                    touchState = 1;
                else {
                    touchState = 3;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1 || touchState == 2) {
                    touchState = 2;
                } else {
                    touchState = 3;
                }
                break;
            // UP resets the state; only a tap, not a move, opens the zoom screen.
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    Intent i = new Intent(pager.context, ZoomImageActivity.class);
                    i.putStringArrayListExtra("img_list", imageUrls);
                    pager.context.startActivity(i);
                }
                touchState = 0;
                break;
            default:
                // Any other action, such as a cancel, makes the gesture invalid. Only UP resets to
                // IDLE, so a DOWN that follows a cancel also stays invalid, and that next tap
                // opens nothing.
                touchState = 3;
        }
        return false;
    }
}
