// Stand-in for Flurry analytics (no Flurry service here): logs each event locally.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static boolean logEnabled = true;

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEnabled) {
            Log.d("FlurryAgent", eventId + " " + parameters);
        }
    }

    public static class Builder {
        private boolean logEnabled = true;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Ignores context and apiKey; the Flurry SDK starts its session here.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
        }
    }
}
