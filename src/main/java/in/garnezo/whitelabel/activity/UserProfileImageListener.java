/*
 * Bitmap download callback that puts the loaded image into the profile activity's avatar view only
 * when the request reports status 200. Any other result leaves the avatar unchanged.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class UserProfileImageListener extends BitmapAjaxCallback {
    final UserProfileActivity activity;

    UserProfileImageListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String imageUri, ImageView view, Bitmap loadedImage, AjaxStatus result) {
        if (result.getCode() == 200) {
            activity.avatarView.setImageBitmap(loadedImage);
        }

    }
}
