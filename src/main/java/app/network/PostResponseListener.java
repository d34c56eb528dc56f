/*
 * Handles a successful form POST by broadcasting any pinpoint_event_data array in the response as
 * text under a fixed action, then handing the full response and its tag to the ApiRequest
 * callback.
 */
package app.network;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class PostResponseListener implements Response.Listener<JSONObject> {

    final ApiRequest manager;
    final String tag;

    PostResponseListener(ApiRequest manager, String tag){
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
