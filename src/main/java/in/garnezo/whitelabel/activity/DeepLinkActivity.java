/*
 * Handles incoming view links by routing them to a screen and then closing itself. onCreate passes
 * the launch intent to onNewIntent, which strips a recognised scheme-and-host prefix. It routes
 * "goto/" paths by their first segment to the test detail, home or web screen, and sends every
 * other path to WebActivity. Links with an unknown prefix or no data only finish the activity.
 */
package in.garnezo.whitelabel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.presenter.AppUtils;

public class DeepLinkActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        // The intent is handled synchronously and the activity finishes right after, so it shows
        // no screen of its own.
        onNewIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String path;
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if (dataString == null) {
            finish();
            return;
        } else if (dataString.startsWith("http://www.learnova.example/")) {
            path = dataString.substring("http://www.learnova.example/".length());
        } else if (dataString.startsWith("https://www.learnova.example/")) {
            path = dataString.substring("https://www.learnova.example/".length());
        } else if (dataString.startsWith("learnova://")) {
            path = dataString.substring("learnova://".length());
        } else {
            finish();
            return;
        }
        // Only ACTION_VIEW intents launch anything; others fall through and the activity just
        // closes.
        if ("android.intent.action.VIEW".equals(action) && dataString != null) {
            if (path.startsWith("goto/")) {
                // Splits the full link at its first "goto/" and then once at "/", so a path
                // "goto/t/abc?x=1" gives target "t" and slug "abc?x=1", which is trimmed below to
                // "abc".
                String[] segments = dataString.split("goto/", 2)[1].split("/", 2);
                String target = segments[0];
                String slug = null;
                if (segments.length > 1) {
                    slug = segments[1];
                }
                if (target.equalsIgnoreCase("t")) {
                    // A link like "goto/t" with nothing after it leaves slug null.
                    if (slug != null && slug.contains("?")) {
                        slug = slug.split("\\?")[0];
                    }
                    AppUtils.trackEvent(context, "dl", "goto t", "DeepLinkActivity", 0);
                    Intent testIntent = new Intent(context, TestDetailActivity.class);
                    testIntent.putExtra("test_slug", slug);
                    context.startActivity(testIntent);
                } else if (target.equalsIgnoreCase("e")) {
                    // the exam slug is parsed but not passed on
                    if (slug != null && slug.contains("?")) {
                        String examSlug = slug.split("\\?")[0];
                    }
                    AppUtils.trackEvent(context, "dl", "goto e", "DeepLinkActivity", 0);
                    context.startActivity(new Intent(context, HomeActivity.class));
                } else if (target.equalsIgnoreCase("home")) {
                    AppUtils.trackEvent(context, "dl", "goto home", "DeepLinkActivity", 0);
                    context.startActivity(new Intent(context, HomeActivity.class));
                } else {
                    // Unknown goto targets open the full link in WebActivity with open_web_view
                    // false, unlike the plain paths below, which pass true.
                    AppUtils.trackEvent(context, "dl", "goto web", "DeepLinkActivity", 0);
                    Intent webIntent = new Intent(context, WebActivity.class);
                    webIntent.putExtra("open_web_view", false);
                    webIntent.putExtra("url", dataString);
                    context.startActivity(webIntent);
                }
            } else {
                AppUtils.trackEvent(context, "dl", "web", "DeepLinkActivity", 0);
                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.putExtra("open_web_view", true);
                webIntent.putExtra("url", dataString);
                context.startActivity(webIntent);
            }
        }
    }
}
