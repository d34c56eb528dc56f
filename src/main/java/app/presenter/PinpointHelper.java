/*
 * Sends analytics events and endpoint attributes through a single PinpointManager held in a public
 * static field. getManager builds it on first use, after initializing AWSMobileClient with the
 * app's AWS configuration, and trackEvent always gets it that way. setUserAttributes and
 * updateEmail read the field directly, so getManager must have run first or they throw
 * NullPointerException.
 */
package app.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinpointHelper {

    public static void trackEvent(Context c, String eventName, HashMap<String, String> attributes) {

        PinpointManager pinpointManager = getManager(c);
        AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent(eventName);
        try {

            // Attributes are consumed from the caller's map as they are added
            Iterator iterator = attributes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                event.addAttribute(pair.getKey().toString(), pair.getValue().toString());
                // After a successful call the caller's map is empty. A null key or value throws in
                // toString and the catch absorbs it, so that event is neither recorded nor
                // submitted and the unread entries stay in the map.
                iterator.remove();
            }
            pinpointManager.getAnalyticsClient().recordEvent(event);
            // Submits the recorded events now rather than leaving them queued.
            pinpointManager.getAnalyticsClient().submitEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PinpointManager manager;

    public static void setUserAttributes(JSONObject jsonObject) {
        if (jsonObject == null) return;

        Iterator iterator = jsonObject.keys();
        TargetingClient targetingClient = manager.getTargetingClient();
        while (iterator.hasNext()) {
            try {
                String key = (String) iterator.next();
                // Each value must be a String. Any other type throws ClassCastException, which is
                // printed, and the loop moves on to the next key.
                targetingClient.addAttribute(key, Arrays.asList((String) jsonObject.get(key)));
                // The endpoint profile is updated after each attribute, not once at the end.
                targetingClient.updateEndpointProfile();
                // An email key also becomes the endpoint's user id through updateEmail.
                if (key.equalsIgnoreCase("email")) updateEmail((String) jsonObject.get(key));

            } catch (JSONException e) {
                //ignore
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static PinpointManager getManager(Context c) {
        // The manager is built once and then shared by every caller for the life of the process.
        if (manager == null) {
            AWSConfiguration awsConfiguration = new AWSConfiguration(c);
            AWSMobileClient.getInstance().initialize(c, awsConfiguration, new InitCallback());

            PinpointConfiguration pinpointConfig = new PinpointConfiguration(
                    c,
                    AWSMobileClient.getInstance(),
                    awsConfiguration);

            manager = new PinpointManager(pinpointConfig);
        }
        return manager;
    }

    public static void updateEmail(String email) {

        TargetingClient targetingClient = manager.getTargetingClient();
        EndpointProfile endpointProfile = targetingClient.currentEndpoint();
        EndpointProfileUser endpointProfileUser = new EndpointProfileUser();
        // The endpoint gets a new user object whose id is the email, replacing the one it had.
        endpointProfileUser.setUserId(email);
        endpointProfile.setUser(endpointProfileUser);
        targetingClient.updateEndpointProfile(endpointProfile);
    }
}
