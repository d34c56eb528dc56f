// Stand-in for a Pinpoint endpoint's user.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

public class EndpointProfileUser {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
