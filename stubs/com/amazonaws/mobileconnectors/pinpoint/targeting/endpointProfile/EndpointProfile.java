// Stand-in for a Pinpoint endpoint profile: an id with attributes.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EndpointProfile {
    private final String endpointId = UUID.randomUUID().toString();
    private final Map<String, List<String>> attributes = new HashMap<>();

    public String getEndpointId() {
        return endpointId;
    }

    public void addAttribute(String name, List<String> values) {
        attributes.put(name, values);
    }
}
