/*
 * Handles a successful header-carrying POST: when the JSON body has a pinpoint_event_data array,
 * its text is broadcast under a fixed action, and the whole response then goes to the ApiRequest
 * callback with this listener's tag.
 */
package app.network;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class HeaderPostResponseListener implements Response.Listener<JSONObject> {

    final ApiRequest manager;
    final String tag;

    HeaderPostResponseListener(ApiRequest manager, String tag){
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void onResponse(JSONObject response) {

        try {
            if (response.has("pinpoint_event_data")) {
                JSONArray pinpoint_event_data_array = response.getJSONArray("pinpoint_event_data");
                if (pinpoint_event_data_array != null) {
                    Intent intent = new Intent();
                    intent.putExtra("pinpoint_event_data_string", pinpoint_event_data_array.toString());
                    intent.setAction("android.EWLogAWSPinpointEventReceiver");
                    manager.context.sendBroadcast(intent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        manager.callback.onResponse(response, tag);
    }
}
