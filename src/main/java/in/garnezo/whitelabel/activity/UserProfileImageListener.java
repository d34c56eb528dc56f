package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets the avatar only when the load result reports code 200; any other result leaves the current
 * avatar in place.
 */
class UserProfileImageListener extends c.b.b.d_2 {
    final UserProfileActivity activity;

    UserProfileImageListener(final UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, ImageView view, Bitmap loadedImage, c.b.b.c_2 result) {
        if (result.c() == 200) {
            activity.avatarView.setImageBitmap(loadedImage);
        }

    }
}
