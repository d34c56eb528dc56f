/*
 * The same JSON request as JsonBodyRequest, except that getHeaders puts no Content-Type entry in
 * the map. That leaves the body type to JsonObjectRequest's getBodyContentType. Headers are
 * rebuilt from stored preferences on every call.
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

class StringBodyRequest extends JsonObjectRequest
{
	final ApiRequest apiClient;
	
	StringBodyRequest(ApiRequest apiClient,int method,String url,JSONObject jsonRequest,Response.Listener jsonListener,Response.ErrorListener errorListener)
	{
		super(method, url, jsonRequest, jsonListener, errorListener);
		this.apiClient = apiClient;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
    {
    	HashMap h = new HashMap();
    	
    	PreferenceStore userStore = new PreferenceStore(apiClient.context,"in.garnezo.exam_logo.User");
    	String username = userStore.getString("in.garnezo.exam_logo.login");
    	String authenticationToken = new PreferenceStore(apiClient.context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
    	// The token is the stored login, a hyphen, then the auth value. For example, u1 and t9
    	// give u1-t9. It is sent only when a login exists.
    	String userToken = username + "-" + authenticationToken;
    	
    	if(username != null)
    	{
    		h.put("ew-auth-token", userToken);
    	}
    	
    	
    	PreferenceStore deviceStore = new PreferenceStore(apiClient.context,"in.garnezo.device.pref");
		String device_reference_id = deviceStore.getString("in.garnezo.app.device_reference_id");
    	
    	h.put("User-Agent", AppUtils.getUserAgent());
		h.put("app_package", apiClient.context.getPackageName());

		// device_reference_id is added only once one has been saved. The package name and user
		// agent are always added.
		if(device_reference_id != null) {
			h.put("device_reference_id", device_reference_id);
		}
    	return h;
    }
}
