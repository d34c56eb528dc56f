/*
 * Signs the user in with Facebook or Google and exchanges the provider's token for a backend
 * session. The Facebook button reports through a callback registered on callbackManager, which is
 * given every activity result. The Google path connects googleApiClient on click, and onConnected
 * starts GoogleTokenTask to fetch an OAuth token in the background. Both paths meet in
 * loginWithToken, which posts the provider and token through ApiRequester. The request ends in
 * onResponse or onError, both calling onLoginComplete. That method closes the progress dialog and,
 * on success, stores the returned values in shared preferences and leaves the screen.
 */
package in.garnezo.rrb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import in.garnezo.rrb.R;
import in.garnezo.rrb.helper.Analytics;
import in.garnezo.rrb.network.ApiRequester;
import in.garnezo.rrb.network.ProfileCallback;
import in.garnezo.rrb.utility.SharedPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles login via facebook and google
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ProfileCallback {

    private LoginButton facebookButton;
    private SignInButton googleSignInButton;
    private Context context;
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    private LoginActivity activity;
    /**
     * Static, so one client is shared by every instance of this activity, and each onCreate
     * replaces it in initGoogleClient.
     */
    private static GoogleApiClient googleApiClient;
    private String serverClientId;
    /**
     * Holds the last failed Google connection result. A non-null value makes the next Google click
     * start that result's resolution instead of connecting again.
     */
    private ConnectionResult connectionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the layout is inflated, because the layout holds
        // a Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        context = this;
        activity = this;
        setupToolbar();
        // initViews must run before setupFacebookLogin, which uses the facebookButton it assigns.
        initViews();
        initGoogleClient();
        setupFacebookLogin();
        Analytics.trackScreen(context, "Login");
    }

    /**
     * Handle facebook login callback
     */
    private void setupFacebookLogin() {
        // Only read access to the user's email is requested from Facebook.
        facebookButton.setReadPermissions("email");
        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Sends the token from facebook/google to the backend
     *
     * @param provider the login provider
     * @param token the provider's token
     */
    final void loginWithToken(String provider, String token) {
        if (progressDialog != null) {
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }
        // Provider and token are posted under the keys provider and token. The tag given to
        // sendRequest is what onResponse and onError match to recognise this request.
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("provider", provider);
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequester(context, activity).sendRequest("https://api.service.example/candidate/dologin",
                "volley.tag.start.session", params, null);
    }

    /**
     * Single exit for every login attempt. A null key means failure and only closes the dialog,
     * leaving the user on this screen. A non-null key is saved with authKey in the same user
     * preferences file, and then the activity closes itself through onBackPressed.
     */
    public void onLoginComplete(String key, String authKey) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (key != null) {
            new SharedPrefs(context, "in.garnezo.rrb.User").putString("in.garnezo.rrb.login", key);
            new SharedPrefs(context, "in.garnezo.rrb.User").putString("in.garnezo.rrb.auth", authKey);
            Toast.makeText(context, "You are now logged in", Toast.LENGTH_SHORT).show();
            onBackPressed();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    private void initViews() {
        facebookButton = (LoginButton) findViewById(R.id.action_login_fb);
        // Cancelable, so the user can dismiss the spinner with back while a connect or login is
        // pending.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        googleSignInButton = (SignInButton) findViewById(R.id.btn_login_gmail);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(activity);
        setButtonText(googleSignInButton, "Log in with Google");
    }

    private void initGoogleClient() {
        serverClientId=getServerClientId();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .a(Plus.c)
                .a(Plus.d)
                .b();
    }

    @Override
    public void onClick(View v) {
        // A Google click acts only when googleApiClient.d() returns false; with no network it just
        // shows a toast.
        if (v.getId() == R.id.btn_login_gmail && !googleApiClient.d()) {
            if (!Analytics.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
            } else {
                // With no stored failure, it shows the dialog and calls googleApiClient.b().
                // Otherwise it starts the stored result's resolution with request code 9000, which
                // onActivityResult handles.
                if (connectionResult == null && !googleApiClient.d()) {
                    progressDialog.setMessage("Connecting with gmail...");
                    progressDialog.show();
                    googleApiClient.b();
                } else {
                    try {
                        connectionResult.startResolutionForResult(this, 9000);
                    } catch (IntentSender.SendIntentException e) {
                        // Try connecting again.
                        connectionResult = null;
                        googleApiClient.b();
                    }
                }
            }
        }
    }

    /**
     * Handles user's response to the authorization dialog.
     *
     * @param requestCode The original request code given to startActivityForResult().
     * @param responseCode The response code indicating user's response.
     * @param intentData Any extra data returned with the result.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intentData) {
        super.onActivityResult(requestCode, responseCode, intentData);
        // The no-network toast is only a warning; the result is still passed on below.
        if (!Analytics.isNetworkAvailable(context)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }
        // Every result goes to callbackManager first, so the Facebook login flow completes
        // whatever the request codes handled below.
        callbackManager.onActivityResult(requestCode, responseCode, intentData);
        // Code 9000 is the connection resolution started from onClick or onConnectionFailed. Code
        // 5 is the consent screen launched by GoogleTokenTask; when it is accepted, the token
        // fetch runs again.
        if (requestCode == 9000 && responseCode == RESULT_OK) {
            connectionResult = null;

            // Connect again after the resolution
            googleApiClient.b();
        } else if (requestCode == 5 && responseCode == RESULT_OK) {
            new GoogleTokenTask().execute();
        } else if (requestCode == 5 && responseCode == RESULT_CANCELED) {
            Toast.makeText(this, "rwUser rejected authorization.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getServerClientId() {
        // Returns a fixed string, which initGoogleClient stores in serverClientId before building
        // the client.
        return "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    }

    /**
     * Programmatically change the google sign button text
     */
    private void setButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            // Only the first TextView child is changed; a button with none keeps its text.
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called
        // with the layout's toolbar.
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if ((item.getItemId() == android.R.id.home)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void onResponse(JSONObject response, String tag) {
        try {
            if (tag.equalsIgnoreCase("volley.tag.start.session")) {
                // The login key is at data.token.key and the stored auth value is
                // data.candidate._id; a missing field fails the login with a message.
                onLoginComplete(response.getJSONObject("data").getJSONObject("token").getString("key"), response.getJSONObject("data").getJSONObject("candidate").getString("_id"));
            }
        } catch (JSONException je) {
            je.printStackTrace();
            // Passing a null key closes the dialog before the failure toast is shown.
            onLoginComplete(null, null);
            Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Only the login request is handled here; its failure closes the dialog without a message.
        if (tag.equalsIgnoreCase("volley.tag.start.session")) {
            onLoginComplete(null, null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A successful connection starts the token fetch directly, so reconnecting after a code
        // 9000 resolution also leads to a login.
        new GoogleTokenTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only failures that can be resolved start a resolution; the result is kept either way for
        // the next click. The connecting dialog is closed first in both cases.
        onLoginComplete(null, null);
        if (connectionResult.hasResolution()) {
            // Try to resolve the failed connection
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                googleApiClient.b();
            }
        }
        this.connectionResult = connectionResult;
    }

    /**
     * Fetches a Google OAuth token off the main thread and hands it to onTokenReceived on the main
     * thread. The string returned by Plus.h.a(googleApiClient) is passed to
     * GoogleAuthUtil.getToken as the account.
     */
    class GoogleTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            String token = null;
            try {
                String name = Plus.h.a(googleApiClient);
                final Bundle appActivities = new Bundle();
                appActivities.putString("request_visible_actions",
                        "http://schemas.google.com/AddActivity http://schemas.google.com/BuyActivity");
                final String scopes = "oauth2:server:client_id:" + serverClientId + ":api_scope: https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";
                // getToken blocks, which is why it runs in doInBackground; it asks for the email
                // and profile scopes.
                token = GoogleAuthUtil.getToken(
                        activity,
                        name,
                        "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile");
                return token;
            } catch (UserRecoverableAuthException userRecoverableException) {
                // When consent is needed, the exception's intent is launched with request code 5
                // and the task returns null. If the user accepts, onActivityResult starts a new
                // task.
                activity.startActivityForResult(
                        userRecoverableException.getIntent(),
                        5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null on any failure, and onTokenReceived then sends nothing and closes the dialog.
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            onTokenReceived(token);
        }

        protected void onTokenReceived(String token) {
            if (token != null) {
                loginWithToken("google", token);
            } else {
                onLoginComplete(null, null);
            }
        }

    }
}
