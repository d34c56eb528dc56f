// Stand-in for Pinpoint's configuration.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
    final Context context;

    /**
     * This stub ignores the credentials provider and the configuration, whereas Pinpoint's
     * configuration takes its credentials from the provider and its app settings from the
     * configuration.
     */
    public PinpointConfiguration(Context context, AWSMobileClient credentialsProvider, AWSConfiguration configuration) {
        this.context = context;
    }
}
