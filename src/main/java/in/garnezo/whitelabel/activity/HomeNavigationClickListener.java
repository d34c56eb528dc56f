/*
 * Routes a click on a home-screen dialog by its type string, compared without regard to case.
 * "test" opens test details and "web" opens a web view. "play_store" opens a store listing and
 * logs an event. "test_result" and "test_solution" open result or solution screens using fields
 * from a JSON object. The dialog is then dismissed, also for an unknown type.
 */
package in.garnezo.whitelabel.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.presenter.AppUtils;

import in.garnezo.rrb.R;

import org.json.JSONException;
import org.json.JSONObject;

class HomeNavigationClickListener implements View.OnClickListener {
    final HomeActivity homeActivity;
    /**
     * Read only by the test_result and test_solution types. When it is null, those types open
     * nothing.
     */
    final JSONObject result;
    final String type;
    /**
     * Its meaning depends on type: a test slug, a URL, or a package id for the store listing.
     */
    final String value;
    final AlertDialog dialog;

    HomeNavigationClickListener(HomeActivity homeActivity, String type, String value, JSONObject result, AlertDialog dialog) {
        this.homeActivity = homeActivity;
        this.type = type;
        this.value = value;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        if (this.type.equalsIgnoreCase("test")) {
        intent = new Intent(this.homeActivity.context, TestDetailActivity.class);
        // The test detail screen receives the value as its "test_slug" extra.
        intent.putExtra("test_slug", this.value);
        this.homeActivity.context.startActivity(intent);
    }
        else {
        if (this.type.equalsIgnoreCase("web")) {
            intent = new Intent(this.homeActivity.context, WebActivity.class);
            intent.putExtra("url", this.value);
            this.homeActivity.context.startActivity(intent);
        } else {
            if(this.type.equalsIgnoreCase("play_store")) {
                try {
                    // The market scheme is tried first, and the web store page is used only if no
                    // activity handles it. The referrer is built from the app short name plus "
                    // App_Interstitial"; with short name X it reads utm_source%3DX
                    // App_Interstitial.
                    this.homeActivity.context.startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + this.value + "&referrer=utm_source%3D" +
                                    this.homeActivity.context.getResources().getString(R.string.app_short_name) + " App_Interstitial")));
                } catch (ActivityNotFoundException anfe) {
                    // No market app installed; fall back to the browser
                    this.homeActivity.context.startActivity(new Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + this.value + "&referrer=utm_source%3D" + this.homeActivity.context.getResources().getString(R.string.app_short_name) + " App_Interstitial")));
                }
                // Runs after either launch succeeds and logs the package id as the label.
                AppUtils.trackEvent(this.homeActivity.context, "interstitial:clicked", this.value, "HomeActivity", 0);
            } else if (this.type.equalsIgnoreCase("test_result")) {
                if (this.result != null) {
                    // Both start as null, so a JSON failure on either key leaves the pair
                    // incomplete and the check below skips the launch.
                    String testName = null;
                    String attemptId = null;
                    try {
                        testName = this.result.getString("test_name");
                        attemptId = this.result.getString("attempt_id");
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                    }

                    // The screen opens only when both keys were read. A missing key just prints a
                    // stack trace and opens nothing.
                    if (testName != null && attemptId != null) {
                        intent = new Intent(this.homeActivity.context, TestResultActivity.class);
                        intent.putExtra("test_name", testName);
                        intent.putExtra("attempt_id", attemptId);
                        // CLEAR_TOP closes any activities above an existing result screen in the
                        // task, so the back stack does not grow on repeat clicks.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.homeActivity.context.startActivity(intent);
                    }
                }
            } else if (this.type.equalsIgnoreCase("test_solution")) {
                if (this.result != null) {
                    String testId = null;
                    String attemptId = null;
                    // Starts at 0, and the check below treats 0 as missing, so a stored count of
                    // "0" is handled like a read failure.
                    int testTotalQuestions = 0;

                    try {
                        testId = this.result.getString("test_id");
                        attemptId = this.result.getString("attempt_id");
                        // The count arrives as a string and is parsed, so "25" becomes 25.
                        testTotalQuestions = Integer.parseInt(this.result.getString("test_total_questions"));
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                    }

                    if (testId != null && attemptId != null && testTotalQuestions != 0) {
                        intent = new Intent(this.homeActivity.context, TestSolutionActivity.class);
                        intent.putExtra("attempt_id", attemptId);
                        intent.putExtra("test_id", testId);
                        intent.putExtra("test_total_questions", testTotalQuestions);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.homeActivity.context.startActivity(intent);
                    }
                }
            }
        }
    }
        // Sits outside every type branch, so the dialog closes whichever type matched, or none.
        this.dialog.dismiss();
}
}
