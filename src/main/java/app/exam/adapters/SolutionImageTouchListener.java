package app.exam.adapters;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import in.garnezo.whitelabel.activity.ZoomImageActivity;

import java.util.ArrayList;

/**
 * Sends the solution WebView's image URLs to the zoom screen when a tap ends.
 */
class SolutionImageTouchListener implements View.OnTouchListener { 
    final ArrayList imageUrls;
    /**
     * ACTION_UP opens the zoom screen only when the state is still 1, a tap.
     */
    private int touchState = 0;// 0 idle, 1 down, 2 moving, 3 other

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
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
            // Only a release that ends a tap opens the zoom screen; a drag or an unexpected
            // sequence does not.
            case MotionEvent.ACTION_UP:
                if (touchState == 1) {
                    Intent intent = new Intent(adapter.context, ZoomImageActivity.class);
                    intent.putStringArrayListExtra("img_list", this.imageUrls);
                    adapter.context.startActivity(intent);
                }
                this.touchState = 0;
                break;
            default:
                this.touchState = 3;
                break;
        }
        // Returning false leaves the event to the WebView, so scrolling and links still work.
        return false;
    }

    final SolutionPagerAdapter adapter;

    SolutionImageTouchListener(SolutionPagerAdapter solutionPagerAdapter, ArrayList imageUrls) {
        this.adapter = solutionPagerAdapter;
        this.imageUrls = imageUrls;
    }

}
