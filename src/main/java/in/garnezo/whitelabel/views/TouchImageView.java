package in.garnezo.whitelabel.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView of the zoom screen: it shows the image fitted, zooms with two fingers (up to 4x) and
 * pans the zoomed image with one; while zoomed the pager around it does not take the drag.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Total zoom relative to the fitted image, kept between 1 and MAX_SCALE by zoomBy.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
    }

    /**
     * Scales around the fingers' focus, keeping the total between 1x (the fitted image) and 4x.
     */
    void zoomBy(float factor, float focusX, float focusY) {
        if (getScaleType() != ScaleType.MATRIX) {
            // The first pinch takes over the matrix that the fit scale type computed, so zooming
            // starts from the image as it is shown.
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Only the ratio to the current scale is applied. At 2x, a factor of 3 clamps to 4x and
        // posts 4 / 2 = 2.
        zoomMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        if (scale == 1f) {
            // Back at 1x the fit scale type recomputes the fitted matrix and drops any pan; the
            // next pinch copies that matrix again.
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setImageMatrix(zoomMatrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image there is nothing to zoom, so the default handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress is current for the MOVE check
        // below.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down becomes the one that pans.
                int remaining = index == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    // Pans only while zoomed and not mid-pinch; at 1x a drag moves nothing.
                    zoomMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    setImageMatrix(zoomMatrix);
                }
                // Updated even when not panning, so a pan that starts right after a pinch does not
                // jump.
                lastTouch.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // While zoomed, or with two fingers down, the parent may not intercept, so the pager
        // swipes only at 1x with one finger.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        return true;
    }
}
