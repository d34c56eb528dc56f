package app.exam.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import in.garnezo.whitelabel.views.TouchImageView;

/**
 * Displays the downloaded image in the zoom view.
 */
class ZoomImageLoadListener extends c.b.b.d_2 {
    final TouchImageView imageView;

    final ZoomImagePagerAdapter adapter;

    ZoomImageLoadListener(ZoomImagePagerAdapter zoomImagePagerAdapter, TouchImageView touchImageView) {
        this.adapter = zoomImagePagerAdapter;
        this.imageView = touchImageView;
    }

    @Override
    public final void a(String str, ImageView imageView, Bitmap bitmap, c.b.b.c_2 imageLoadingResult) {
        // Only status 200 sets the bitmap; on any other status the view stays as it was.
        if (imageLoadingResult.c() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

}
