package app.network;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Before passing a success to the callback, forwards any pinpoint_event_data array as a broadcast.
 */
class PinpointResponseListener implements Response.Listener<JSONObject>
{
	final ApiRequest apiClient;
	final String tag;
	
	PinpointResponseListener(ApiRequest apiClient,String tag)
	{
		this.apiClient = apiClient;
		this.tag = tag;
	}

	@Override
	public void onResponse(JSONObject response) 
	{
		
		// Logs the full response body at debug level.
		Log.d("response  --- ", response.toString());
		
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
		
		// Called even if the broadcast step failed.
		apiClient.callback.onResponse(response, tag);
	}
}
