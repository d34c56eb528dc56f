/*
 * A Volley success listener. When a reply has a pinpoint_event_data array, it broadcasts the array
 * as a JSON string extra under a fixed intent action, using the ApiRequest's context. It then
 * passes the reply and the request tag to the ApiRequest callback. The callback runs even when
 * reading the array fails, because that failure is caught first.
 */
package app.network;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class BroadcastResponseListener implements Response.Listener<JSONObject>
{
	final ApiRequest apiClient;
	final String tag;
	
	BroadcastResponseListener(ApiRequest apiClient,String tag)
	{
		this.apiClient = apiClient;
		this.tag = tag;
	}

	@Override
	public void onResponse(JSONObject response) 
	{
		try 
		{
			if(response.has("pinpoint_event_data"))
			{
				JSONArray pinpoint_event_data = response.getJSONArray("pinpoint_event_data");
				
				if(pinpoint_event_data != null)
				{
					Intent pinpointEventIntent = new Intent();
					
					pinpointEventIntent.putExtra("pinpoint_event_data_string", pinpoint_event_data.toString());
					pinpointEventIntent.setAction("android.EWLogAWSPinpointEventReceiver");
					
					apiClient.context.sendBroadcast(pinpointEventIntent);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		apiClient.callback.onResponse(response, tag);
	}
}
