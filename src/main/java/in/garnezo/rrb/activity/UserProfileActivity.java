/*
 * Fetches the user's profile from the myprofile endpoint and shows the name, email and picture.
 * onCreate must call initViews, which sets context, before loadProfile, which hands that context
 * to ApiRequester. The reply arrives in onJsonResponse under its request tag. A good reply is
 * stored in profileJson and turned into a Profile by ProfileLoadTask off the main thread, and the
 * result then passes through onProfileLoaded to bindProfile and loadProfileImage. An error reply,
 * a request failure or a null profile each ends in showError.
 */
package in.garnezo.rrb.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import in.garnezo.rrb.R;
import in.garnezo.rrb.network.ApiRequester;
import in.garnezo.rrb.network.ProfileCallback;
import in.garnezo.rrb.profile.Profile;
import in.garnezo.rrb.profile.ProfileBuilder;
import in.garnezo.rrb.utils.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity implements ProfileCallback {

    private UserProfileActivity activity;
    private Context context;
    private Profile profile;
    CircleImageView profileImage;
    private TextView usernameView;
    private TextView emailView;
    private LinearLayout contentLayout;
    private UserProfileActivity self;
    private JSONObject profileJson;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.user_profile);
        super.setToolbarTitle("Railway Recruitment Board");
    activity = this;

    // Must run before loadProfile, because context is assigned here and loadProfile passes it to
    // ApiRequester.
    initViews();

    loadProfile();
        Analytics.trackScreen( activity,"User Profile" );

    }

    private void loadProfile() {
       ApiRequester requester = new ApiRequester(context,this);
        String url = "https://api.testprep.example/candidate/myprofile";
        // This tag must match the one onJsonResponse checks, or the reply is ignored.
        requester.fetch( url,true,"volley.tag.load.profile" );

    }

    private void initViews() {
        context = this;
        self = this;
        profileImage = (CircleImageView)findViewById( R.id.civ_user_image );
        contentLayout = (LinearLayout)findViewById( R.id.ll_content );
        usernameView = (TextView)findViewById( R.id.tv_username );
        emailView = (TextView)findViewById( R.id.tv_useremail );


    }

    public void obj_onClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        else {
            handled = super.onOptionsItemSelected( item );
        }
        return handled;
    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onJsonResponse( JSONObject response, String callingParty ) {
        try {
            // Replies under any other tag are ignored, and the tag comparison ignores case.
            if (callingParty.equalsIgnoreCase( "volley.tag.load.profile" )) {
                // Any reply that has an "error" key counts as a failure, whatever that key holds.
                if (response.has( "error" )) {
                    JSONObject error = response.getJSONObject( "error" );
                    showError();

                }
                else {
                    parseProfile(response);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseProfile( JSONObject response ) {
        // Stored before execute because the task reads this field rather than its parameters.
        profileJson = response;
        new ProfileLoadTask().execute();

    }

    @Override
    public void onRequestError( VolleyError error, String callingParty ) {
        showError();
    }

    @Override
    public void onProfileLoaded( Profile profile ) {
        if (profile == null) {
            showError();
        }
        else {
            this.profile = profile;
            bindProfile();
        }

    }

    private void bindProfile() {
        String username = profile.getName();
        String email = profile.getEmail(); String imageUrl = profile.getImageUrl();
        // A null or empty name or email leaves that view's layout text in place.
        if (username != null && !username.isEmpty()) {
            usernameView.setText( username );
        }
        if (imageUrl != null) {
            loadProfileImage();
        }
        if (email != null && !email.isEmpty()){
            emailView.setText( email );
        }



    }

    /**
     * Reads the profile field, so it must only run after a profile has been set.
     */
    public void loadProfileImage() {
        String imageUrl = profile.getImageUrl();
        if (imageUrl != null) {
            // The value "default", in any case, shows the bundled blank picture and loads nothing
            // from the network.
            if (imageUrl.equalsIgnoreCase( "default" )) {
                profileImage.setImageDrawable( getResources().
                        getDrawable( R.drawable.com_facebook_profile_picture_blank_square ) );
            }
            else {
                AQuery imageLoader = new AQuery(this);
                // reuse the cached bitmap when there is one, otherwise load it with a callback
                if (imageLoader.getCachedImage( imageUrl ) != null) {

                    Bitmap cachedImage = imageLoader.getCachedImage( imageUrl );
                    // The two true flags turn on AQuery's memory and file caches, and the cached
                    // bitmap is passed as the preset image.
                    imageLoader.id( R.id.civ_user_image )
                            .image( imageUrl, true, true, 0, 0, cachedImage, 0, 0 );
                }
                else {
                    imageLoader.id( R.id.civ_user_image ).image( imageUrl, true, true, 0, 0, new ProfileImageCallback( this ) );
                }

            }

        }
    }

    /**
     * doInBackground runs off the main thread, while onPostExecute runs on the main thread, so
     * views are only touched there. The task is started with no arguments, so params is empty.
     */
    private class ProfileLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground( String... params ) {
            return buildProfile( params );
        }

        @Override
        protected void onPostExecute( Boolean result ) { onProfileBuilt( result );
        }


        protected Boolean buildProfile( String[] strings ) {
            ProfileBuilder profileBuilder = new ProfileBuilder();
            profileBuilder.setJson( profileJson );
            // Writes the activity's profile field from the background thread; onProfileBuilt reads
            // it afterwards on the main thread.
            profile = profileBuilder.build();
            return (profile != null);
        }

        /**
         * result is true exactly when build returned a non-null profile.
         */
        protected void onProfileBuilt( Boolean result ) {
            if (result) {
                onProfileLoaded( profile );
            }
            else {
                showError();
            }
        }
    }

}
