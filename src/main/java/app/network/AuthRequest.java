/*
 * Sends a JSON request whose headers are rebuilt from stored preferences each time Volley asks for
 * them. It adds a login token, a User-Agent, the app package name and a device reference id.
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

class AuthRequest extends JsonObjectRequest {

    AuthRequest(ApiRequest manager, int method, String url, JSONObject bodyJson, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, bodyJson, listener, errorListener);
        this.manager = manager;
    }
    final ApiRequest manager;


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call replaces the empty header map that Volley's Request returns by
        // default.
        HashMap<String, String> params = new HashMap<>();
        String loginToken;
        String authKey;
        String token_header = "ew-auth-token";

        loginToken = new PreferenceStore(manager.context, "in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.login");

        authKey = new PreferenceStore(manager.context, "in.garnezo.exam_logo.User").getString("in.garnezo.exam_logo.auth");
        // The token header is added only when a login value is stored; it joins the login and auth
        // values with a hyphen, so abc and xyz give abc-xyz.
        if (loginToken != null) {
            params.put(token_header, loginToken+"-"+authKey);
        }
        String userAgent = AppUtils.getUserAgent();
        // This replaces Volley's own User-Agent on every request.
        params.put("User-Agent", userAgent);

        String device_reference_id = null;
        String device_ref_key = "in.garnezo.app.device_reference_id";
        device_reference_id = new PreferenceStore(manager.context, "in.garnezo.device.pref").getString(device_ref_key);

        params.put("app_package", manager.context.getPackageName());

        // The device id header is left out while no id is stored.
        if (device_reference_id != null)
            params.put("device_reference_id", device_reference_id);

        return params;
    }
}
