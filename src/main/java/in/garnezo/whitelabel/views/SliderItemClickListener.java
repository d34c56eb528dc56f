/*
 * Handles taps on FeaturedImageSlider pages, routing by the attachment's action. "test" and "web"
 * open TestDetailActivity or WebActivity with the value. "play_store" opens the store page for the
 * value as an app id. "test_result" and "test_solution" read ids from the JSON data and open the
 * matching screen only when every needed field is present. Matching ignores case, and an unknown
 * action does nothing.
 */
package in.garnezo.whitelabel.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import in.garnezo.whitelabel.activity.TestDetailActivity;
import in.garnezo.whitelabel.activity.TestResultActivity;
import in.garnezo.whitelabel.activity.TestSolutionActivity;
import in.garnezo.whitelabel.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

class SliderItemClickListener implements View.OnClickListener {
    final FeaturedImageSlider.SliderPagerAdapter owner;
    final String action;
    final String value;
    final JSONObject json;

    SliderItemClickListener(FeaturedImageSlider.SliderPagerAdapter owner, String action,
            String value, JSONObject json) {
        this.owner = owner;
        this.action = action;
        this.value = value;
        this.json = json;
    }

    @Override
    public void onClick(View v) {
        if (action.equalsIgnoreCase("test")) {
            Intent intent = new Intent(owner.slider.context, TestDetailActivity.class);
            intent.putExtra("test_slug", value);
            owner.slider.context.startActivity(intent);
        } else if (action.equalsIgnoreCase("web")) {
            Intent intent = new Intent(owner.slider.context, WebActivity.class);
            intent.putExtra("url", value);
            owner.slider.context.startActivity(intent);
        } else if (action.equalsIgnoreCase("play_store")) {
            // The market: URI needs an installed store app; when none can handle it, the web store
            // URL is opened instead.
            try {
                owner.slider.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + value)));
            } catch (ActivityNotFoundException anfe) {
                owner.slider.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + value)));
            }
        } else if (action.equalsIgnoreCase("test_result")) {
            if (json != null) {
                // Both stay null if getString throws; a missing test_name also skips reading
                // attempt_id, so nothing opens.
                String testName = null, attemptId = null;
                try {
                    testName = json.getString("test_name");
                    attemptId = json.getString("attempt_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (testName != null && attemptId != null) {
                    Intent intent = new Intent(owner.slider.context, TestResultActivity.class);
                    intent.putExtra("test_name", testName);
                    intent.putExtra("attempt_id", attemptId);
                    // CLEAR_TOP removes activities above an existing TestResultActivity in the
                    // task instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.slider.context.startActivity(intent);
                }
            }
        } else if (action.equalsIgnoreCase("test_solution")) {
            if (json != null) {
                String testId = null, attemptId = null;
                // A missing key, or a count of "0", also leaves this at 0.
                int totalQuestions = 0;
                try {
                    testId = json.getString("test_id");
                    attemptId = json.getString("attempt_id");
                    // A non-numeric count leaves it at 0, so no screen opens.
                    totalQuestions = Integer.parseInt(json.getString("test_total_questions"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // For example, data with test_id, attempt_id and test_total_questions "25" opens
                // the solutions with 25 questions.
                if (testId != null && attemptId != null && totalQuestions != 0) {
                    Intent intent = new Intent(owner.slider.context, TestSolutionActivity.class);
                    intent.putExtra("attempt_id", attemptId);
                    intent.putExtra("test_id", testId);
                    intent.putExtra("test_total_questions", totalQuestions);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.slider.context.startActivity(intent);
                }
            }
        }
    }
}
