/*
 * A JsonObjectRequest that sends a JSON body. It adds the same stored-login token, user agent,
 * package and device headers as JsonAuthRequest, reading the preference stores through the
 * ApiRequest's context.
 */
package app.network;

import app.presenter.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import in.garnezo.whitelabel.utility.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class JsonBodyRequest extends JsonObjectRequest
{
	final ApiRequest apiClient;
	
	JsonBodyRequest(ApiRequest apiClient,int method,String url,JSONObject jsonRequest,Response.Listener jsonListener,Response.ErrorListener errorListener)
	{
		super(method, url, jsonRequest, jsonListener, errorListener);
		this.apiClient = apiClient;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
    {
    	Map h = new HashMap();
    	// A JSON content type here, unlike the form type used by JsonAuthRequest.
    	h.put("Content-Type", "application/json");
    	
		String login = new PreferenceStore(apiClient.context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");
		String auth = new PreferenceStore(apiClient.context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
		// Same login-hyphen-auth format as the other requests. It is added only when a login is
		// stored, and the stores are re-read on every call.
		String authHeader = login + "-" + auth;
		
    	if(login != null)
    	{
    		h.put("ew-auth-token", authHeader);
    	}
    	
    	h.put("User-Agent", AppUtils.getUserAgent());
    	
    	String deviceId = new PreferenceStore(apiClient.context,
    			"in.garnezo.device.pref").getString(
    					"in.garnezo.app.device_reference_id");
		h.put("app_package", apiClient.context.getPackageName());

		// The device id header is sent only after an id has been stored on the device.
		if(deviceId != null) {
			h.put("device_reference_id", deviceId);
		}
    	return h;
    }
}
