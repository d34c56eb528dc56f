/*
 * Image-load callback that puts the downloaded bitmap into the ImageView given at construction,
 * not the view passed to the callback.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class BitmapLoadListener extends BitmapAjaxCallback {
    final BaseDrawerActivity activity;
    final ImageView imageView;

    BitmapLoadListener(BaseDrawerActivity baseDrawerActivity, ImageView view) {
        this.activity = baseDrawerActivity;
        this.imageView = view;
    }

    @Override
    public void callback(String url, ImageView view, Bitmap bitmap, AjaxStatus status) {
        // Only an HTTP 200 status updates the view; any other code leaves the current image in
        // place.
        if (status.getCode() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
