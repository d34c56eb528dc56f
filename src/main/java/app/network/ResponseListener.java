package app.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Gets init when an ApiRequest is built, then each result or error with its identifier.
 */
public interface ResponseListener {

    void onResponse(JSONObject jsonObj, String identifier_string);
    void onError(VolleyError error, String identifier_string);
    void init();

}
