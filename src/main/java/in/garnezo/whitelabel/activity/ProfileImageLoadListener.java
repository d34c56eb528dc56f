/*
 * Image load callback for the profile screen: on a 200 status it puts the bitmap into the view
 * given to its constructor, not the view passed to the callback, and on any other status it leaves
 * that view unchanged.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ProfileImageLoadListener extends BitmapAjaxCallback {
    final UserProfileActivity profileActivity;
    final ImageView imageView;

    ProfileImageLoadListener(UserProfileActivity profileActivity, ImageView imageView) {
        this.profileActivity = profileActivity;
        this.imageView = imageView;
    }

    @Override
    public void callback(String imageUri, ImageView imageView, Bitmap bitmap, AjaxStatus status) {
        if (status.getCode() == 200) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
