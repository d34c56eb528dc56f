/*
 * Logs a user in through Google Sign-In, with a Facebook login button wired to its own callback,
 * then registers the device and opens the exam home screen. A tap on the Google button launches
 * the sign-in intent. Its result returns through onActivityResult, which sends the ID token to
 * loginWithProvider, and the server reply reaches onResponse under the session tag.
 * onCredentialsReady keeps the two tokens, checkPhonePermission asks for phone-state access, and
 * proceedAfterPermissions either goes straight to navigateToHome or registers the device first.
 * Failures after the login reply close the spinner, show a toast and call logoutAll.
 */
package in.garnezo.whitelabel.activity;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.model.ContactInfo;
import app.network.ApiRequest;
import app.network.ResponseListener;
import app.presenter.AppUtils;
import app.presenter.DeviceRegistrar;
import app.presenter.LogoutPresenter;
import in.garnezo.rrb.R;
import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements
        ResponseListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {
    /**
     * Both this and the next field point at this activity once onCreate runs. initViews and the
     * request callbacks read them, so they must be set before initViews.
     */
    Context context;
    LoginActivity activity;
    /**
     * Created in initFacebookLogin. onActivityResult forwards every result to it, so it must exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;
    private ProgressDialog progressDialog;
    /**
     * Set in onCredentialsReady. navigateToHome saves it beside loginToken and hands it to
     * associateDevice.
     */
    private String authToken;
    /**
     * The session key from the login reply, which navigateToHome writes to the user preference
     * file.
     */
    private String loginToken;
    private String clientId;
    private boolean mobileVerified;
    private SignInButton googleSignInButton;
    private LoginButton fbLoginButton;
    private ConnectionResult connectionResult;
    /**
     * Exam object from the launching intent's "exam_obj" extra, forwarded to the home screen only
     * when present.
     */
    private ContactInfo exam;


    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult parses a sign-in task only when
     * the code matches.
     */
    private static int RC_SIGN_IN = 100;


    /**
     * Posts the device's Firebase messaging token without extra headers. The reply comes back to
     * onResponse under the FCM tag, where no action is taken.
     */
    private void registerFcmToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        ApiRequest apiClient = new ApiRequest(getApplicationContext(), this);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("registration_id", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.postData("https://api.learning-app.example/v1/fcmdevice/save", "volley.tag.save.fcm.token", params, null);
    }

    /**
     * The home arrow enabled here is handled in onOptionsItemSelected as a back press.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Returns early in debuggable builds, so only other builds log the SIGNIN event with the
     * sanitized item id.
     */
    private void logSignInEvent(String itemId) {
        if (AppUtils.isDebuggable(context)) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, AppUtils.sanitizeEventName(itemId));
        firebaseAnalytics.logEvent("SIGNIN", bundle);
    }

    /**
     * Final step of a login: persists both tokens, registers the messaging token, logs the event
     * and ties the device to the candidate id. It then opens the home screen and finishes, so back
     * does not return to this screen.
     */
    private void navigateToHome() {
        PreferenceStore preferenceStore = new PreferenceStore(context, "in.garnezo.exam_logo.User");
        preferenceStore.putString("in.garnezo.exam_logo.login", loginToken);
        preferenceStore = new PreferenceStore(context, "in.garnezo.exam_logo.User");
        preferenceStore.putString("in.garnezo.exam_logo.auth", authToken);
        Toast.makeText(context, "You are now logged in", Toast.LENGTH_SHORT).show();
        registerFcmToken();
        logSignInEvent("login");
        associateDevice(authToken);

        // The spinner is closed here because the activity finishes a few lines later, and a dialog
        // still showing on a finished activity leaks its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = new Intent(this, ExamNewHomeActivity.class);
        // The exam id comes from the device preference file rather than the exam object, so it is
        // sent even when no exam extra was given.
        intent.putExtra("exam_id", new PreferenceStore(context, "in.garnezo.device.pref").getString("in.garnezo.whitelabel.exam.id"));
        if (exam != null)
            intent.putExtra("exam_obj", exam);
        startActivity(intent);
        finish();
    }

    /**
     * Reached from onConnected. It starts the background token fetch at once when the permission
     * is held; otherwise it asks for it, and onRequestPermissionsResult starts the fetch under
     * code 1.
     */
    private void startGoogleAccountFetch() {
        int hasReadContactsPermission = ContextCompat.checkSelfPermission(this, READ_CONTACTS);
        if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
        } else {
            new FetchEmailTokenTask().execute();
        }
    }

    /**
     * There are three outcomes. If access is already granted, the code goes straight to
     * proceedAfterPermissions. After an earlier denial, a rationale dialog appears and
     * ReadPhoneStatePermissionListener handles its button. Otherwise the system prompt is shown
     * and onRequestPermissionsResult resumes under code 101.
     */
    private void checkPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Please grant permission to attempt test offline.");
                builder.setPositiveButton(android.R.string.yes, new ReadPhoneStatePermissionListener(this));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{READ_PHONE_STATE}, 101);
            }
        } else {
            proceedAfterPermissions();
        }
    }

    private String getGoogleClientId() {
        return getResources().getString(R.string.google_client_id);
    }

    /**
     * The spinner is created here but shown only by loginWithProvider. It is cancelable, so the
     * user can dismiss it while a request is still running.
     */
    private void initViews() {
        fbLoginButton = (LoginButton) findViewById(R.id.action_login_fb);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        googleSignInButton = (SignInButton) findViewById(R.id.btn_login_gmail);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(activity);
        // setButtonText replaces the label on the Google button's inner TextView.
        setButtonText(googleSignInButton, "Login with Google");
    }

    /**
     * Needs fbLoginButton from initViews. The callback manager created here is the one
     * onActivityResult feeds, and FacebookLoginCallback receives the outcome.
     */
    private void initFacebookLogin() {
        fbLoginButton.setReadPermissions("email");
        callbackManager = CallbackManager.Factory.create();
        fbLoginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Builds a client that asks for an ID token for the configured client id, plus the email.
     * handleGoogleAccount later sends that ID token to the server.
     */
    private void initGoogleSignIn() {
        findViewById(R.id.btn_login_gmail).setOnClickListener(this);
        clientId = getGoogleClientId();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    /**
     * Within this file, only handleDeviceRegistration sets the first-run flag to true, and only
     * after a device id is stored. True therefore means registration already happened, and the app
     * goes home. False means the device is registered first, with this activity passed to the
     * registrar.
     */
    private void proceedAfterPermissions() {
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "in.garnezo.device.pref");
        boolean firstRun = preferenceStore.getBoolean("in.garnezo.app.first.run");
        if (firstRun) {
            navigateToHome();
        } else
            new DeviceRegistrar(getApplicationContext()).registerDevice(this);
    }

    /**
     * Every failure path closes the spinner, shows a toast and logs out everything: a null reply,
     * a missing or false status, an empty id, or malformed JSON. Example:
     * {"status":true,"data":{"id":"d1"}} stores "d1", sets the flag and goes home.
     */
    public void handleDeviceRegistration(JSONObject response) {
        try {
            if (response == null || !response.has("status") || !response.getBoolean("status")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
                new LogoutPresenter(activity).logoutAll();
                return;
            }
            JSONObject data = response.getJSONObject("data");
            String deviceReferenceId = data.getString("id");
            if (deviceReferenceId != null && !deviceReferenceId.isEmpty()) {
                new PreferenceStore(getApplicationContext(), "in.garnezo.device.pref").putString("in.garnezo.app.device_reference_id", deviceReferenceId);
                // Setting the flag makes later logins skip registration in
                // proceedAfterPermissions.
                new PreferenceStore(getApplicationContext(), "in.garnezo.device.pref").putBoolean("in.garnezo.app.first.run", true);
                navigateToHome();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
                new LogoutPresenter(activity).logoutAll();

            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
            new LogoutPresenter(activity).logoutAll();
        }
    }

    /**
     * Google API client callback that starts the account token fetch.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startGoogleAccountFetch();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A missing network only triggers a toast, and the result is still processed. Every result
     * reaches the Facebook callback manager first. Only the sign-in request code is parsed as a
     * Google result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * When offline, it returns after a toast and no sign-in intent starts. Otherwise the result
     * comes back to onActivityResult under RC_SIGN_IN.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login_gmail) {
            if (!AppUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Order matters here. context and activity are set before initViews uses them, and initViews
     * must run before initFacebookLogin, which reads fbLoginButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        context = this;
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            exam = (ContactInfo) extras.getSerializable("exam_obj");
        }
        setupToolbar();
        initViews();
        initGoogleSignIn();
        initFacebookLogin();

        AppUtils.trackScreen(context, "Login");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Paired with activateApp in onResume, so Facebook app events see when this screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Code 1 comes from startGoogleAccountFetch and code 101 from checkPhonePermission. An empty
     * grant array, as when the prompt is interrupted, counts as a denial: it logs out everything
     * and closes the spinner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new FetchEmailTokenTask().execute();
                } else {
                    Toast.makeText(this, "You need to grant permission to get your email for login", Toast.LENGTH_SHORT).show();
                    new LogoutPresenter(activity).logoutAll();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                return;
            }
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedAfterPermissions();
                } else {
                    Toast.makeText(this, "You need to grant permission for login", Toast.LENGTH_SHORT).show();
                    new LogoutPresenter(activity).logoutAll();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                return;
            }

            default:
                return;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void init() {

    }

    /**
     * Shows the spinner only while this activity is not finishing, because showing a dialog on a
     * finishing activity fails. The reply arrives in onResponse under the tag
     * "volley.tag.start.session".
     */
    final void loginWithProvider(String provider, String token) {
        if (progressDialog != null && !((LoginActivity) context).isFinishing()) {
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("provider", provider);
            params.put("token", token);
            // Only Google logins carry the extra API version parameter.
            if (provider.equalsIgnoreCase("google")) {
                params.put("google_api_version", "2019-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest apiClient = new ApiRequest(context, activity);
        apiClient.postData("https://api.learning-app.example/candidate/dologin", "volley.tag.start.session", params, null);
    }

    /**
     * A null login token means the login request failed: the spinner closes and a message says so.
     * Both tokens are stored before the permission check because navigateToHome later saves them
     * to preferences.
     */
    public void onCredentialsReady(String loginToken, String authToken) {
        if (loginToken != null) {
            this.loginToken = loginToken;
            this.authToken = authToken;
            checkPhonePermission();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A resolvable failure starts the system resolution with request code 9000. An error sending
     * that intent is ignored, and the result is kept in connectionResult either way.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {

            }
        }
        this.connectionResult = connectionResult;

    }

    @Override
    public void onResponse(JSONObject jsonObject, String tag) {
        if (tag.equalsIgnoreCase("volley.tag.start.session")) {
            try {
                // The candidate id is passed on as the auth token. Any missing key throws
                // JSONException, which ends the login as a failed one.
                String loginToken = jsonObject.getJSONObject("data").getJSONObject("token").getString("key");
                String candidateId = jsonObject.getJSONObject("data").getJSONObject("candidate").getString("_id");
                mobileVerified = jsonObject.getJSONObject("data").getJSONObject("candidate").getBoolean("mobile_no_verified");
                onCredentialsReady(loginToken, candidateId);
                // Event data is handled in its own try after onCredentialsReady has already run,
                // so a problem here cannot turn a started login into a failed one.
                try {
                    if (jsonObject.has("pinpoint_event_data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("pinpoint_event_data");
                        if (jsonArray != null) {

                            Intent intent = new Intent();
                            // The array goes out as its JSON string in a broadcast to any receiver
                            // registered for that action.
                            intent.putExtra("pinpoint_event_data_string", jsonArray.toString());
                            intent.putExtra("update_endpoint", true);
                            intent.setAction("android.EWLogAWSPinpointEventReceiver");
                            context.sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onCredentialsReady(null, null);
            }
        } else if (tag.equalsIgnoreCase("volley.tag.save.fcm.token")) {
        }
    }

    /**
     * Only a failed login request is reported. Errors from the messaging-token save are ignored.
     */
    @Override
    public void onError(com.android.volley.VolleyError volleyError, String tag) {
        if (tag.equalsIgnoreCase("volley.tag.start.session"))
            onCredentialsReady(null, null);
    }

    /**
     * Fetches an email-scope OAuth token off the main thread, because GoogleAuthUtil.getToken
     * blocks. A recoverable auth error launches its fix-up intent with request code 5 and the task
     * yields null; any other error also yields null.
     */
    class FetchEmailTokenTask extends AsyncTask<Void, Void, String> {
        private String accountName;
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(Void... params) {
            String accountToken = null;
            try {
                if (accountName == null) {
                    return null;
                }
                accountToken = GoogleAuthUtil.getToken(activity, accountName, "oauth2:https://www.googleapis.com/auth/userinfo.email");
            } catch (UserRecoverableAuthException e) {
                activity.startActivityForResult(e.getIntent(), 5);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return accountToken;
        }

        @Override
        protected void onPostExecute(String token) {
            // A null token ends the flow with no login request and no toast.
            if (token != null) {
                loginWithProvider("google", token);
            }
        }
    }

    /**
     * Changes only the first TextView child. If the button has none, its label stays as it was.
     */
    private void setButtonText(SignInButton signInButton, String buttonText) {
        // Find the text view that is inside of the button
        // and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    /**
     * Links the device to the candidate id that navigateToHome passes in.
     */
    private void associateDevice(String authToken) {
        new DeviceRegistrar(getApplicationContext()).associateDevice(authToken);
    }


    /**
     * An ApiException from the task, such as a cancelled sign-in, becomes a null account, so
     * handleGoogleAccount shows the retry toast.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleGoogleAccount(account);
        } catch (ApiException e) {
            handleGoogleAccount(null);
        }
    }

    /**
     * The server receives the ID token requested in initGoogleSignIn, so that request must stay in
     * the sign-in options for this call to get a token.
     */
    private void handleGoogleAccount(GoogleSignInAccount account) {
        if(account==null) {
            Toast.makeText(this,"Please try later",Toast.LENGTH_SHORT).show();
            return;
        }
        loginWithProvider("google", account.getIdToken());
    }
}
