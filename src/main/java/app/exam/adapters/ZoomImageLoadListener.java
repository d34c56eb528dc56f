/*
 * Receives the result of an AQuery bitmap load for one zoom page and puts the bitmap into the
 * TouchImageView it was built with, ignoring the ImageView argument.
 */
package app.exam.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import in.garnezo.whitelabel.views.TouchImageView;

class ZoomImageLoadListener extends BitmapAjaxCallback {
    final TouchImageView imageView;

    final ZoomImagePagerAdapter adapter;

    ZoomImageLoadListener(ZoomImagePagerAdapter zoomImagePagerAdapter, TouchImageView touchImageView) {
        this.adapter = zoomImagePagerAdapter;
        this.imageView = touchImageView;
    }

    @Override
    public final void callback(String url, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
        // Any other status code leaves the view without an image.
        if (status.getCode() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

}
