/*
 * A Volley request that sends params as a form-encoded body and parses the reply into a
 * JSONObject. getHeaders rebuilds the token, user-agent, package and device headers from stored
 * preferences. getParams supplies the body, parseNetworkResponse turns the raw bytes into JSON off
 * the main thread, and deliverResponse hands the result to the listener.
 */
package app.network;

import android.content.Context;

import app.presenter.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import in.garnezo.whitelabel.utility.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAuthRequest extends Request<JSONObject> 
{
    /**
     * Sent as the form body parameters through getParams, not as headers.
     */
    private Map<String, String> params;
    private Context context;

    private Response.Listener<JSONObject> listener;

    public JsonAuthRequest(Context context, int method, String url, Map<String, String> params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) 
    {
        super(method, url, errorListener);
        this.context = context;
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError 
    {
    	// Headers are built fresh on every call, so a login or token saved after the request was
    	// created is still picked up.
    	HashMap<String, String> h = new HashMap<String, String>();
    	h.put("Content-Type", "application/x-www-form-urlencoded");
    	
		PreferenceStore userStore = new PreferenceStore(context,"in.garnezo.exam_logo.User");
    	String username = userStore.getString("in.garnezo.exam_logo.login");
    	String authenticationToken = new PreferenceStore(context,"in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
    	// The token is the login, a hyphen, then the auth value. For example, login u1 and auth t9
    	// give u1-t9. It is sent only when a login is stored.
    	String userToken = username + "-" + authenticationToken;
    	
    	if(username != null)
    	{
    		h.put("ew-auth-token", userToken);
    	}
    	    	
    	h.put("User-Agent", AppUtils.getUserAgent());
    	PreferenceStore deviceStore = new PreferenceStore(context,"in.garnezo.device.pref");
		String device_reference_id = deviceStore.getString("in.garnezo.app.device_reference_id");
		// The package name is always sent. device_reference_id is sent only once one has been
		// stored.
		h.put("app_package", context.getPackageName());

		if(device_reference_id != null) {
			h.put("device_reference_id", device_reference_id);
		}
    	return h;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError 
    {
        return params;
    }

    @Override
    protected void deliverResponse(JSONObject response) 
    {
        // Volley calls this on the main thread after parsing succeeds. The listener passed to the
        // constructor must be non-null.
        listener.onResponse(response);    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) 
    {
        try 
        {
            // Decodes with the charset named in the reply's Content-Type, falling back to Volley's
            // default when none is named.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache headers are kept so the reply can be stored in the queue's disk cache and
            // read back through RequestManager.getCachedString.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } 
        catch (UnsupportedEncodingException e) 
        {
            // Bad bytes or text that is not JSON become a ParseError, which reaches the error
            // listener instead of listener.
            return Response.error(new ParseError(e));
        } 
        catch (JSONException je) 
        {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public String getBodyContentType() 
    {
        // Matches the Content-Type set in getHeaders and tells Volley to encode params as a
        // URL-encoded form.
        return "application/x-www-form-urlencoded";
    }
}
