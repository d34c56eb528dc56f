package app.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Form request that sends the caller's prebuilt header map in place of the headers built from
 * preferences.
 */
class HeaderAuthRequest extends JsonAuthRequest
{
	final ApiRequest apiClient;
	final HashMap headers2;
	
	HeaderAuthRequest(ApiRequest apiClient,Context context, int method,String url, Map headers,Response.Listener jsonListener,Response.ErrorListener errorListener,HashMap headers2)
	{
		super(context,method, url, headers, jsonListener, errorListener);
		this.apiClient = apiClient;
		this.headers2 = headers2;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
    {		
    	// No auth or device headers are added here. Only headers2 is sent.
    	return this.headers2;
    }
}
