// Stand-in for AWS Pinpoint (no AWS service here): events and the endpoint profile stay in memory.
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;

public class PinpointManager {
    private final AnalyticsClient analyticsClient = new AnalyticsClient();
    private final TargetingClient targetingClient = new TargetingClient();

    /**
     * Ignores its configuration; nothing reaches AWS.
     */
    public PinpointManager(PinpointConfiguration configuration) {
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public TargetingClient getTargetingClient() {
        return targetingClient;
    }
}
