/*
 * Routes a tap on a home-screen banner by its case-insensitive type: a test slug or a URL opens
 * the matching in-app screen, and a package id opens its store page. Result and solution targets
 * read their keys from meta and open only when those reads succeed. A type that matches no branch
 * leaves the tap without effect.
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

/**
 * Opens the screen a full banner points to, chosen by its type as the featured slider does:
 * test, web, play_store, test_result or test_solution; unknown types do nothing.
 */
class PromoClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final String type;
    final String link;
    /**
     * Extra keys for the test_result and test_solution types; when it is null, those two types do
     * nothing.
     */
    final JSONObject meta;

    PromoClickListener(HomeViewBuilder owner, String type, String link, JSONObject meta) {
        this.owner = owner;
        this.type = type;
        this.link = link;
        this.meta = meta;
    }

    @Override
    public void onClick(View view) {
        if (type.equalsIgnoreCase("test")) {
            Intent intent = new Intent(owner.context, TestDetailActivity.class);
            intent.putExtra("test_slug", link);
            owner.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("web")) {
            Intent intent = new Intent(owner.context, WebActivity.class);
            intent.putExtra("url", link);
            owner.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("play_store")) {
            try {
                // The market scheme needs an installed store app; without one startActivity
                // throws, and the web page for the same id opens instead.
                owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + link)));
            } catch (ActivityNotFoundException anfe) {
                owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
            }
        } else if (type.equalsIgnoreCase("test_result")) {
            if (meta != null) {
                String testName = null, attemptId = null;
                try {
                    // getString throws on a missing key, which leaves the value null so the check
                    // below skips the launch; if test_name is missing, attempt_id is not read at
                    // all.
                    testName = meta.getString("test_name");
                    attemptId = meta.getString("attempt_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (testName != null && attemptId != null) {
                    Intent intent = new Intent(owner.context, TestResultActivity.class);
                    intent.putExtra("test_name", testName);
                    intent.putExtra("attempt_id", attemptId);
                    // If the result screen is already in the task, the screens above it are
                    // closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.context.startActivity(intent);
                }
            }
        } else if (type.equalsIgnoreCase("test_solution")) {
            if (meta != null) {
                String testId = null, attemptId = null;
                int totalQuestions = 0;
                try {
                    testId = meta.getString("test_id");
                    attemptId = meta.getString("attempt_id");
                    // The count arrives as text, so "40" opens the solutions with 40 questions,
                    // while "forty" throws NumberFormatException, is caught with the JSON errors,
                    // and leaves 0.
                    totalQuestions = Integer.parseInt(meta.getString("test_total_questions"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // A count of 0 is treated as a failed read, so nothing opens.
                if (testId != null && attemptId != null && totalQuestions != 0) {
                    Intent intent = new Intent(owner.context, TestSolutionActivity.class);
                    intent.putExtra("attempt_id", attemptId);
                    intent.putExtra("test_id", testId);
                    intent.putExtra("test_total_questions", totalQuestions);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    owner.context.startActivity(intent);
                }
            }
        }
    }
}
