// Stand-in for a Pinpoint endpoint profile: an id with attributes and a user.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EndpointProfile {
    private final String endpointId = UUID.randomUUID().toString();
    private final Map<String, List<String>> attributes = new HashMap<>();
    private EndpointProfileUser user = new EndpointProfileUser();

    public String getEndpointId() {
        return endpointId;
    }

    public void addAttribute(String name, List<String> values) {
        attributes.put(name, values);
    }

    public EndpointProfileUser getUser() {
        return user;
    }

    public void setUser(EndpointProfileUser user) {
        this.user = user;
    }
}
