package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import c.b.b.c_2;
import c.b.b.d_2;

/**
 * Image-load callback that sets the bitmap only when the status code is 200. On any other status
 * the view keeps its current image.
 */
class BitmapLoadListener extends d_2 {
    final BaseDrawerActivity activity;
    final ImageView imageView;

    BitmapLoadListener(BaseDrawerActivity baseDrawerActivity, ImageView view) {
        this.activity = baseDrawerActivity;
        this.imageView = view;
    }

    @Override
    public void a(String url, ImageView view, Bitmap bitmap, c_2 status) {
        if (status.c() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
