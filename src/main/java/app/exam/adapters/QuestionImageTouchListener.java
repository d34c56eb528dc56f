/*
 * Watches raw touches on the question WebView and opens the zoom screen with the question's image
 * URLs only when a gesture is a plain tap. One state value is kept across calls: DOWN from idle
 * arms it, any MOVE turns it into a drag, any other action or sequence marks it as something else,
 * and UP fires only from the armed state before resetting to idle.
 */
package app.exam.adapters;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import in.garnezo.whitelabel.activity.TestSolutionActivity;
import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

class QuestionImageTouchListener implements View.OnTouchListener {
    final ArrayList imageUrls;
    private int touchState = 0;// 0 idle, 1 down, 2 moving, 3 other

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Here the activity call comes after startActivity, not before as in the click
            // listeners. Only a tap (down then up, no move) opens the zoom screen.
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    Intent intent = new Intent(adapter.context, ZoomImageActivity.class);
                    intent.putStringArrayListExtra("img_list", this.imageUrls);
                    adapter.context.startActivity(intent);
                    ((TestSolutionActivity) adapter.context).hideRatingLayout();
                }
                // Resetting on every UP lets the next gesture start clean, even after a drag or an
                // odd sequence.
                this.touchState = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                if (touchState == 0) { 
                    this.touchState = 1;
                    break;
                } else { 
                    this.touchState = 3;
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1 || touchState == 2) { 
                    this.touchState = 2;
                    break;
                } else {
                    this.touchState = 3;
                    break;
                }
            default:
                this.touchState = 3;
                break;
        }
        // Returning false leaves every event unconsumed, so the WebView still receives the touches
        // and can scroll.
        return false;
    }

    final SolutionPagerAdapter adapter;

    QuestionImageTouchListener(SolutionPagerAdapter solutionPagerAdapter, ArrayList imageUrls) {
        this.adapter = solutionPagerAdapter;
        this.imageUrls = imageUrls;
    }

}
