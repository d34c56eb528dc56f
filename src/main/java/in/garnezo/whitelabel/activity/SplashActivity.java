/*
 * Decides where the app goes when it starts. If the launch intent has extras, they are read as a
 * push notification and may open a test, result, solution or web page. If not, app config is
 * loaded when online, and the activity, as AppSettingsListener, gets the profile through
 * onSettingsLoaded. Both paths fall back to showSplash. It validates the login token of a
 * logged-in user, and handleStatusResponse then moves on or sends the user to logout. Other
 * outcomes leave through scheduleSplashExit, which runs SplashHomeLauncher after a delay.
 */
package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import in.garnezo.rrb.R;

import app.callback.AppSettingsListener;
import app.model.AccountProfile;
import app.presenter.AppUtils;
import app.presenter.ConfigLoader;
import app.presenter.DashboardPresenter;

import org.json.JSONObject;

public class SplashActivity extends Activity implements AppSettingsListener {

    /**
     * Delay in milliseconds before SplashHomeLauncher runs: 2000 gives two seconds.
     */
    private static int splashDelay = 2000;

    /**
     * The profile last passed to showSplash. It is null when config was skipped or a notification
     * did not match.
     */
    AccountProfile pendingData;

    SharedPreferences preferences = null;
    private SplashActivity self;

    private void checkAppConfig() {
        boolean isNetworkAvailable = AppUtils.isNetworkAvailable(self);
        // Offline, the config request is skipped and the splash goes on with no profile.
        if (isNetworkAvailable) {
            ConfigLoader loader = new ConfigLoader(self);
            loader.loadConfig();
        } else {
            showSplash(null);
        }
    }

    private void scheduleSplashExit() {
        new Handler().postDelayed(new SplashHomeLauncher(this), splashDelay);
    }

    /**
     * Method called on Activity Load
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        // Any extras at all take the notification path. Extras that lack a matching sender or type
        // still end in showSplash(null).
        if (getIntent().getExtras() != null) {
            handleNotificationIntent();
        } else {
            checkAppConfig();
        }
    }

    @Override
    public void onSettingsLoaded(AccountProfile profile) {
        showSplash(profile);
    }

    private void handleNotificationIntent() {
        // App is opened in response to Push Intent
        Bundle extras = getIntent().getExtras();
        String senderId = extras.getString("from", null);
        String type = extras.getString("type", null);
        String url = extras.getString("url", null);
        String testSlug = extras.getString("slug", null);
        String attemptId = extras.getString("attempt_id", null);
        String testId = extras.getString("test_id", null);
        String testName = extras.getString("test_name", null);
        String totalQuestions = extras.getString("test_total_questions", null);
        // Stays 0 when the count is missing or not a number. Integer.parseInt(null) also throws
        // NumberFormatException, which is caught here.
        int questions = 0;
        try {
            questions = Integer.parseInt(totalQuestions);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only extras whose "from" matches the configured sender id, ignoring case, are routed.
        // For example, type "test_result" opens the result screen for attempt_id and test_name.
        if (senderId != null && senderId.equalsIgnoreCase(self.getResources().getString(R.string.FIREBASE_NOTIFICATION_SENDER_ID))) {
            if (type != null) {
                if (type.equalsIgnoreCase("test")) {
                    openTestDetail(testSlug);
                } else if (type.equalsIgnoreCase("web")) {
                    openWebPage(url);
                } else if (type.equalsIgnoreCase("test_result")) {
                    openTestResult(attemptId, testName);
                } else if (type.equalsIgnoreCase("test_solution")) {
                    openTestSolution(attemptId, testId, questions);
                } else if (type.equalsIgnoreCase("play_store")) {
                    // A "play_store" notification opens its url the same way as "web".
                    openWebPage(url);
                } else {
                    showSplash(null);
                }
            } else {
                showSplash(null);
            }
        } else {
            showSplash(null);
        }
    }

    private void showSplash(AccountProfile pendingData) {
        // The parameter shadows the field, so the field is set explicitly here.
        this.pendingData = pendingData;
        setContentView(R.layout.splash);

        AppUtils.trackScreen(self, "Splash");
        // A logged-out user skips token validation and leaves after the delay. A logged-in user
        // waits for handleStatusResponse.
        boolean loggedOut = AppUtils.isLoggedOut(self);
        if (!loggedOut) {
            DashboardPresenter tokenValidator = new DashboardPresenter(this);
            tokenValidator.validateToken();
        } else {
            scheduleSplashExit();
        }
    }

    /**
     * Any app can start the splash with these extras, so the page opens in the browser, not in the
     * app's own web view.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("open_web_view", false);
        // SINGLE_TOP reuses a WebActivity already at the top of the task instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing the splash means Back from the opened screen does not return to it.
        finish();
    }

    private void openTestDetail(String testSlug) {
        Intent intent = new Intent(this, TestDetailActivity.class);
        intent.putExtra("test_slug", testSlug);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void openTestResult(String attemptId, String testName) {

        Intent intent = new Intent(this, TestResultActivity.class);
        intent.putExtra("test_name", testName);
        intent.putExtra("attempt_id", attemptId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void openTestSolution(String attemptId, String testId, int totalQuestions) {

        Intent intent = new Intent(this, TestSolutionActivity.class);
        intent.putExtra("attempt_id", attemptId);
        intent.putExtra("test_id", testId);
        intent.putExtra("test_total_questions", totalQuestions);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Handles the login token validation response
     */
    public void handleStatusResponse(JSONObject statusResponse) {
        try {
            // Only an explicit true "status" counts as success. A missing key or false falls to
            // the error branch.
            if (statusResponse != null && statusResponse.has("status") && statusResponse.getBoolean("status")) {
                scheduleSplashExit();
            } else {
                // Has valid login token but cannot be authorised
                if (statusResponse.has("error")) {
                    JSONObject error = statusResponse.getJSONObject("error");
                    // Error code 4002 starts LogoutActivity and returns before any exit is
                    // scheduled. Other codes, or no code, continue normally.
                    if (error.has("code") && error.getInt("code") == 4002) {
                        Intent intent = new Intent(self, LogoutActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        self.startActivity(intent);
                        finish();
                        return;
                    }
                }
                scheduleSplashExit();
            }
        } catch (Exception e) {
            // Any JSON failure while reading the response still moves the user past the splash.
            scheduleSplashExit();
        }
    }
}
