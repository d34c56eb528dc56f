package in.garnezo.whitelabel.views;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step on to the TouchImageView it belongs to.
 */
class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView imageView;

    ZoomScaleListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        imageView.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        // Returning true consumes the step, so the detector measures the next factor from this
        // span.
        return true;
    }
}
