/*
 * Handles taps on home-screen items built by HomeViewBuilder, routing by an action string and a
 * JSON payload. "app" with screen "ew_edge" opens ExamNewHomeActivity with its edge view first.
 * "web" opens WebActivity on the payload's web_link. Any other action, a null payload, or an
 * unmatched screen does nothing.
 */
package in.garnezo.whitelabel.views;

import android.content.Intent;
import android.view.View;

import in.garnezo.whitelabel.activity.ExamNewHomeActivity;
import in.garnezo.whitelabel.activity.WebActivity;

import org.json.JSONObject;

class HomeItemClickListener implements View.OnClickListener {
    final HomeViewBuilder owner;
    final String action;
    final JSONObject json;

    HomeItemClickListener(HomeViewBuilder owner, String action, JSONObject json) {
        this.owner = owner;
        this.action = action;
        this.json = json;
    }

    @Override
    public void onClick(View view) {
        if (action.equalsIgnoreCase("app")) {
            if (json != null) {
                // optString returns an empty string when the key is absent, and that never matches
                // "ew_edge".
                String screen = json.optString("screen");
                if (screen != null) {
                    if (screen.equalsIgnoreCase("ew_edge")) {
                        Intent intent = new Intent(owner.context, ExamNewHomeActivity.class);
                        intent.putExtra("show_edge_first", true);
                        owner.context.startActivity(intent);
                    }
                }
            }
        } else if (action.equalsIgnoreCase("web")) {
            if (json != null) {
                String webUrl = json.optString("web_link");
                // A JSON null comes back from optString as the text "null", so the link is
                // rejected when it is missing, "null" or empty.
                if (webUrl != null && !webUrl.equalsIgnoreCase("null") && !webUrl.isEmpty()) {
                    Intent intent = new Intent(owner.context, WebActivity.class);
                    intent.putExtra("url", webUrl);
                    owner.context.startActivity(intent);
                }
            }
        }
    }
}
