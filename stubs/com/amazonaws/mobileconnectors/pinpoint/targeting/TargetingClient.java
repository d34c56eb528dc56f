// Stand-in for Pinpoint's targeting client: the endpoint profile stays in memory.
package com.amazonaws.mobileconnectors.pinpoint.targeting;

import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;

import java.util.List;

public class TargetingClient {
    private EndpointProfile endpoint = new EndpointProfile();

    public void addAttribute(String name, List<String> values) {
        endpoint.addAttribute(name, values);
    }

    /**
     * Does nothing in this stub, whereas Pinpoint's targeting client sends the current endpoint
     * profile to the service here.
     */
    public void updateEndpointProfile() {
    }

    public void updateEndpointProfile(EndpointProfile profile) {
        endpoint = profile;
    }

    public EndpointProfile currentEndpoint() {
        return endpoint;
    }
}
