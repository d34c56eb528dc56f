/*
 * Handles the outcome of a Facebook login. On success it builds the user's profile picture address
 * from the token's user id and stores it in the user preference store. It then passes the token to
 * the login activity to sign in with the "facebook" provider. Cancel and error do nothing, so the
 * login screen stays as it was.
 */
package in.garnezo.whitelabel.activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import in.garnezo.whitelabel.utility.PreferenceStore;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        final AccessToken accessToken = loginResult.getAccessToken();
        String fbIdentifier = accessToken.getUserId();
        // The address uses only the user id plus the large-size parameter.
        String fbImageUrl = "http://graph.facebook.com/" + fbIdentifier + "/picture?type=large";

        // The old value is removed before the new one is written. Each call opens its own
        // PreferenceStore on the same store name.
        new PreferenceStore(this.activity.context, "in.garnezo.exam_logo.User").remove("in.garnezo.user.image.url");
        new PreferenceStore(this.activity.context, "in.garnezo.exam_logo.User").putString("in.garnezo.user.image.url", fbImageUrl);

        // The raw token string is sent, not the user id.
        this.activity.loginWithProvider("facebook", accessToken.getToken());
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException fe) {
    }
}
