/*
 * Shows a user's profile: name, email, picture and mobile number. onCreate requests the profile
 * JSON through ApiRequest with a fixed tag, and onResponse checks that tag and an error key,
 * stores the JSON in profileObj and starts ProfileParseTask. The task parses it off the main
 * thread into the profile field, then on the main thread hands it to onProfileLoaded, which fills
 * the views through showProfile and showProfileImage. A request error, an error object and a
 * failed parse all end in the same retry toast.
 */
package in.garnezo.whitelabel.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;
import app.exam.json.UserParser;
import app.exam.json.UserProfile;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;

public class UserProfileActivity extends BaseDrawerActivity implements ResponseListener {

    private TextView usernameView, emailView;
    android.content.Context context;
    CircleImageView avatarView;
    private UserProfile profile;
    private org.json.JSONObject profileObj;
    private LinearLayout contentLayout;

    /**
     * Also sets context and selfActivity, so it must run before loadProfile, which passes context
     * to ApiRequest.
     */
    private void bindViews() {
        context = this;
        selfActivity = this;
        avatarView = (CircleImageView) findViewById(in.garnezo.rrb.R.id.civ_user_image);
        contentLayout = (android.widget.LinearLayout) findViewById(in.garnezo.rrb.R.id.ll_content);
        usernameView = (TextView) findViewById(in.garnezo.rrb.R.id.tv_username);
        emailView = (TextView) findViewById(in.garnezo.rrb.R.id.tv_useremail);
    }

    /**
     * The tag comes back in onResponse and onError and is how this request is recognised there.
     */
    private void loadProfile() {
        ApiRequest profileRequest = new ApiRequest(context, this);
        String profileUrl = "https://api.acmelearn.example/v2/candidate/profile";
        profileRequest.getData(profileUrl, true, "volley.tag.load.profile");
    }

    private UserProfileActivity selfActivity;
    private UserProfileActivity activityRef;

    /**
     * Fills the views from profile; a null or empty name or email leaves the layout's own text,
     * and the picture is loaded only when a URL is set.
     */
    private void showProfile() {

        String name = profile.getName();
        String email = profile.getEmail();
        String imageUrl = profile.getProfilePicUrl();
        if (name != null && !name.isEmpty()) {
            usernameView.setText(name);
        }
        if(imageUrl != null){

            showProfileImage();
        }

        if (email != null && !email.isEmpty()) {
            emailView.setText(email);
        }
        // A verified number is only shown; otherwise the row leads to mobile verification.
        TextView mobileView = (TextView) findViewById(in.garnezo.rrb.R.id.tv_mobile);
        if (profile.isMobileNoVerified()) {
            mobileView.setText(profile.getMobileNo());
            mobileView.setOnClickListener(new ProfileNoOpClickListener(this));
        } else {
            mobileView.setText("Verify your mobile number");
            mobileView.setOnClickListener(new VerificationNavigationListener(this));
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(in.garnezo.rrb.R.layout.user_profile);
        // The toolbar title is fixed and does not come from the profile.
        super.setupToolbar("Railway Recruitment Board");
        activityRef = this;
        bindViews();
        loadProfile();
        AppUtils.trackScreen(activityRef,"User Profile");
    }

    private void showLoadError() {
        showToast("Please try later");
    }

    public void obj_onClick(android.view.View view) {
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the profile picture, from the image cache when it is already there. */
    public void showProfileImage() {
        String imageUrl = profile.getProfilePicUrl();
        if (imageUrl == null) {
            return;
        } else if (imageUrl.equalsIgnoreCase("default")) {
            avatarView.setImageDrawable(getResources().getDrawable(in.garnezo.rrb.R.drawable.com_facebook_profile_picture_blank_square));
        } else {
            AQuery loader = new AQuery(this);
            // A cached bitmap is passed as the preset image so it appears during the request;
            // without one, UserProfileImageListener receives the download result.
            if (loader.getCachedImage(imageUrl) != null) {
                Bitmap cachedImage = loader.getCachedImage(imageUrl);
                loader.id(in.garnezo.rrb.R.id.civ_user_image);
                loader.image(imageUrl, true, true, 0, 0, cachedImage, 0, 0);
            } else {
                loader.id(in.garnezo.rrb.R.id.civ_user_image);
                loader.image(imageUrl, true, true, 0, 0, new UserProfileImageListener(this));
            }
        }
    }

    /**
     * Only responses with the profile tag are handled; one with an error key shows the toast and
     * is not parsed, and a JSONException is only printed.
     */
    @Override
    public void onResponse(org.json.JSONObject response, String tag) {

        try {
            if (tag.equalsIgnoreCase("volley.tag.load.profile")) {
                if (response.has("error")) {
                    org.json.JSONObject error = response.getJSONObject("error");
                    showLoadError();
                    return;
                }
                onProfileJsonLoaded(response);
            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
       showLoadError();
    }

    @Override
    public void init() {

    }

    /**
     * profileObj must be set before the task starts, because doInBackground reads it from that
     * field.
     */
    private void onProfileJsonLoaded(org.json.JSONObject response) {
        profileObj = response;
        ProfileParseTask task = new ProfileParseTask();
        task.execute();
    }


    /**
     * A null profile shows the toast; otherwise it is stored and drawn.
     */
    @Override
    public void onProfileLoaded(UserProfile profile) {
        if (profile == null) {

            showLoadError();
            return;
        }
        this.profile = profile;
        showProfile();
    }

    /**
     * Parses profileObj on a background thread; the parsed user goes straight into the activity's
     * profile field, and the Boolean result only reports whether that user is non-null.
     */
    private class ProfileParseTask extends AsyncTask<String, Void, Boolean> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            UserParser parser = new UserParser();
            parser.loadUser(profileObj);
            profile = parser.getUser();
            return profile != null;
        }


        /**
         * Runs on the main thread, so onProfileLoaded can update views; a failed parse shows the
         * toast instead.
         */
        @Override
        protected void onPostExecute(Boolean hasData) {
            if (hasData) {
                onProfileLoaded(profile);
            } else {
                showLoadError();
            }
        }
    }
}
