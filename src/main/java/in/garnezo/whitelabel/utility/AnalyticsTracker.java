/*
 * Sends screen views and events to Google Analytics through one static tracker, created lazily,
 * and skips every hit in debuggable builds. initialize stores the context and builds the tracker
 * only on its first call. trackScreen and trackEvent reuse that stored context for the debug check
 * and for retrying initialize, so initialize must run with a context before either is used.
 */
package in.garnezo.whitelabel.utility;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.presenter.AppUtils;

import in.garnezo.rrb.R;

public class AnalyticsTracker {
    private static Tracker tracker;
    private static Context appContext;

    public static void initialize(Context appContext) {

        if (tracker == null) {
            AnalyticsTracker.appContext = appContext;
            tracker = GoogleAnalytics.getInstance(AnalyticsTracker.appContext)
                    .newTracker(appContext.getResources().getString(R.string.ANALYTICS_KEY));
        }
    }

    public static void trackScreen(String screenName) {
        try {
            if (AppUtils.isDebuggable(appContext))
                return;

            if (tracker == null) {
                initialize(appContext);
            }

            tracker.setScreenName(screenName);
            // Failures while sending a screen view are printed and swallowed, while trackEvent
            // lets its exceptions reach the caller.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String category, String action, String label, int value) {
        if (AppUtils.isDebuggable(appContext))
            return;

        if (tracker == null) {
            AnalyticsTracker.initialize(appContext);
        }
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value);
        tracker.send(event.build());
    }
}
