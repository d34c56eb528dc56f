/*
 * A JsonAuthRequest variant whose headers are exactly the map given to the constructor. The form
 * body built from params, the JSON parsing and the delivery to the listener all still come from
 * JsonAuthRequest.
 */
package app.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class HeaderAuthRequest extends JsonAuthRequest
{
	final ApiRequest apiClient;
	final HashMap headers;
	
	HeaderAuthRequest(ApiRequest apiClient,Context context, int method,String url, Map params,Response.Listener jsonListener,Response.ErrorListener errorListener,HashMap headers)
	{
		super(context,method, url, params, jsonListener, errorListener);
		this.apiClient = apiClient;
		this.headers = headers;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
    {		
    	// No auth or device headers are added here. Only the given headers are sent.
    	return this.headers;
    }
}
