// Stand-in for Pinpoint's analytics client: keeps recorded events until they are submitted, then logs them.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsClient {
    private final List<AnalyticsEvent> pending = new ArrayList<>();

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        pending.add(event);
    }

    /**
     * Logs and drops the events; Pinpoint would upload them.
     */
    public synchronized void submitEvents() {
        Log.d("Pinpoint", "submit " + pending);
        pending.clear();
    }
}
