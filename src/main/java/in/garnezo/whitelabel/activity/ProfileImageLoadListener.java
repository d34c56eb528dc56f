package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ProfileImageLoadListener extends c.b.b.d_2 {
    final MyProfileActivity profileActivity;
    final ImageView imageView;

    ProfileImageLoadListener(MyProfileActivity profileActivity, ImageView imageView) {
        this.profileActivity = profileActivity;
        this.imageView = imageView;
    }

    @Override
    public void a(String imageUri, ImageView imageView, Bitmap bitmap, c.b.b.c_2 status) {
        // The bitmap is applied to the view captured at construction only when the status value is
        // 200; the imageView argument is ignored.
        if (status.c() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
