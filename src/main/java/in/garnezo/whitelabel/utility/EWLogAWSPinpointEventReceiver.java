/*
 * Receives broadcasts carrying a JSON array of analytics events and records each event through
 * PinpointHelper. onReceive parses the "pinpoint_event_data_string" extra and passes each object
 * to recordEvent. recordEvent needs a non-empty name and an "attributes" object, and keeps only
 * string attribute values. When "update_endpoint" is true, the same string is parsed again, and
 * each event named SIGN_IN, in any case, has its attributes set as user attributes.
 */
package in.garnezo.whitelabel.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.presenter.PinpointHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EWLogAWSPinpointEventReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because recordEvent needs it for PinpointHelper.
        this.context = context;

        String serializedEventObj =
                intent.getStringExtra("pinpoint_event_data_string");
        Boolean updateEndpoint =
                intent.getBooleanExtra("update_endpoint", false);
        if (serializedEventObj == null) {
            return;
        }

        // A malformed element stops the loop, so later events are not recorded. The sign-in pass
        // below still runs over the whole string.
        try {
            JSONArray array = new JSONArray(serializedEventObj);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.getJSONObject(i);
                recordEvent(event);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updateEndpoint) {
            handleSignInEvents(serializedEventObj);
        }
    }

    private void recordEvent(JSONObject event) {
        if (event == null) {
            return;
        }

        try {
            // Event name is required piece of information, so if it is null, exit immediately
            if (!event.has("name")) {
                return;
            }
            String eventName = event.getString("name");
            if (eventName == null || eventName.isEmpty()) {
                return;
            }
            // The attributes lookup below throws JSONException when the key is missing or is not
            // an object, and then the event is not recorded. Example:
            // {"name":"quiz_done","attributes":{"level":"2","score":5}} records quiz_done with
            // {level=2}, and score is skipped because it is an Integer.
            HashMap<String, String> eventAttributesMap = new HashMap<>();
            // Copying the event attributes object into a map than can be recorded using the API
            JSONObject attributes = event.getJSONObject("attributes");
            Iterator<String> attributesIteratorKeys = attributes.keys();

            while (attributesIteratorKeys.hasNext()) {
                try {
                    String key = attributesIteratorKeys.next();
                    // A non-string attribute value is skipped like an unreadable one.
                    String value = (String) attributes.get(key);
                    eventAttributesMap.put(key, value);
                } catch (JSONException | ClassCastException e) {
                    // Skip attributes that cannot be read
                    continue;
                }
            }

            PinpointHelper.trackEvent(context, eventName, eventAttributesMap);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSignInEvents(String serializedEventObj) {
        try {
            JSONArray array = new JSONArray(serializedEventObj);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.getJSONObject(i);
                if (event.has("name") && event.getString("name").equalsIgnoreCase("SIGN_IN")) {
                    PinpointHelper.setUserAttributes(event.getJSONObject("attributes"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
